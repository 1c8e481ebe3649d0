package oracle.stellent.ridc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.stellent.ridc.auth.Credentials;
import oracle.stellent.ridc.auth.impl.BasicCredentials;
import oracle.stellent.ridc.auth.impl.UserNameOnlyCredentials;

/**
 * The user a request runs as, with the state kept between requests: the session's cookies, extra
 * headers, the user agent, an optional login form and the impersonated user.
 */
public class IdcContext {

  public static final String ANONYMOUS_USER = "anonymous";
  public static final String SESSION_COOKIE = "JSESSIONID";

  private final Credentials m_credentials;
  private final Map<String, RIDCCookie> m_cookies = new LinkedHashMap<String, RIDCCookie>();
  private final Map<String, String> m_headers = new LinkedHashMap<String, String>();
  private String m_userAgent;
  private LoginForm m_loginForm;
  private String m_impersonatee;

  /**
   * An anonymous context.
   */
  public IdcContext() {
    this((Credentials) null);
  }

  public IdcContext(String user) {
    this(new UserNameOnlyCredentials(user));
  }

  public IdcContext(String user, char[] password) {
    this(new BasicCredentials(user, password));
  }

  public IdcContext(Credentials credentials) {
    m_credentials = credentials;
  }

  public String getUser() {
    return m_credentials == null ? ANONYMOUS_USER : m_credentials.getUserName();
  }

  public Credentials getCredentials() {
    return m_credentials;
  }

  public RIDCCookie getCookie(String name) {
    synchronized (m_cookies) {
      return m_cookies.get(name);
    }
  }

  public List<String> getCookieNames() {
    synchronized (m_cookies) {
      return new ArrayList<String>(m_cookies.keySet());
    }
  }

  public List<RIDCCookie> getCookies() {
    synchronized (m_cookies) {
      return new ArrayList<RIDCCookie>(m_cookies.values());
    }
  }

  public void addCookie(RIDCCookie cookie) {
    synchronized (m_cookies) {
      m_cookies.put(cookie.getName(), cookie);
    }
  }

  public void clearCookies() {
    synchronized (m_cookies) {
      m_cookies.clear();
    }
  }

  /**
   * @return the name of the cookie that carries the session
   */
  public String getSessionCookie() {
    return SESSION_COOKIE;
  }

  /**
   * @return the extra headers sent with each request; changes are kept
   */
  public Map<String, String> getHeaders() {
    return m_headers;
  }

  public String getUserAgent() {
    return m_userAgent;
  }

  public void setUserAgent(String userAgent) {
    m_userAgent = userAgent;
  }

  public LoginForm getLoginForm() {
    return m_loginForm;
  }

  public void setLoginForm(LoginForm loginForm) {
    m_loginForm = loginForm;
  }

  /**
   * Notes the user that this context now runs as on the server.
   */
  public void recordImpersonatee(String impersonatee) {
    m_impersonatee = impersonatee;
  }

  public String retrieveImpersonatee() {
    return m_impersonatee;
  }

  /**
   * A form that the credentials are posted to before the request.
   */
  public static class LoginForm {

    private final String m_url;
    private final String m_usernameField;
    private final String m_passwordField;

    public LoginForm(String url, String usernameField, String passwordField) {
      m_url = url;
      m_usernameField = usernameField;
      m_passwordField = passwordField;
    }

    public String getURL() {
      return m_url;
    }

    public String getUsernameField() {
      return m_usernameField;
    }

    public String getPasswordField() {
      return m_passwordField;
    }
  }
}
