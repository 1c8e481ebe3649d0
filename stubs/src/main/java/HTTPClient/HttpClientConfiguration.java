// Stand-in for Oracle HTTPClient (not available here): HttpClientConfiguration, the library's static
// settings. java.net.HttpURLConnection manages its idle sockets itself, so the settings do nothing.
package HTTPClient;

public class HttpClientConfiguration {

  public static void setStaleSocketCheckEnabled(boolean enabled) {
  }

  /**
   * @param seconds how long an idle socket is kept
   */
  public static void setSocketIdleTime(int seconds) {
  }
}
