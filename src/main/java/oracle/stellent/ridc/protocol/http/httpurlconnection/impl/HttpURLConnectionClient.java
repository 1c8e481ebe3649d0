/*
 * Holds the state that one RIDC client shares across requests made with HttpURLConnection: a
 * cookie list, a Basic authorization value, an optional proxy with its own Basic authorization,
 * and a socket timeout. The get and post method objects are built with this client. prepare adds
 * to a connection the stored cookies that match its URL and the authorization headers, and
 * saveCookies feeds Set-Cookie headers back into the list. Every read or change of the cookie list
 * goes through a synchronized method, so requests on several threads share one list.
 */
package oracle.stellent.ridc.protocol.http.httpurlconnection.impl;

import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import oracle.stellent.ridc.RIDCCookie;
import oracle.stellent.ridc.auth.Credentials;
import oracle.stellent.ridc.common.http.RIDCHttpClient;
import oracle.stellent.ridc.common.http.utils.BasicAuth;
import oracle.stellent.ridc.common.util.HttpUtils;
import oracle.stellent.ridc.common.util.StringTools;
import oracle.stellent.ridc.protocol.http.IdcHttpClientConfig;

/**
 * RIDC HTTP client on the JDK's {@link HttpURLConnection}, with its own cookies (sent where host
 * and path match) and Basic credentials for any host.
 */
public class HttpURLConnectionClient implements RIDCHttpClient {

  final IdcHttpClientConfig m_config;
  int m_socketTimeout;
  /**
   * Guarded by this object's lock: store, getCookies and resetState are synchronized, and
   * addCookie and saveCookies reach it only through store.
   */
  private final List<HttpCookie> m_cookies = new ArrayList<>();
  private Proxy m_proxy = Proxy.NO_PROXY;
  private String m_proxyAuthorization;
  /**
   * Base64 of user name and password; while null, no Authorization header is added.
   */
  private String m_authorization;
  private boolean m_preemptive;

  public HttpURLConnectionClient(IdcHttpClientConfig config) {
    m_config = config;
  }

  @Override
  public void addCookie(RIDCCookie idcCookie) {
    // Converted to the JDK cookie type so that store can find an equal cookie; a max age of 0
    // makes hasExpired true, so store then only removes the matching one.
    HttpCookie cookie = new HttpCookie(idcCookie.getName(), idcCookie.getValue());
    cookie.setDomain(idcCookie.getDomain());
    cookie.setPath(idcCookie.getPath());
    cookie.setMaxAge(idcCookie.getMaxAge());
    cookie.setSecure(idcCookie.isSecure());
    store(cookie);
  }

  @Override
  public synchronized List<RIDCCookie> getCookies() {
    List<RIDCCookie> cookies = new ArrayList<>();
    for (HttpCookie c : m_cookies) {
      // Expired cookies can stay in the list, but they are left out here, so prepare never sends
      // them.
      if (!c.hasExpired()) {
        cookies.add(HttpUtils.toRIDCCookie(c));
      }
    }
    return cookies;
  }

  @Override
  public void clear() {
    // Drops only the Basic credentials; cookies and proxy settings stay, which is the difference
    // from resetState.
    m_authorization = null;
  }

  @Override
  public synchronized void resetState() {
    m_cookies.clear();
    clear();
  }

  @Override
  public void setAuthenticationPreemptive(boolean preemptive) {
    m_preemptive = preemptive;
  }

  @Override
  public void setCredentials(String scope, Credentials credentials) {
    // The scope is not used, so these credentials go to any host; credentials other than
    // BasicCredentials give a user name with a null password.
    m_authorization = BasicAuth.base64EncodedUserNamePassword(credentials.getUserName(),
      credentials instanceof Credentials.BasicCredentials ? ((Credentials.BasicCredentials) credentials).getPassword()
                                                          : null);
  }

  /** The proxy credentials go preemptively as Basic, whatever the realm. */
  @Override
  public void setProxy(String proxyHost, int proxyPort, String proxyUsername, String proxyPassword,
                       String proxyRealm) {
    m_proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
    // With an empty or null user name no Proxy-Authorization value is built here.
    if (!StringTools.isEmpty(proxyUsername)) {
      m_proxyAuthorization = BasicAuth.base64EncodedUserNamePassword(proxyUsername,
        proxyPassword == null ? null : proxyPassword.toCharArray());
    }
  }

  @Override
  public void setSocketTimeout(int socketTimeout) {
    m_socketTimeout = socketTimeout;
  }

  @Override
  public HttpURLConnectionGetMethod getGetMethod(String url) {
    return new HttpURLConnectionGetMethod(url, this);
  }

  @Override
  public HttpURLConnectionPostMethod getPostMethod(String url) {
    return new HttpURLConnectionPostMethod(url, this);
  }

  /** @return the proxy connections are opened through */
  @Override
  public Proxy getDelegateObject() {
    return m_proxy;
  }

  /**
   * Adds the matching cookies, the proxy authorization and, when preemptive or asked, the Basic one.
   *
   * @return whether credentials were held back
   */
  boolean prepare(HttpURLConnection uc, boolean authorize) {
    String cookies = HttpUtils.cookieHeader(getCookies(), uc.getURL());
    if (cookies != null) {
      uc.setRequestProperty("Cookie", cookies);
    }
    if (m_proxyAuthorization != null) {
      uc.setRequestProperty("Proxy-Authorization", "Basic " + m_proxyAuthorization);
    }
    // Example: credentials set, not preemptive, authorize false: no header is added and true is
    // returned, telling the caller that credentials exist and could be sent on a retry with
    // authorize true.
    if (m_authorization == null || !(m_preemptive || authorize)) {
      return m_authorization != null;
    }
    uc.setRequestProperty("Authorization", "Basic " + m_authorization);
    return false;
  }

  /**
   * Keeps the cookies set; the domain defaults to the host, the path to the URL's folder.
   */
  void saveCookies(URL url, List<String> setCookieHeaders) {
    for (HttpCookie cookie : HttpUtils.parseSetCookies(url, setCookieHeaders)) {
      store(cookie);
    }
  }

  private synchronized void store(HttpCookie cookie) {
    // Removing before adding keeps at most one cookie per key and lets an expired cookie delete
    // the one it matches without taking its place.
    m_cookies.remove(cookie); // same name, domain and path
    if (!cookie.hasExpired()) {
      m_cookies.add(cookie);
    }
  }
}
