/*
 * Turns message keys into finished text: each public method passes its key and arguments to one
 * helper, which loads the RIDCResources bundle for the default locale and fills the pattern's
 * placeholders in argument order. Nothing is cached here; each call asks ResourceBundle, which
 * keeps loaded bundles itself.
 */
package oracle.stellent.ridc.i18n.locale;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The messages of RIDC, one method a key, in the default locale's language.
 */
public class RIDCMessages {

  /**
   * Base name of the bundle; ResourceBundle tries the locale-suffixed names of it first, then this
   * one.
   */
  private static final String BUNDLE = "oracle.stellent.ridc.i18n.RIDCResources";

  private static String format(String key, Object... args) {
    // Reads the JVM default locale on each call, so changing the default changes later messages; a
    // key missing from every candidate bundle throws MissingResourceException.
    String pattern = ResourceBundle.getBundle(BUNDLE, Locale.getDefault()).getString(key);
    // Example: FILTER_MANAGER_NO_SLOTS_LEFT with ("a.F", "5", "1000") gives "Unable to register
    // filter a.F, no slots left between 5 and 1000". Arguments passed as numbers would get locale
    // grouping, e.g. 1000 as 1,000; IdcFilterManager passes its slots as strings and so gets 1000.
    return MessageFormat.format(pattern, args);
  }

  public static String http_utils_invalid_client_lib(Object library) {
    return format("HTTP_UTILS_INVALID_CLIENT_LIB", library);
  }

  public static String convenience_usersecurity_null_dataobject_not_allowed() {
    return format("CONVENIENCE_USERSECURITY_NULL_DATAOBJECT_NOT_ALLOWED");
  }

  public static String convenience_usersecurity_null_cacheid_not_allowed() {
    return format("CONVENIENCE_USERSECURITY_NULL_CACHEID_NOT_ALLOWED");
  }

  public static String filter_manager_no_slots_left(Object filter, Object from, Object to) {
    return format("FILTER_MANAGER_NO_SLOTS_LEFT", filter, from, to);
  }

  public static String model_resultset_not_found(Object name) {
    return format("MODEL_RESULTSET_NOT_FOUND", name);
  }

  public static String serialize_resultset_malformed() {
    return format("SERIALIZE_RESULTSET_MALFORMED");
  }

  public static String serialize_response_error() {
    return format("SERIALIZE_RESPONSE_ERROR");
  }

  public static String protocol_unable_to_obtain_connection(Object seconds) {
    return format("PROTOCOL_UNABLE_TO_OBTAIN_CONNECTION", seconds);
  }

  public static String protocol_jaxws_authenticate_user_cookie_found(Object user, Object hash, Object cookie) {
    return format("PROTOCOL_JAXWS_AUTHENTICATE_USER_COOKIE_FOUND", user, hash, cookie);
  }

  /**
   * The four values fill the placeholders in order: user, context hash, expected cookie and found
   * cookie.
   */
  public static String protocol_jaxws_authenticate_user_cookie_not_found(Object user, Object hash, Object expected,
                                                                         Object found) {
    return format("PROTOCOL_JAXWS_AUTHENTICATE_USER_COOKIE_NOT_FOUND", user, hash, expected, found);
  }

  public static String client_invalid_url(Object url) {
    return format("CLIENT_INVALID_URL", url);
  }

  public static String protocol_malformed_connection_string(Object connectionString) {
    return format("PROTOCOL_MALFORMED_CONNECTION_STRING", connectionString);
  }

  /**
   * The kind fills the word before "file" and the file fills the brackets.
   */
  public static String protocol_not_a_valid_keystore(Object kind, Object file) {
    return format("PROTOCOL_NOT_A_VALID_KEYSTORE", kind, file);
  }

  public static String protocol_not_a_valid_algorithm(Object algorithm, Object detail) {
    return format("PROTOCOL_NOT_A_VALID_ALGORITHM", algorithm, detail);
  }

  public static String protocol_no_headers_from_input() {
    return format("PROTOCOL_NO_HEADERS_FROM_INPUT");
  }
}
