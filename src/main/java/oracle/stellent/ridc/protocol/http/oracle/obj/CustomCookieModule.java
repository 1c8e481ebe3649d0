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

import oracle.stellent.ridc.common.util.HttpUtils;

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
      if (!cookie.hasExpired()
          && HttpUtils.cookieMatches(cookie.getDomain(), cookie.getPath(), cookie.isSecure(), url)) {
        sb.append(sb.length() == 0 ? "" : "; ").append(cookie.getName()).append('=').append(cookie.getValue());
      }
    }
    if (sb.length() > 0) {
      headers.add(new NVPair("Cookie", sb.toString()));
    }
  }

  @Override
  public void responseHandler(HTTPConnection con, URL url, Map<String, List<String>> headers) {
    for (String header : headers.getOrDefault("Set-Cookie", List.of())) {
      for (HttpCookie cookie : HttpCookie.parse(header)) {
        String domain = cookie.getDomain() == null ? url.getHost() : cookie.getDomain().replaceFirst("^\\.", "");
        Date expires = cookie.getMaxAge() < 0 ? null : new Date(System.currentTimeMillis() + 1000 * cookie.getMaxAge());
        String path = cookie.getPath() == null ? HttpUtils.defaultCookiePath(url) : cookie.getPath();
        addCookie(new Cookie(cookie.getName(), cookie.getValue(), domain, path, expires, cookie.getSecure()),
                  con.getContext());
      }
    }
  }
}
