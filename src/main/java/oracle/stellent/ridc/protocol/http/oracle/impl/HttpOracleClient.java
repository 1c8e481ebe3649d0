package oracle.stellent.ridc.protocol.http.oracle.impl;

import HTTPClient.AuthorizationInfo;
import HTTPClient.Cookie;
import HTTPClient.CookieModule;
import HTTPClient.HTTPConnection;
import HTTPClient.HttpClientConfiguration;
import HTTPClient.NVPair;
import HTTPClient.ProtocolNotSuppException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.RIDCCookie;
import oracle.stellent.ridc.auth.Credentials;
import oracle.stellent.ridc.common.http.RIDCHttpClient;
import oracle.stellent.ridc.common.http.utils.BasicAuth;
import oracle.stellent.ridc.common.http.utils.DigestAuth;
import oracle.stellent.ridc.common.util.StringTools;
import oracle.stellent.ridc.protocol.http.IdcHttpClientConfig;
import oracle.stellent.ridc.protocol.http.oracle.obj.CustomCookieModule;

/**
 * RIDC HTTP client implementation using Oracle HttpClient.
 */
public class HttpOracleClient implements RIDCHttpClient {
  static {
    // These are library-wide static settings, so they apply to every HTTPConnection in the
    // process, not only to connections made by this class.
    HttpClientConfiguration.setStaleSocketCheckEnabled(true);
    HttpClientConfiguration.setSocketIdleTime(10);
  }

  /**
   * Delegate object
   */
  private HTTPConnection m_connection = null;
  private URL m_connectionUrl;

  private IdcHttpClientConfig m_config;

  /**
   * Socket timeout.
   */
  int m_socketTimeout = -1;

  /**
   * Hold authScope, normally this is set to "any" so it will be used by all
   * methods.
   */
  private String m_authScope = null;

  /**
   * Credentials provided
   */
  private Credentials m_idcCredentials = null;

  /**
   * Authorization selected.
   */
  private AuthorizationInfo m_basicAuth = null;
  private AuthorizationInfo m_digestAuth = null;

  /**
   * Constructor
   *
   * @param config
   * @throws IdcClientException
   */
  public HttpOracleClient(IdcHttpClientConfig config)
      throws IdcClientException {
    try {
      m_config = config;
      m_connectionUrl = new URL(config.getConnectionString());
      m_connection = new HTTPConnection(m_connectionUrl);

      /**
       * Replace the library's default cookie module with the custom cookie module
       * so that the custom cookie handling is used on this connection.
       */
      m_connection.removeModule(CookieModule.class);
      // cookie_mod is assigned in the static block at the bottom of the class. Static initializers
      // run before any constructor, so it is already set here.
      m_connection.addModule(cookie_mod, 1);

      //Register proxy service object, whenever we need call back to the client
      m_connection.setContext(this);
      m_connection.setAllowUserInteraction(false);
      // Seems like we can't do more at time of construction
    } catch (MalformedURLException ex) {
      throw new IdcClientException(ex);
    } catch (ProtocolNotSuppException ex) {
      throw new IdcClientException(ex);
    }
  }

  @Override
  public void addCookie(RIDCCookie idcCookie) {
    if (idcCookie != null) {
      Date expires = null;

      int maxAge = idcCookie.getMaxAge();
      // A max-age of zero or less leaves expires null instead of computing a time in the past. The
      // 1000L keeps the math in long: 3,000,000 s becomes 3,000,000,000 ms, which would overflow
      // an int.
      if (maxAge > 0) {
        expires = new Date(System.currentTimeMillis()
            + (1000L * maxAge));
      }
      Cookie cookie = new Cookie(idcCookie.getName(),
          idcCookie.getValue(), idcCookie.getDomain(),
          idcCookie.getPath(), expires, idcCookie.isSecure());
      CustomCookieModule.addCookie(cookie, m_connection.getContext());
    }
  }

