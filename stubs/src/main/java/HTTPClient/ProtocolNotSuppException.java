// Stand-in for Oracle HTTPClient (not available here): ProtocolNotSuppException, a URL that is not http or https.
package HTTPClient;

public class ProtocolNotSuppException extends Exception {

  public ProtocolNotSuppException(String message) {
    super(message);
  }
}
