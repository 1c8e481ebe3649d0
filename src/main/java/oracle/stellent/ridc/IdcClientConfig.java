package oracle.stellent.ridc;

/**
 * Settings common to every protocol. Each protocol's configuration extends it.
 */
public class IdcClientConfig {

  /** No bound on the requests a client runs at once. */
  public static final String CONNECTION_POOL_SIMPLE = "simple";
  /** At most {@link #getConnectionSize()} requests at once. */
  public static final String CONNECTION_POOL_POOL = "pool";

  private final String m_connectionString;
  private int m_socketTimeout = 60000;
  private String m_connectionPool = CONNECTION_POOL_SIMPLE;
  private int m_connectionSize = 20;
  private int m_connectionWaitTime = 30000;

  public IdcClientConfig(String connectionString) {
    m_connectionString = connectionString;
  }

  public String getConnectionString() {
    return m_connectionString;
  }

  /**
   * @return the socket timeout in milliseconds
   */
  public int getSocketTimeout() {
    return m_socketTimeout;
  }

  public void setSocketTimeout(int socketTimeout) {
    m_socketTimeout = socketTimeout;
  }

  /**
   * @return {@value #CONNECTION_POOL_SIMPLE} or {@value #CONNECTION_POOL_POOL}
   */
  public String getConnectionPool() {
    return m_connectionPool;
  }

  public void setConnectionPool(String connectionPool) {
    m_connectionPool = connectionPool;
  }

  public int getConnectionSize() {
    return m_connectionSize;
  }

  public void setConnectionSize(int connectionSize) {
    m_connectionSize = connectionSize;
  }

  /**
   * @return milliseconds a request waits for a free place in the pool
   */
  public int getConnectionWaitTime() {
    return m_connectionWaitTime;
  }

  public void setConnectionWaitTime(int connectionWaitTime) {
    m_connectionWaitTime = connectionWaitTime;
  }
}
