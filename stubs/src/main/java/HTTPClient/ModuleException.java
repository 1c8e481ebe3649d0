// Stand-in for Oracle HTTPClient (not available here): ModuleException, a module of a request failed.
package HTTPClient;

public class ModuleException extends Exception {

  public ModuleException(String message) {
    super(message);
  }
}
