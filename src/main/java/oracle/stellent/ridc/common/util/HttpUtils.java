package oracle.stellent.ridc.common.util;

import java.net.URI;
import java.net.URL;
import java.util.Locale;

/**
 * URI helpers.
 */
public final class HttpUtils {

  private HttpUtils() {
  }

  /**
   * @param query the new query, already encoded; empty or null for none
   * @return the URI with its query replaced and its fragment left out
   */
  public static URI replaceQueryString(URI uri, String query) {
    StringBuilder sb = new StringBuilder();
    if (uri.getScheme() != null) {
      sb.append(uri.getScheme()).append("://").append(uri.getRawAuthority());
    }
    sb.append(uri.getRawPath());
    if (!StringTools.isEmpty(query)) {
      sb.append('?').append(query);
    }
    return URI.create(sb.toString());
  }

  /**
   * @param domain the cookie's domain, null for the host it came from
   * @param path the cookie's path, or null
   * @return whether a cookie goes with a request to the URL: its host in the domain, its path under
   *         the cookie's path, and https for a secure cookie
   */
  public static boolean cookieMatches(String domain, String path, boolean secure, URL url) {
    String host = url.getHost().toLowerCase(Locale.ROOT);
    domain = domain == null ? host : domain.replaceFirst("^\\.", "").toLowerCase(Locale.ROOT);
    return (host.equals(domain) || host.endsWith("." + domain))
      && (path == null || url.getPath().startsWith(path))
      && (!secure || "https".equals(url.getProtocol()));
  }

  /**
   * @return the path of a cookie set without one: the folder of the URL's path
   */
  public static String defaultCookiePath(URL url) {
    String folder = url.getPath().replaceFirst("/[^/]*$", "");
    return folder.isEmpty() ? "/" : folder;
  }
}
