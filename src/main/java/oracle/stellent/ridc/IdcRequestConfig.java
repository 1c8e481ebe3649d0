package oracle.stellent.ridc;

/**
 * Settings of a single request that take precedence over the client configuration.
 */
public class IdcRequestConfig {

  private int m_connectTimeout;
  private int m_readTimeout;

  /**
   * @return connect timeout in milliseconds, 0 for none
   */
  public int getConnectTimeout() {
    return m_connectTimeout;
  }

  public void setConnectTimeout(int connectTimeout) {
    m_connectTimeout = connectTimeout;
  }

  /**
   * @return read timeout in milliseconds, 0 for none
   */
  public int getReadTimeout() {
    return m_readTimeout;
  }

  public void setReadTimeout(int readTimeout) {
    m_readTimeout = readTimeout;
  }
}
