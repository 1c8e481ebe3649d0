// Stand-in for Oracle HTTPClient (not available here): Cookie, a cookie with its domain, path,
// expiry and secure flag.
package HTTPClient;

import java.util.Date;

public class Cookie {

  private final String m_name;
  private final String m_value;
  private final String m_domain;
  private final String m_path;
  private final Date m_expires;
  private final boolean m_secure;

  /**
   * @param expires null for a cookie of the session
   */
  public Cookie(String name, String value, String domain, String path, Date expires, boolean secure) {
    m_name = name;
    m_value = value;
    m_domain = domain;
    m_path = path;
    m_expires = expires;
    m_secure = secure;
  }

  public String getName() {
    return m_name;
  }

  public String getValue() {
    return m_value;
  }

  public String getDomain() {
    return m_domain;
  }

  public String getPath() {
    return m_path;
  }

  public Date expires() {
    return m_expires;
  }

  public boolean isSecure() {
    return m_secure;
  }

  public boolean hasExpired() {
    return m_expires != null && m_expires.getTime() <= System.currentTimeMillis();
  }
}
