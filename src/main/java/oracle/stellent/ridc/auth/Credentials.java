package oracle.stellent.ridc.auth;

/**
 * Credentials an {@link oracle.stellent.ridc.IdcContext} presents to the content server.
 */
public interface Credentials {

  String getUserName();

  default String getCredentialsClassName() {
    return getClass().getName();
  }

  /**
   * User name and password.
   */
  interface BasicCredentials extends Credentials {
    char[] getPassword();
  }

  /**
   * A user name only, for protocols where the server trusts the client.
   */
  interface UserNameOnlyCredentials extends Credentials {
  }
}
