/*
 * Supplies the English texts of the adapter's log and exception messages as a ListResourceBundle,
 * keyed by constant names. Texts hold numbered placeholders such as {0} and {1}, which are filled
 * from the arguments in the order the caller supplies them. Texts that only confirm a password was
 * set take just the connection name.
 */
package oracle.wcc.ridc.adfca.resource;

import java.util.ListResourceBundle;

/**
 * Messages that the adapter logs and puts in its exceptions.
 */
public class RidcMsgBundle extends ListResourceBundle {

  /**
   * Each row pairs a key, which is what callers look up, with its text. Rows with more
   * placeholders need that many arguments, e.g. SERVICE_EXCEPTION takes six: connection, service,
   * status, message, user and operation, while JAXWS_STACK_INVALID and HTTP_LIBRARY_INVALID take
   * the rejected value in {1} and the allowed ones in {2}. The HTTPSTATUS_ rows give texts for the
   * HTTP statuses, some with a detail in {0}. The comma after the last row is allowed by Java
   * array syntax.
   */
  private static final Object[][] s_contents = {
    {"CONNECTION_NOT_FOUND", "Connection {0} was not found."},
    {"NOT_RIDC_CONNECTION_ERROR", "Connection {0} is of class {1}, not a WebCenter Content connection."},
    {"CONNECTION_URL_INVALID", "Connection {0}: connection URL \"{1}\" is not valid."},
    {"SOCKET_TIMEOUT_INVALID", "Connection {0}: socket timeout {1} must be greater than 0."},
    {"POOL_SIZE_INVALID", "Connection {0}: connection pool size {1} must be greater than 0."},
    {"CONNECTION_WAITTIME_INVALID", "Connection {0}: connection wait time {1} must not be negative."},
    {"CUSTOM_POOL_METHOD", "Connection {0}: connection pool method {1} is neither simple nor pool."},
    {"JAXWS_STACK_INVALID", "Connection {0}: JAX-WS stack {1} is not one of: {2}."},
    {"HTTP_LIBRARY_INVALID", "Connection {0}: HTTP library {1} is not one of: {2}."},
    {"CREDENTIALPROVIDER_CLASS_NOTFOUND", "Connection {0}: credential provider class {1} was not found."},
    {"CREDENTIALPROVIDER_CLASS_INVALID", "Connection {0}: credential provider class {1} cannot be instantiated."},
    {"RIDC_CONNECTION_VALIDATION_FAILURE", "Connection {0} has settings that are not valid; see the log."},
    {"RIDC_VERSION", "RIDC version {0}"},
    {"PING_SUCCESS", "Connection {0}: content server answered the ping as user {1}."},
    {"PING_FAILURE", "Content server at {0} of connection {1} did not answer the ping."},
    {"SOCKET_TIMEOUT_SET", "Connection {0}: socket timeout set to {1} seconds."},
    {"POOL_METHOD_SET", "Connection {0}: connection pool method set to {1}."},
    {"POOL_SIZE_SET", "Connection {0}: connection pool size set to {1}."},
    {"CONNECTION_WAITTIME_SET", "Connection {0}: connection wait time set to {1}."},
    {"IDCS_ALGORITHM_SET", "Connection {0}: SSL algorithm set to {1}."},
    {"IDCS_KEYSTORE_SET", "Connection {0}: key store file set to {1}."},
    {"IDCS_KEYSTOREPASSWORD_SET", "Connection {0}: key store password set."},
    {"IDCS_KEYSTOREALIAS_SET", "Connection {0}: key store alias set to {1}."},
    {"IDCS_KEYSTOREALIASPASSWORD_SET", "Connection {0}: key store alias password set."},
    {"IDCS_TRUSTMANAGER_SET", "Connection {0}: trust store file set to {1}."},
    {"IDCS_TRUSTMANAGERPASSWORD_SET", "Connection {0}: trust store password set."},
    {"HTTP_LIBRARY_SET", "Connection {0}: HTTP library set to {1}."},
    {"JAXWS_INSTANCENAME_EMPTY", "Connection {0}: the JAX-WS server instance name is empty; the default is {1}."},
    {"JAXWS_INSTANCENAME_SET", "Connection {0}: JAX-WS server instance name set to {1}."},
    {"JAXWS_STACK_SET", "Connection {0}: JAX-WS stack set to {1}."},
    {"JAXWS_POLICY_SET", "Connection {0}: JAX-WS client security policy set to {1}."},
    {"JAXWS_POLICY_GPA", "Connection {0}: no JAX-WS client security policy set; the globally attached policy applies."},
    {"JAXWS_JPSCONFIGFILE_SET", "Connection {0}: JPS configuration file set to {1}."},
    {"JAXWS_STACKOPTIMIZATIONSSKIPPED_SET", "Connection {0}: JAX-WS stack optimizations skipped set to {1}."},
    {"JAXWS_IDENTITYSWITCH_FILTER_REGISTERED", "Connection {0}: identity switch filter registered."},
    {"RIDC_FILTER_REGISTRATION_FAILURE", "Connection {0}: the RIDC filter could not be registered."},
    {"CONNECTION_MAP_DISPOSED", "The map of RIDC connections was disposed."},
    {"SERVICE_EXCEPTION", "Connection {0}: service {1} failed with status {2}: {3} (user {4}, operation {5})."},
    {"RIDC_EXCEPTION", "Connection {0}: operation {1} failed: {2}"},
    {"CREDENTIALS_NOT_SET", "Connection {0} has no credentials configured."},
    {"USERNAME_INVALID", "Connection {0}: user name \"{1}\" is not valid."},
    {"IMPERSONATEE_INVALID", "Impersonatee \"{0}\" is not valid."},
    {"IMPERSONATION_DISABLED", "Connection {0} does not allow impersonation with credentials {1}."},
    {"IMPERSONATION_FAILED", "Connection {0}: impersonation of {1} by {2} failed; the server runs as {3}."},
    {"USER_NOT_AUTHENTICATED", "The user of the ADF security context is not authenticated."},
    {"SESSIONPOOL_NOT_SUPPORTED", "Connection {0} does not support session pools."},
    {"HTTPSTATUS_BAD_REQUEST", "Bad request ({0})."},
    {"HTTPSTATUS_FORBIDDEN", "Method {0} is not allowed."},
    {"HTTPSTATUS_NOTFOUND", "The requested content was not found."},
    {"HTTPSTATUS_NOTMODIFIED", "Not modified ({0})."},
    {"HTTPSTATUS_NOT_ACCEPTABLE", "Not acceptable ({0})."},
    {"HTTPSTATUS_PRECONDITION_FAILED", "Precondition failed ({0})."},
    {"HTTPSTATUS_INTERNAL_SERVER_ERROR", "Internal server error."},
  };

  @Override
  protected Object[][] getContents() {
    // The base class builds its lookup from this array. The same array is returned on every call,
    // so callers must not change its rows.
    return s_contents;
  }
}
