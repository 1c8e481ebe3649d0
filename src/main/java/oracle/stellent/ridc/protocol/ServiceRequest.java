package oracle.stellent.ridc.protocol;

import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.IdcRequestConfig;
import oracle.stellent.ridc.common.util.ServiceLog;
import oracle.stellent.ridc.model.DataBinder;

/**
 * One service request on its way: the client, the user, the binder and the connection of the
 * protocol that carries it.
 *
 * @param <C> the protocol's connection type
 */
public class ServiceRequest<C> {

  private final IdcClient m_client;
  private final IdcContext m_userContext;
  private final DataBinder m_dataBinder;
  private final IdcRequestConfig m_requestConfig;
  private final ServiceLog m_serviceLog;
  private C m_connection;

  public ServiceRequest(IdcClient client, IdcContext userContext, DataBinder dataBinder,
                        IdcRequestConfig requestConfig, ServiceLog serviceLog) {
    m_client = client;
    m_userContext = userContext;
    m_dataBinder = dataBinder;
    m_requestConfig = requestConfig;
    m_serviceLog = serviceLog;
  }

  public IdcClient getClient() {
    return m_client;
  }

  public IdcContext getUserContext() {
    return m_userContext;
  }

  public DataBinder getDataBinder() {
    return m_dataBinder;
  }

  /**
   * @return the request's settings, or null
   */
  public IdcRequestConfig getRequestConfig() {
    return m_requestConfig;
  }

  public ServiceLog getServiceLog() {
    return m_serviceLog;
  }

  public String getService() {
    return m_dataBinder.getLocal("IdcService");
  }

  public C getConnection() {
    return m_connection;
  }

  public void setConnection(C connection) {
    m_connection = connection;
  }
}
