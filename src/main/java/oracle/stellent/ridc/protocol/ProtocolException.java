package oracle.stellent.ridc.protocol;

import oracle.stellent.ridc.IdcClientException;

/**
 * A failure of the transport between the client and the content server.
 */
public class ProtocolException extends IdcClientException {

  public ProtocolException(String message) {
    super(message);
  }

  public ProtocolException(Throwable cause) {
    super(cause);
  }

  public ProtocolException(String message, Throwable cause) {
    super(message, cause);
  }
}
