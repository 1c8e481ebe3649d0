package oracle.stellent.ridc.common.http.utils;

/**
 * Constants of the HTTP protocol.
 */
public final class RIDCHttpConstants {

  private RIDCHttpConstants() {
  }

  /**
   * The HTTP libraries that can send the requests.
   */
  public enum HttpLibrary {
    apache4, oracle, httpurlconnection
  }
}
