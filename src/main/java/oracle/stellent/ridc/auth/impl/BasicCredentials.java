/*
 * Holds a user name and password as given; getPassword returns the very array passed in, so later
 * changes to that array show through.
 */
package oracle.stellent.ridc.auth.impl;

import oracle.stellent.ridc.auth.Credentials;

/**
 * User name and password credentials.
 */
public class BasicCredentials implements Credentials.BasicCredentials {

  private final String m_userName;
  private final char[] m_password;

  public BasicCredentials(String userName, char[] password) {
    m_userName = userName;
    m_password = password;
  }

  @Override
  public String getUserName() {
    return m_userName;
  }

  @Override
  public char[] getPassword() {
    return m_password;
  }
}