  @Override
  public List<RIDCCookie> getCookies() {
    List<RIDCCookie> idcCookies = new ArrayList<RIDCCookie>();

    Cookie[] cookies = CustomCookieModule.listAllCookies(m_connection.getContext());
    if (cookies != null && cookies.length > 0) {
      for (int i = 0; i < cookies.length; i++) {
        Cookie cookie = cookies[i];
        if (!cookie.hasExpired()) {
          // -1 is reported when the cookie has no expiry. Less than a second left truncates to 0.
          long maxAge = -1;
          if (cookie.expires() != null) {
            maxAge = (cookie.expires().getTime()
                - System.currentTimeMillis()) / 1000;
            // Clamp before the int cast. An expiry about 100 years ahead is about 3.15e9 s, which
            // would wrap negative.
            if (maxAge > Integer.MAX_VALUE) {
              maxAge = Integer.MAX_VALUE;
            }
          }
          RIDCCookie idcCookie = new RIDCCookie(cookie.getDomain(),
              cookie.getName(), cookie.getValue(),
              cookie.getPath(), (int) maxAge, cookie.isSecure());
          idcCookies.add(idcCookie);
        }
      }
    }
    return idcCookies;
  }

  @Override
  public void clear() {
    // Only the local references are dropped here. Entries already registered with
    // AuthorizationInfo stay until resetState removes them.
    m_basicAuth = null;
    m_digestAuth = null;
  }

  @Override
  public void resetState() {
    if (m_connection != null) {
      // The old connection is stopped and its context's cookies and auth entries are discarded. A
      // fresh connection is then built with the same setup as the constructor, even when
      // m_connection was null.
      m_connection.stop();

      Object context = m_connection.getContext();

      CustomCookieModule.discardAllCookies(context);
      if (m_basicAuth != null) {
        AuthorizationInfo.removeAuthorization(m_basicAuth, context);
        m_basicAuth = null;
      }
      if (m_digestAuth != null) {
        AuthorizationInfo.removeAuthorization(m_digestAuth, context);
        m_digestAuth = null;
      }
    }
    try {
      m_connection = new HTTPConnection(m_connectionUrl);
      m_connection.removeModule(CookieModule.class);
      m_connection.addModule(cookie_mod, 1);
      m_connection.setContext(this);
      // Seems like we can't do more at time of construction
      m_connection.setAllowUserInteraction(false);
    } catch (ProtocolNotSuppException ex) {
      // The interface method cannot throw checked exceptions, so the failure is wrapped.
      throw new IllegalStateException(ex);
    }
  }

  @Override
  public void setAuthenticationPreemptive(boolean preemptive) {
    //TODO:Can we do preemptive in httpclient?
    if (preemptive && (m_basicAuth != null)) {
      // This only has an effect once basic credentials have been set. Calling it before
      // setCredentials does nothing.
      m_basicAuth.addPath(m_connectionUrl.getPath());
    }
    return;
  }

  @Override
  public void setCredentials(String scope, Credentials idcCredentials) {
    m_authScope = scope;
    m_idcCredentials = idcCredentials;

    if (idcCredentials != null) {
      String host = m_connection.getHost();
      int port = m_connection.getPort();
      String realm = m_config.getSecurityRealm();

      Object context = m_connection.getContext();

      // Using preemptive authorization
      if (idcCredentials instanceof Credentials.BasicCredentials) {
        Credentials.BasicCredentials basicCreds = (Credentials.BasicCredentials) idcCredentials;
        m_basicAuth = addBasicAuthorization(host, port, realm,
            basicCreds.getUserName(), basicCreds.getPassword(),
            context);
        // TODO Oracle HTTP client: clarify what nonce should be used and who increases values?
        m_digestAuth = addDigestAuthorization(host, port, realm, basicCreds.getUserName(), basicCreds.getPassword(), context);
        // TODO Oracle HTTP client: we should support weak/strong Digest authentication here
      } else if (idcCredentials instanceof Credentials.UserNameOnlyCredentials) {
        Credentials.UserNameOnlyCredentials userCreds = (Credentials.UserNameOnlyCredentials) idcCredentials;
        m_basicAuth = addBasicAuthorization(host, port, m_config.getSecurityRealm(),
            userCreds.getUserName(), empty, context);
        // TODO Oracle HTTP client: clarify what nonce should be used and who increases values?
        m_digestAuth = addDigestAuthorization(host, port, realm, userCreds.getUserName(), empty, context);
        // TODO Oracle HTTP client: we should support weak/strong Digest authentication here
      }

    }
    return;
  }

