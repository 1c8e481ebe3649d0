package oracle.stellent.ridc.common.http.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * HTTP Basic authentication.
 */
public class BasicAuth {

  /**
   * @return the Base64 of {@code user:password}, as the Basic authorization carries it
   */
  public static String base64EncodedUserNamePassword(String user, char[] password) {
    String pair = user + ":" + (password == null ? "" : new String(password));
    return Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8));
  }
}
