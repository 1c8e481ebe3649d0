/*
 * Adapts Apache's DefaultHttpClient to the RIDC client interface. Cookies are converted between
 * RIDCCookie and the library's cookie store. Credentials go both to the library's credentials
 * provider and into a precomputed Basic header value. A request interceptor registered at position
 * 0 adds that header to each request while preemptive mode is on, so the first request already
 * carries it. Get and Post methods made here run on this client. clear and resetState undo
 * credential state, and resetState also undoes cookie state.
 */
package oracle.stellent.ridc.protocol.http.apache4.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import oracle.stellent.ridc.RIDCCookie;
import oracle.stellent.ridc.auth.Credentials;
import oracle.stellent.ridc.common.http.RIDCHttpClient;
import oracle.stellent.ridc.common.http.utils.BasicAuth;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AUTH;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HttpContext;

/**
 * RIDC HTTP client on the Apache HttpClient 4 {@link DefaultHttpClient}.
 */
public class HttpApache4Client implements RIDCHttpClient {

  private final DefaultHttpClient m_client = new DefaultHttpClient();
  /**
   * Encoded user name and password from BasicAuth, sent after "Basic ". It is null until
   * setCredentials and again after clear.
   */
  private String m_basicAuthorization;
  private boolean m_preemptive;

  public HttpApache4Client() {
    // sends Basic credentials before the server asks, when preemptive
    m_client.addRequestInterceptor(new HttpRequestInterceptor() {
      @Override
      public void process(HttpRequest request, HttpContext context) {
        // A request that already has an Authorization header keeps it, so an explicit value is
        // neither overwritten nor doubled.
        if (m_preemptive && m_basicAuthorization != null && !request.containsHeader(AUTH.WWW_AUTH_RESP)) {
          request.addHeader(AUTH.WWW_AUTH_RESP, "Basic " + m_basicAuthorization);
        }
      }
    }, 0);
  }

  @Override
  public void addCookie(RIDCCookie idcCookie) {
    BasicClientCookie cookie = new BasicClientCookie(idcCookie.getName(), idcCookie.getValue());
    cookie.setDomain(idcCookie.getDomain());
    cookie.setPath(idcCookie.getPath());
    cookie.setSecure(idcCookie.isSecure());
    // Max age counts seconds from now; the 1000L keeps the product in long. A negative max age
    // sets no expiry date. Example: max age 60 gives an expiry 60,000 ms after the current time.
    if (idcCookie.getMaxAge() >= 0) {
      cookie.setExpiryDate(new Date(System.currentTimeMillis() + 1000L * idcCookie.getMaxAge()));
    }
    m_client.getCookieStore().addCookie(cookie);
  }

  @Override
  public List<RIDCCookie> getCookies() {
    List<RIDCCookie> cookies = new ArrayList<RIDCCookie>();
    for (Cookie cookie : m_client.getCookieStore().getCookies()) {
      int maxAge = -1;
      // Reverses addCookie. The result is the remaining whole seconds, floored at 0 for cookies
      // already past expiry, or -1 with no expiry date. Example: an expiry 90,500 ms ahead gives
      // 90.
      if (cookie.getExpiryDate() != null) {
        maxAge = (int) Math.max(0, (cookie.getExpiryDate().getTime() - System.currentTimeMillis()) / 1000);
      }
      cookies.add(new RIDCCookie(cookie.getDomain(), cookie.getName(), cookie.getValue(), cookie.getPath(), maxAge,
                                 cookie.isSecure()));
    }
    return cookies;
  }

  @Override
  public void clear() {
    // Drops server and proxy credentials alike, plus the Basic header value. Cookies and the
    // preemptive flag stay.
    m_client.getCredentialsProvider().clear();
    m_basicAuthorization = null;
  }

  @Override
  public void resetState() {
    m_client.getCookieStore().clear();
    clear();
  }

  @Override
  public void setAuthenticationPreemptive(boolean preemptive) {
    m_preemptive = preemptive;
  }

  @Override
  public void setCredentials(String scope, Credentials credentials) {
    // Non-Basic credentials get an empty password. A null password becomes an empty string for the
    // library, while the raw array goes to BasicAuth.
    char[] password = credentials instanceof Credentials.BasicCredentials ?
                      ((Credentials.BasicCredentials) credentials).getPassword() : new char[0];
    String passwordString = password == null ? "" : new String(password);
    m_client.getCredentialsProvider().setCredentials(AuthScope.ANY,
      new UsernamePasswordCredentials(credentials.getUserName(), passwordString));
    m_basicAuthorization = BasicAuth.base64EncodedUserNamePassword(credentials.getUserName(), password);
  }

  @Override
  public void setProxy(String proxyHost, int proxyPort, String proxyUsername, String proxyPassword,
                       String proxyRealm) {
    // The proxy route is always set. Proxy credentials are scoped to the proxy host, port and
    // realm, and are only registered when a user name is given.
    m_client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, proxyPort));
    if (proxyUsername != null) {
      m_client.getCredentialsProvider().setCredentials(new AuthScope(proxyHost, proxyPort, proxyRealm),
        new UsernamePasswordCredentials(proxyUsername, proxyPassword));
    }
  }

  @Override
  public void setSocketTimeout(int socketTimeout) {
    // One value, in milliseconds, serves as both the read timeout and the connect timeout.
    HttpConnectionParams.setSoTimeout(m_client.getParams(), socketTimeout);
    HttpConnectionParams.setConnectionTimeout(m_client.getParams(), socketTimeout);
  }

  @Override
  public HttpApache4GetMethod getGetMethod(String url) {
    return new HttpApache4GetMethod(url, this);
  }

  @Override
  public HttpApache4PostMethod getPostMethod(String url) {
    return new HttpApache4PostMethod(url, this);
  }

  /**
   * Returns the live library client, so changes made to it affect every method created from this
   * client.
   */
  @Override
  public DefaultHttpClient getDelegateObject() {
    return m_client;
  }
}
