package oracle.stellent.ridc.common.util;

import java.net.HttpCookie;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringJoiner;

import oracle.stellent.ridc.RIDCCookie;

/**
 * URI and cookie helpers.
 */
public class HttpUtils {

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
   * @param cookies unexpired cookies
   * @return the Cookie header of a request to the URL, null for none: the cookies whose domain holds
   *         the URL's host (no domain: the host itself), whose path the URL's path is under, and
   *         that are not secure unless the URL is https
   */
  public static String cookieHeader(List<RIDCCookie> cookies, URL url) {
    String host = url.getHost().toLowerCase(Locale.ROOT);
    StringJoiner header = new StringJoiner("; ");
    for (RIDCCookie cookie : cookies) {
      // A leading dot is dropped, so the cookie matches its domain and every subdomain. Example:
      // ".b.com" matches "b.com" and "a.b.com" but not "ab.com".
      String domain = cookie.getDomain() == null ? host : cookie.getDomain().replaceFirst("^\\.", "");
      domain = domain.toLowerCase(Locale.ROOT);
      // The path test is a plain prefix test, so "/idc" also matches "/idcplg".
      if ((host.equals(domain) || host.endsWith("." + domain))
          && (cookie.getPath() == null || url.getPath().startsWith(cookie.getPath()))
          && (!cookie.isSecure() || "https".equals(url.getProtocol()))) {
        header.add(cookie.toString());
      }
    }
    return header.length() == 0 ? null : header.toString();
  }

  /**
   * @param setCookieHeaders the answer's Set-Cookie headers, or null
   * @return their cookies, the URL's host as the domain of those without one and the folder of the
   *         URL's path as the path of those without one
   */
  public static List<HttpCookie> parseSetCookies(URL url, List<String> setCookieHeaders) {
    List<HttpCookie> cookies = new ArrayList<HttpCookie>();
    if (setCookieHeaders != null) {
      for (String header : setCookieHeaders) {
        for (HttpCookie cookie : HttpCookie.parse(header)) {
          if (cookie.getDomain() == null) {
            cookie.setDomain(url.getHost());
          }
          if (cookie.getPath() == null) {
            // The path's last segment is dropped: "/cs/idcplg" gives "/cs", and "/idcplg" gives
            // "", which becomes "/".
            String folder = url.getPath().replaceFirst("/[^/]*$", "");
            cookie.setPath(folder.isEmpty() ? "/" : folder);
          }
          cookies.add(cookie);
        }
      }
    }
    return cookies;
  }

  public static RIDCCookie toRIDCCookie(HttpCookie cookie) {
    return new RIDCCookie(cookie.getDomain(), cookie.getName(), cookie.getValue(), cookie.getPath(),
                          (int) cookie.getMaxAge(), cookie.getSecure());
  }
}
