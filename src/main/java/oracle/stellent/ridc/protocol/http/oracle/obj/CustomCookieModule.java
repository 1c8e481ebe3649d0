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

import oracle.stellent.ridc.common.http.RIDCHttpClient;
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
    Map<String, Cookie> cookies = s_cookies.get(context);
    if (cookies == null) {
      cookies = new LinkedHashMap<String, Cookie>();
      s_cookies.put(context, cookies);
    }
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

  /**
   * Adds the cookies of the connection's context, the client, that go with the URL.
   */
  @Override
  public void requestHandler(HTTPConnection con, URL url, List<NVPair> headers) {
    String cookies = HttpUtils.cookieHeader(((RIDCHttpClient) con.getContext()).getCookies(), url);
    if (cookies != null) {
      headers.add(new NVPair("Cookie", cookies));
    }
  }

  @Override
  public void responseHandler(HTTPConnection con, URL url, Map<String, List<String>> headers) {
    for (HttpCookie cookie : HttpUtils.parseSetCookies(url, headers.get("Set-Cookie"))) {
      Date expires = cookie.getMaxAge() < 0 ? null : new Date(System.currentTimeMillis() + 1000 * cookie.getMaxAge());
      String domain = cookie.getDomain().replaceFirst("^\\.", "");
      addCookie(new Cookie(cookie.getName(), cookie.getValue(), domain, cookie.getPath(), expires, cookie.getSecure()),
                con.getContext());
    }
  }
}
