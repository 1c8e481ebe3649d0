/*
 * Holds the default English message patterns by key, which RIDCMessages looks up through
 * ResourceBundle and fills in with MessageFormat.
 */
package oracle.stellent.ridc.i18n;

import java.util.ListResourceBundle;

/**
 * The English messages of RIDC, which the translated bundles fall back on.
 */
public class RIDCResources extends ListResourceBundle
{
  @Override
  public Object[][] getContents()
  {
    // Returns the shared array itself; ListResourceBundle reads it to build its key lookup.
    return contents;
  }

  /**
   * Each entry is a key and a MessageFormat pattern: {n} takes the n-th argument, and a doubled
   * single quote prints one quote, so ''{0}'' shows the value between quotes; a lone quote would
   * instead start quoted text and hide the placeholders after it. Keys must match the ones
   * RIDCMessages passes, or the lookup throws MissingResourceException.
   */
  final static Object[][] contents =
  {
    {"HTTP_UTILS_INVALID_CLIENT_LIB", "Invalid http client library {0}"},
    {"CONVENIENCE_USERSECURITY_NULL_DATAOBJECT_NOT_ALLOWED", "Null DataObject not allowed"},
    {"CONVENIENCE_USERSECURITY_NULL_CACHEID_NOT_ALLOWED", "Null CacheId, or a CacheId with a null or empty user name, is not allowed"},
    {"FILTER_MANAGER_NO_SLOTS_LEFT", "Unable to register filter {0}, no slots left between {1} and {2}"},
    {"MODEL_RESULTSET_NOT_FOUND", "ResultSet ''{0}'' not found in binder"},
    {"SERIALIZE_RESULTSET_MALFORMED", "The result set is malformed"},
    {"SERIALIZE_RESPONSE_ERROR", "Unable to parse response string"},
    {"PROTOCOL_UNABLE_TO_OBTAIN_CONNECTION", "Unable to obtain connection from pool after waiting {0} seconds"},
    {"PROTOCOL_JAXWS_AUTHENTICATE_USER_COOKIE_FOUND", "Authentication cookie found: user ''{0}'', IdcContext hash {1}, cookie ''{2}''"},
    {"PROTOCOL_JAXWS_AUTHENTICATE_USER_COOKIE_NOT_FOUND", "Authentication cookie not found: user ''{0}'', IdcContext hash {1}, expected ''{2}'', found ''{3}''"},
    {"CLIENT_INVALID_URL", "Invalid URL ''{0}'' specified"},
    {"PROTOCOL_MALFORMED_CONNECTION_STRING", "Malformed connection string: {0}"},
    {"PROTOCOL_NOT_A_VALID_KEYSTORE", "{0} file [{1}] is not a valid keystore"},
    {"PROTOCOL_NOT_A_VALID_ALGORITHM", "Algorithm [{0}] is not a valid algorithm {1}"},
    {"PROTOCOL_NO_HEADERS_FROM_INPUT", "Did not read any headers from input"},
  };
}
