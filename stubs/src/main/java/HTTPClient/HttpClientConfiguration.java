// Stand-in for Oracle HTTPClient (not available here): HttpClientConfiguration, the library's static
// settings. java.net.HttpURLConnection manages its idle sockets itself, so they are only kept.
package HTTPClient;

public final class HttpClientConfiguration {

  private static boolean s_staleSocketCheck;
  private static int s_socketIdleTime;

  private HttpClientConfiguration() {
  }

  public static void setStaleSocketCheckEnabled(boolean enabled) {
    s_staleSocketCheck = enabled;
  }

  /**
   * @param seconds how long an idle socket is kept
   */
  public static void setSocketIdleTime(int seconds) {
    s_socketIdleTime = seconds;
  }
}
