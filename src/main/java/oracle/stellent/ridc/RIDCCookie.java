/*
 * Immutable cookie holder: all six fields are set once in the constructor and only read back
 * through getters.
 */
package oracle.stellent.ridc;

/**
 * A cookie kept in an {@link IdcContext} between requests.
 */
public class RIDCCookie {

  private final String m_domain;
  private final String m_name;
  private final String m_value;
  private final String m_path;
  private final int m_maxAge;
  private final boolean m_secure;

  /**
   * @param maxAge seconds the cookie lives, -1 for the session
   */
  public RIDCCookie(String domain, String name, String value, String path, int maxAge, boolean secure) {
    m_domain = domain;
    m_name = name;
    m_value = value;
    m_path = path;
    m_maxAge = maxAge;
    m_secure = secure;
  }

  public String getDomain() {
    return m_domain;
  }

  public String getName() {
    return m_name;
  }

  public String getValue() {
    return m_value;
  }

  public String getPath() {
    return m_path;
  }

  public int getMaxAge() {
    return m_maxAge;
  }

  public boolean isSecure() {
    return m_secure;
  }

  @Override
  public String toString() {
    // Renders only name=value, e.g. JSESSIONID and abc give JSESSIONID=abc; domain, path, age and
    // secure flag are left out.
    return m_name + "=" + m_value;
  }
}
