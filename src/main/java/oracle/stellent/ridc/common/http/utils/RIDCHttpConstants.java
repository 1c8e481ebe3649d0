package oracle.stellent.ridc.common.http.utils;

/**
 * Constants of the HTTP protocol.
 */
public class RIDCHttpConstants {

  /**
   * The HTTP libraries that can send the requests.
   */
  public enum HttpLibrary {
    apache4, oracle, httpurlconnection
  }
}
