package oracle.stellent.ridc;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import oracle.stellent.ridc.common.log.ILog;
import oracle.stellent.ridc.common.log.LogFactory;
import oracle.stellent.ridc.common.log.Timer;
import oracle.stellent.ridc.common.util.ServiceLog;
import oracle.stellent.ridc.i18n.locale.RIDCMessages;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.protocol.ServiceRequest;
import oracle.stellent.ridc.protocol.ServiceResponse;

/**
 * Sends service requests to one content server over the protocol of its configuration.
 */
public abstract class IdcClient {

  private static final String VERSION = readVersion();

  private final ILog m_log = LogFactory.getLog(IdcClient.class);
  private final IdcClientManager m_clientManager;
  private final IdcClientConfig m_config;
  private Semaphore m_pool;
  private int m_poolSize;

  protected IdcClient(IdcClientManager clientManager, IdcClientConfig config) {
    m_clientManager = clientManager;
    m_config = config;
  }

  public IdcClientConfig getConfig() {
    return m_config;
  }

  public IdcClientManager getClientManager() {
    return m_clientManager;
  }

  /**
   * @return the version of this build of RIDC
   */
  public String getVersion() {
    return VERSION;
  }

  public DataBinder createBinder() {
    return m_clientManager.getDataFactory().createDataBinder();
  }

  public ServiceResponse sendRequest(IdcContext userContext, DataBinder binder) throws IdcClientException {
    return sendRequest(userContext, binder, null);
  }

  /**
   * Sends the binder as the user of the context, with {@code IsJava=1} so that the server answers
   * binders in HDA. The response holds its place in the connection pool until it is closed.
   */
  public ServiceResponse sendRequest(IdcContext userContext, DataBinder binder, IdcRequestConfig requestConfig)
    throws IdcClientException {
    binder.putLocal("IsJava", "1");
    ServiceLog serviceLog = new ServiceLog();
    ServiceRequest<Object> request = new ServiceRequest<Object>(this, userContext, binder, requestConfig, serviceLog);
    Timer timer = ServiceLog.getTimerProvider().createTimer("request", request.getService(), "Service Request");
    timer.start();
    if (m_log.isLogEnabled(ILog.Level.DEBUG)) {
      m_log.log(String.format("[->]%s %s as '%s' to %s", serviceLog.getLogId(), request.getService(),
                              userContext.getUser(), m_config.getConnectionString()), ILog.Level.DEBUG);
    }
    Runnable release = acquire();
    ServiceResponse response = null;
    try {
      response = execute(request);
      response.addCloseAction(release);
      return response;
    } finally {
      if (response == null) {
        release.run();
      }
      timer.stop();
      if (m_log.isLogEnabled(ILog.Level.DEBUG)) {
        m_log.log(String.format("[<-]%s %s %s", serviceLog.getLogId(), request.getService(),
                                timer.getElapsedTimeString()), ILog.Level.DEBUG);
      }
    }
  }

  /**
   * Ends the session of the context: its session cookies are forgotten.
   */
  public void logout(IdcContext userContext) {
    userContext.clearCookies();
  }

  /**
   * Sends the request over this client's protocol.
   */
  protected abstract ServiceResponse execute(ServiceRequest<Object> request) throws IdcClientException;

  /**
   * Takes a place in the pool when the configuration asks for one.
   *
   * @return the action that gives the place back
   */
  private Runnable acquire() throws IdcClientException {
    if (!IdcClientConfig.CONNECTION_POOL_POOL.equals(m_config.getConnectionPool())) {
      return new Runnable() {
        @Override
        public void run() {
        }
      };
    }
    Semaphore pool = getPool();
    int waitTime = m_config.getConnectionWaitTime();
    try {
      if (!pool.tryAcquire(waitTime, TimeUnit.MILLISECONDS)) {
        throw new IdcClientException(RIDCMessages.protocol_unable_to_obtain_connection(waitTime / 1000.0));
      }
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new IdcClientException(e);
    }
    return new Runnable() {
      @Override
      public void run() {
        pool.release();
      }
    };
  }

  private synchronized Semaphore getPool() {
    int size = m_config.getConnectionSize();
    if (m_pool == null || m_poolSize != size) {
      m_pool = new Semaphore(size);
      m_poolSize = size;
    }
    return m_pool;
  }

  private static String readVersion() {
    Properties properties = new Properties();
    try (InputStream in = IdcClient.class.getResourceAsStream("version.properties")) {
      properties.load(in);
    } catch (IOException | NullPointerException e) {
      return "unknown";
    }
    return properties.getProperty("version");
  }
}
