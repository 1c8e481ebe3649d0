// Stand-in for Oracle HTTPClient (not available here): HTTPClientModule, a module that
// HTTPConnection.addModule adds; a new instance is run around each request.
package HTTPClient;

import java.net.URL;
import java.util.List;
import java.util.Map;

public interface HTTPClientModule {

  /**
   * Before the request to {@code url} is sent: may add to its headers.
   */
  default void requestHandler(HTTPConnection con, URL url, List<NVPair> headers) {
  }

  /**
   * After an answer from {@code url}: its headers, all values of each, names in any case.
   */
  default void responseHandler(HTTPConnection con, URL url, Map<String, List<String>> headers) {
  }
}