  @Override
  public void setProxy(String proxyHost, int proxyPort,
      String proxyUsername, String proxyPassword, String proxyRealm) {
    m_connection.setCurrentProxy(proxyHost, proxyPort);
    // TODO Oracle HTTP client: provide a selector/filter to verify usage of proxy credentials

    // Set authorization for any proxy as well.
    if (!StringTools.isEmpty(proxyUsername)) {
      Object context = m_connection.getContext();
      AuthorizationInfo.addBasicAuthorization(proxyHost, proxyPort, proxyRealm,
          proxyUsername, proxyPassword, context);

      AuthorizationInfo.addDigestAuthorization(proxyHost, proxyPort, proxyRealm, proxyUsername, proxyPassword, context);
    }

    return;
  }

  @Override
  public void setSocketTimeout(int socketTimeout) {
    // TODO Oracle HTTP client: do we need it?
    // Probably NO it looks like this is controlled on GET/POST method level
    m_socketTimeout = socketTimeout;
  }

  @Override
  public HttpOracleGetMethod getGetMethod(String url) {
    URL u = null;
    try {
      u = new URL(url);
    } catch (MalformedURLException exception) {
      // A malformed URL is reported unchecked because the interface method declares no checked
      // exceptions.
      throw new IllegalStateException(exception);
    }
    return new HttpOracleGetMethod(u, this);
  }

  @Override
  public HttpOraclePostMethod getPostMethod(String url) {
    URL u = null;
    try {
      u = new URL(url);
    } catch (MalformedURLException exception) {
      throw new IllegalStateException(exception);
    }
    return new HttpOraclePostMethod(u, this);
  }

  @Override
  public HTTPConnection getDelegateObject() {
    return m_connection;
  }

  protected IdcHttpClientConfig getConfig() {
    return m_config;
  }

  /**
   *
   * @return true if basic authentication can be used for preemptive authentication.
   */
  boolean canBasicAuthenticate() {
    // Requires the scope to be exactly "any" and basic credentials. Username-only credentials
    // never qualify.
    return "any".equals(m_authScope) && m_idcCredentials != null && m_idcCredentials instanceof Credentials.BasicCredentials;
  }

  AuthorizationInfo addBasicAuthorization(String host, int port, String realm) {
    // Precondition: call only when canBasicAuthenticate() is true. Otherwise the cast or the later
    // dereference fails.
    Credentials.BasicCredentials credentials = (Credentials.BasicCredentials) m_idcCredentials;
    return addBasicAuthorization(host, port, realm,
        credentials.getUserName(), credentials.getPassword(), m_connection.getContext());
  }
  static AuthorizationInfo addBasicAuthorization(String host, int port,
      String realm, String user, char[] passwd, Object context) {
    return AuthorizationInfo.addAuthorization(host,
        port, "Basic", realm,
        BasicAuth.base64EncodedUserNamePassword(user, passwd), (NVPair[]) null, null, context);
  }

  static AuthorizationInfo addDigestAuthorization(String host, int port,
      String realm, String user, char[] passwd, Object context) {
    NVPair[] params = new NVPair[4];
    params[0] = new NVPair("username", user);
    //TODO: set uri (request.getRequestURI().toString()));
    params[1] = new NVPair("uri", "");
    params[2] = new NVPair("nonce", "");
    params[3] = new NVPair("response", "");
    // Order matters: the DigestAuth hash first, then null for uri and null for the request body.
    String[] extra = new String[]{DigestAuth.hexMD5EncodedUserNamePasswordRealm(user, passwd, realm),
        null, // uri
        null // req body
    };
    return AuthorizationInfo.addAuthorization(host,
        port, "Digest", realm,
        null, params, extra, context);
  }

  protected final static Class cookie_mod;
  private final static char[] empty = new char[0];
  static {
    // This must stay a static initializer so it runs before any instance is constructed.
    cookie_mod = CustomCookieModule.class;

  }
}
