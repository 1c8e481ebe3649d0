// Stand-in for Oracle HTTPClient (not available here): AuthorizationInfo, the authorizations stored
// per context. A Basic one is sent before the server asks for requests under its added paths, and
// answers a Basic challenge of its realm (a null realm answers any). Others (Digest) are only kept.
package HTTPClient;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class AuthorizationInfo {

  private static final Map<Object, List<AuthorizationInfo>> s_infos =
      new WeakHashMap<Object, List<AuthorizationInfo>>();

  private final String m_host;
  private final int m_port;
  private final String m_scheme;
  private final String m_realm;
  private final String m_cookie;
  private final List<String> m_paths = new ArrayList<String>();

  private AuthorizationInfo(String host, int port, String scheme, String realm, String cookie) {
    m_host = host;
    m_port = port;
    m_scheme = scheme;
    m_realm = realm;
    m_cookie = cookie;
  }

  /**
   * @param cookie what the Authorization header carries after the scheme (Base64 of user:password for Basic)
   * @param params the scheme's parameters, and {@code extra} its other data: not used, as only Basic is answered
   */
  public static synchronized AuthorizationInfo addAuthorization(String host, int port, String scheme, String realm,
      String cookie, NVPair[] params, Object extra, Object context) {
    AuthorizationInfo info = new AuthorizationInfo(host, port, scheme, realm, cookie);
    s_infos.computeIfAbsent(context, c -> new ArrayList<AuthorizationInfo>()).add(info);
    return info;
  }

  public static void addBasicAuthorization(String host, int port, String realm, String user, String passwd,
      Object context) {
    String pair = user + ":" + (passwd == null ? "" : passwd);
    addAuthorization(host, port, "Basic", realm, Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8)),
        null, null, context);
  }

  public static void addDigestAuthorization(String host, int port, String realm, String user, String passwd,
      Object context) {
    addAuthorization(host, port, "Digest", realm, null, null, null, context);
  }

  public static synchronized void removeAuthorization(AuthorizationInfo info, Object context) {
    s_infos.getOrDefault(context, Collections.emptyList()).remove(info);
  }

  /**
   * Sends this authorization before the server asks, for requests under {@code path}.
   */
  public void addPath(String path) {
    synchronized (AuthorizationInfo.class) {
      m_paths.add(path);
    }
  }

  /**
   * @param challenge the WWW-Authenticate header of a 401 answer, or null for a request not yet sent
   * @return the Authorization header to send to {@code url}, or null
   */
  static synchronized String authorize(URL url, String challenge, Object context) throws ParseException {
    String realm = null;
    if (challenge != null) {
      if (!challenge.regionMatches(true, 0, "Basic ", 0, 6)) {
        return null;
      }
      HttpHeaderElement element = Util.getElement(Util.parseHeader(challenge.substring(6), false), "realm");
      realm = element == null ? null : element.getValue();
    }
    for (AuthorizationInfo info : s_infos.getOrDefault(context, Collections.emptyList())) {
      if ("Basic".equalsIgnoreCase(info.m_scheme) && info.m_host.equalsIgnoreCase(url.getHost())
          && info.m_port == HTTPConnection.port(url)
          && (challenge != null ? info.m_realm == null || info.m_realm.equals(realm)
                                : info.m_paths.stream().anyMatch(url.getPath()::startsWith))) {
        return "Basic " + info.m_cookie;
      }
    }
    return null;
  }
}
