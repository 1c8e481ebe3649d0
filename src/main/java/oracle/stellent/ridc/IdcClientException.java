/*
 * Checked exception of the client; each constructor passes its message, cause or both straight to
 * Exception.
 */
package oracle.stellent.ridc;

/**
 * Base exception of the RIDC client.
 */
public class IdcClientException extends Exception {

  public IdcClientException(String message) {
    super(message);
  }

  public IdcClientException(Throwable cause) {
    super(cause);
  }

  public IdcClientException(String message, Throwable cause) {
    super(message, cause);
  }
}
