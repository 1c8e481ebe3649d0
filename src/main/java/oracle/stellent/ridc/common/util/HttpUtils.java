package oracle.stellent.ridc.common.util;

import java.net.URI;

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
}
