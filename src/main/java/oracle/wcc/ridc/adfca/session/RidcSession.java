/*
 * Binds one RIDC connection to one fixed user context so that callers can build binders and send
 * service requests without passing the context each time. Each request method fetches the client
 * from the connection on every call and pairs it with the context given at construction. Logout
 * hands that same context back to the connection.
 */
package oracle.wcc.ridc.adfca.session;

import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.IdcRequestConfig;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.protocol.ServiceResponse;
import oracle.wcc.ridc.adfca.RidcConnection;

/**
 * This class is a wrapper for RIDC interface usage.
 */
public class RidcSession
{
    private final RidcConnection m_Connection;
    private final IdcContext m_IdcContext;

    /**
     * Both values are stored as given, with no null check, so a null connection fails only when a
     * method first uses it.
     */
    public RidcSession(RidcConnection connection, IdcContext idcContext)
    {
        m_Connection = connection;
        m_IdcContext = idcContext;
    }

    protected RidcConnection getConnection()
    {
        return m_Connection;
    }

    /**
     * call this to explicitly logout this session
     */
    public void logout()
    {
        RidcConnection connection = getConnection();
        IdcContext idcContext = getIdcContext();
        connection.logout(idcContext);  
    }
    
    public IdcClient getIdcClient()
    {
        RidcConnection connection = getConnection();
        return connection.getIdcClient();
    }

    public IdcContext getIdcContext()
    {
        return m_IdcContext;
    }

    public DataBinder createBinder()
    {
        IdcClient idcClient = getIdcClient();
        return idcClient.createBinder();
    }

    /**
     * Uses the client's default request settings; the overload below passes an explicit request
     * configuration along with the same context.
     */
    public ServiceResponse sendRequest(DataBinder binder)
        throws IdcClientException
    {
        IdcClient idcClient = getIdcClient();
        IdcContext idcContext = getIdcContext();
        return idcClient.sendRequest(idcContext, binder);
    }

    public ServiceResponse sendRequest(DataBinder binder, IdcRequestConfig requestConfig)
        throws IdcClientException
    {
        IdcClient idcClient = getIdcClient();
        IdcContext idcContext = getIdcContext();
        return idcClient.sendRequest(idcContext, binder, requestConfig);
    }
}
