package oracle.stellent.ridc.protocol.http.oracle.obj;

import HTTPClient.Cookie;
import HTTPClient.HTTPClientModule;
import HTTPClient.HTTPConnection;
import HTTPClient.NVPair;

import java.net.HttpCookie;
import java.net.URL;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * HTTPClient module that keeps cookies per connection context (the {@code HttpOracleClient}): before
 * a request it sends the context's cookies that match host and path; after the answer it keeps the
 * {@code Set-Cookie} cookies.
 */
public class CustomCookieModule implements HTTPClientModule {

  /** per context, cookies by name, domain and path */
  private static final Map<Object, Map<String, Cookie>> s_cookies = new WeakHashMap<Object, Map<String, Cookie>>();

  /**
   * Keeps the cookie for the context, in place of one of the same name, domain and path; an
   * expired cookie removes that one.
   */
  public static synchronized void addCookie(Cookie cookie, Object context) {
    Map<String, Cookie> cookies = s_cookies.computeIfAbsent(context, c -> new LinkedHashMap<String, Cookie>());
    String key = cookie.getName() + ";" + cookie.getDomain() + ";" + cookie.getPath();
    if (cookie.hasExpired()) {
      cookies.remove(key);
    } else {
      cookies.put(key, cookie);
    }
  }

  public static synchronized Cookie[] listAllCookies(Object context) {
    return s_cookies.getOrDefault(context, Collections.emptyMap()).values().toArray(new Cookie[0]);
  }

  public static synchronized void discardAllCookies(Object context) {
    s_cookies.remove(context);
  }

  @Override
  public void requestHandler(HTTPConnection con, URL url, List<NVPair> headers) {
    StringBuilder sb = new StringBuilder();
    for (Cookie cookie : listAllCookies(con.getContext())) {
      if (!cookie.hasExpired() && matches(cookie, url)) {
        sb.append(sb.length() == 0 ? "" : "; ").append(cookie.getName()).append('=').append(cookie.getValue());
      }
    }
    if (sb.length() > 0) {
      headers.add(new NVPair("Cookie", sb.toString()));
    }
  }

  @Override
  public void responseHandler(HTTPConnection con, URL url, Map<String, List<String>> headers) {
    String path = url.getPath();
    int slash = path.lastIndexOf('/');
    String defaultPath = slash <= 0 ? "/" : path.substring(0, slash);
    for (String header : headers.getOrDefault("Set-Cookie", List.of())) {
      for (HttpCookie cookie : HttpCookie.parse(header)) {
        String domain = cookie.getDomain() == null ? url.getHost() : cookie.getDomain().replaceFirst("^\\.", "");
        Date expires = cookie.getMaxAge() < 0 ? null : new Date(System.currentTimeMillis() + 1000 * cookie.getMaxAge());
        addCookie(new Cookie(cookie.getName(), cookie.getValue(), domain,
                             cookie.getPath() == null ? defaultPath : cookie.getPath(), expires, cookie.getSecure()),
                  con.getContext());
      }
    }
  }

  /**
   * @return whether the cookie goes with a request to the URL: its host in the domain, its path
   *         under the cookie's path, and https for a secure cookie
   */
  private static boolean matches(Cookie cookie, URL url) {
    String host = url.getHost().toLowerCase();
    String domain = cookie.getDomain() == null ? host : cookie.getDomain().toLowerCase();
    return (host.equals(domain) || host.endsWith("." + domain))
        && (cookie.getPath() == null || url.getPath().startsWith(cookie.getPath()))
        && (!cookie.isSecure() || "https".equals(url.getProtocol()));
  }
}
