// Stand-in for Oracle HTTPClient (not available here): HttpHeaderElement, one {@code name[=value]}
// element of a header that Util.parseHeader parsed.
package HTTPClient;

public class HttpHeaderElement {

  final String m_name;
  private final String m_value;

  HttpHeaderElement(String name, String value) {
    m_name = name;
    m_value = value;
  }

  /**
   * @return the value, null when the element has none
   */
  public String getValue() {
    return m_value;
  }
}
