package oracle.stellent.ridc.filter;

import oracle.stellent.ridc.IdcClientException;

/**
 * A filter that cannot be registered.
 */
public class IdcFilterException extends IdcClientException {

  public IdcFilterException(String message) {
    super(message);
  }
}
