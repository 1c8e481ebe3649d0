package oracle.stellent.ridc.auth.impl;

import oracle.stellent.ridc.auth.Credentials;

/**
 * Credentials that name a user without a password.
 */
public class UserNameOnlyCredentials implements Credentials.UserNameOnlyCredentials {

  private final String m_userName;

  public UserNameOnlyCredentials(String userName) {
    m_userName = userName;
  }

  @Override
  public String getUserName() {
    return m_userName;
  }
}
