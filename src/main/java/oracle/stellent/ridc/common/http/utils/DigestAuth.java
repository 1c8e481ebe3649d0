/*
 * Computes the A1 hash of Digest authentication as lowercase hex.
 */
package oracle.stellent.ridc.common.http.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * HTTP Digest authentication.
 */
public class DigestAuth {

  /**
   * @return the hex MD5 of {@code user:realm:password}, the A1 of Digest authentication
   */
  public static String hexMD5EncodedUserNamePasswordRealm(String user, char[] password, String realm) {
    // A null realm or password becomes empty: user u, null realm and password p give u::p.
    String a1 = user + ":" + (realm == null ? "" : realm) + ":" + (password == null ? "" : new String(password));
    try {
      StringBuilder sb = new StringBuilder();
      for (byte b : MessageDigest.getInstance("MD5").digest(a1.getBytes(StandardCharsets.UTF_8))) {
        // %02x keeps the leading zero of each byte, so the 16 MD5 bytes always give 32 characters.
        sb.append(String.format("%02x", b));
      }
      return sb.toString();
    } catch (NoSuchAlgorithmException e) {
      // Every Java platform must provide MD5, so this only turns the checked exception into an
      // unchecked one.
      throw new IllegalStateException(e);
    }
  }
}
