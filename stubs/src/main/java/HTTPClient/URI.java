// Stand-in for Oracle HTTPClient (not available here): URI, the address a response came from.
package HTTPClient;

import java.net.URL;

public class URI {

  private final URL m_url;

  URI(URL url) {
    m_url = url;
  }

  public String getHost() {
    return m_url.getHost();
  }

  public int getPort() {
    return HTTPConnection.port(m_url);
  }

  public String toExternalForm() {
    return m_url.toExternalForm();
  }
}
