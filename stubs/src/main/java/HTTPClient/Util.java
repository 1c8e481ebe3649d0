// Stand-in for Oracle HTTPClient (not available here): Util, parsing of header element lists such
// as {@code realm="x", a=b}.
package HTTPClient;

import java.util.Vector;

public final class Util {

  private Util() {
  }

  /**
   * @param keepQuotes whether quoted values keep their quotes
   * @return the elements, in order
   */
  public static Vector<HttpHeaderElement> parseHeader(String header, boolean keepQuotes) throws ParseException {
    Vector<HttpHeaderElement> elements = new Vector<HttpHeaderElement>();
    StringBuilder sb = new StringBuilder();
    String name = null;
    boolean quoted = false;
    for (int i = 0; i <= header.length(); i++) {
      char c = i < header.length() ? header.charAt(i) : ',';
      if (c == '"' && i < header.length()) {
        quoted = !quoted;
        if (keepQuotes) {
          sb.append(c);
        }
      } else if (quoted && i < header.length()) {
        sb.append(c);
      } else if (c == '=' && name == null) {
        name = sb.toString().trim();
        sb.setLength(0);
      } else if (c == ',') {
        String text = sb.toString().trim();
        if (name != null || !text.isEmpty()) {
          elements.add(name == null ? new HttpHeaderElement(text, null) : new HttpHeaderElement(name, text));
        }
        name = null;
        sb.setLength(0);
      } else {
        sb.append(c);
      }
    }
    if (quoted) {
      throw new ParseException("Unterminated quoted string in header: " + header);
    }
    return elements;
  }

  /**
   * @return the first element of that name (in any case), or null
   */
  public static HttpHeaderElement getElement(Vector<HttpHeaderElement> elements, String name) {
    for (HttpHeaderElement element : elements) {
      if (element.m_name.equalsIgnoreCase(name)) {
        return element;
      }
    }
    return null;
  }
}
