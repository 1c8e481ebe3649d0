package oracle.stellent.ridc.auth.impl;

import oracle.stellent.ridc.auth.Credentials;

/**
 * Credentials of an application, named by the key under which its credentials are stored.
 */
public class AppIdClientCredentials implements Credentials {

  private final String m_appId;

  public AppIdClientCredentials(String appId) {
    m_appId = appId;
  }

  public String getAppId() {
    return m_appId;
  }

  /**
   * @return the application id, which stands for the user
   */
  @Override
  public String getUserName() {
    return m_appId;
  }
}
