package oracle.stellent.ridc.common.http;

import java.util.List;

import oracle.stellent.ridc.RIDCCookie;
import oracle.stellent.ridc.auth.Credentials;

/**
 * An HTTP client of one library, as the HTTP protocol uses it.
 */
public interface RIDCHttpClient {

  void addCookie(RIDCCookie cookie);

  List<RIDCCookie> getCookies();

  /**
   * Forgets the credentials.
   */
  void clear();

  /**
   * Forgets cookies and credentials and starts anew.
   */
  void resetState();

  /**
   * Whether Basic credentials are sent before the server asks for them.
   */
  void setAuthenticationPreemptive(boolean preemptive);

  /**
   * @param scope "any" for every host and realm
   */
  void setCredentials(String scope, Credentials credentials);

  /**
   * Requests go through the HTTP proxy at this host and port.
   */
  void setProxy(String proxyHost, int proxyPort, String proxyUsername, String proxyPassword, String proxyRealm);

  /**
   * @param socketTimeout milliseconds
   */
  void setSocketTimeout(int socketTimeout);

  RIDCHttpGetMethod getGetMethod(String url);

  RIDCHttpPostMethod getPostMethod(String url);

  /**
   * @return the library's own client
   */
  Object getDelegateObject();
}
