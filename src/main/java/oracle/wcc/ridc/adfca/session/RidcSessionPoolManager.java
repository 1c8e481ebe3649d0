/*
 * Keeps one manager per ADF session scope, which lazily builds and caches RIDC session pools by
 * connection name and disposes of them when the session scope is invalidated. getCurrent finds or
 * creates the manager under a lock on the session scope and registers it as that scope's listener.
 * getSessionPool serves pools from the cache and creates a missing one only for connections that
 * name a session pool credential provider class. scopeInvalidated disposes of each cached pool and
 * starts an empty map.
 */
package oracle.wcc.ridc.adfca.session;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.naming.NamingException;

import oracle.adf.share.ADFContext;
import oracle.adf.share.ADFScope;
import oracle.adf.share.ADFScopeListener;
import oracle.adf.share.logging.ADFLogger;
import oracle.stellent.ridc.IdcClientException;
import oracle.wcc.ridc.adfca.RidcConnection;
import oracle.wcc.ridc.adfca.framework.RidcConnectionUtils;

/**
 * This class represents a Manager of RIDC Session Pools. There is exactly one instance per
 * User Session (of a User logged in via ADF). If no user is logged into ADF, there is at most one of these per session object. 
 *
 */
public final class RidcSessionPoolManager implements ADFScopeListener, Serializable
{
	private static final String CLASS = RidcSessionPoolManager.class.getName();

    private static final String SESSION_OBJECT_NAME = CLASS;

    private String m_SessionObjectName = null;
    /**
     * Transient, so it is null after deserialization. Read it through getConnections, which
     * recreates an empty map in that case.
     */
    private transient Map<String,RidcSessionPool> m_Connections = new HashMap<String, RidcSessionPool>();

    private static final ADFLogger LOGGER = ADFLogger.createADFLogger(RidcSessionPoolManager.class,"oracle.wcc.ridc.adfca.resource.RidcMsgBundle");
    
    public static RidcSessionPoolManager getCurrent()
    {
    	final String METHOD = "getCurrent()";
    	
		LOGGER.entering(CLASS, METHOD);

        ADFContext adfContext = ADFContext.getCurrent();
        ADFScope adfSessionScope = (ADFScope) adfContext.getSessionScope();

        String sessionObjectName = SESSION_OBJECT_NAME;

        // get current user's logged on userName
        String username = adfContext.getSecurityContext().getUserName();
        
        // A user named "jdoe" gets the key CLASS + "_jdoe". A null or empty user name uses CLASS
        // alone, so all anonymous requests in one session share one manager.
        if (username != null && username.length() > 0)
        {
        	sessionObjectName = sessionObjectName + "_" + username;
        }
        
       	RidcSessionPoolManager manager = null;

        // Locking the scope makes the lookup and the put one atomic step. Without it, concurrent
        // requests in one session could each create a manager and register a separate listener.
        synchronized (adfSessionScope) 
        {
        	manager = (RidcSessionPoolManager) adfSessionScope.get(sessionObjectName);
   
        	if (manager == null)
            {
                manager = new RidcSessionPoolManager(sessionObjectName);
                // Registering the manager as a listener is what lets scopeInvalidated dispose of
                // its pools when the session scope ends.
                adfSessionScope.addScopeListener(manager);
                adfSessionScope.put(sessionObjectName, manager);
            }
        }

		LOGGER.exiting(CLASS, METHOD, manager);
        
        return manager;
    }

    private RidcSessionPoolManager(String sessionObjectName)
    {
    	final String METHOD = "RidcSessionPoolManager(String sessionObjectName)";
        
        m_SessionObjectName = sessionObjectName;
        
		LOGGER.logp(ADFLogger.TRACE, CLASS, METHOD, "Creating new RIDC ADF session pool manager, session object name = {0}", sessionObjectName);
    }

    /**
     * Synchronized so two threads missing the cache together cannot each build a pool for the same
     * connection name. A pool stays cached until the session scope is invalidated.
     */
    public synchronized RidcSessionPool getSessionPool(String connectionName)
        throws NamingException, IdcClientException
    {
       	final String METHOD = "getSessionPool(String contentSourceName)";
    	
		LOGGER.entering(CLASS, METHOD, connectionName);

        // attempt a lookup first
        RidcSessionPool sessionPool = getConnections().get(connectionName);
        
        if (sessionPool == null)
        {
            try
            {
                RidcConnection ridcConnection = RidcConnection.getConnection(connectionName);
                
            	// A connection without a credential provider class is rejected with an unchecked
            	// exception carrying a localized message. Nothing is cached, so each later call
            	// checks the connection again.
            	if (null == ridcConnection.getSessionPoolCredentialProviderClass())
                	{
                    	String msg = RidcConnectionUtils.getMessage( LOGGER, "SESSIONPOOL_NOT_SUPPORTED", ridcConnection.getConnectionName() );
                    	throw new RuntimeException(msg);
                	}

            	sessionPool = new RidcSessionPool(ridcConnection);
                
                getConnections().put(connectionName, sessionPool);
                
        		LOGGER.logp(ADFLogger.TRACE, CLASS, METHOD, "Created new RIDC session pool for connection {0} in session pool manager {1}.", new Object[] {connectionName, this});
            }
            catch (IdcClientException e)
            {
                throw e;
            }
            catch (NamingException e)
            {
                throw e;
            }
        }
        
        LOGGER.exiting(CLASS, METHOD, sessionPool);

        return sessionPool;
    }

    public synchronized void scopeInvalidated(String scopeName)
    {
      	final String METHOD = "scopeInvalidated(String scopeName)";
    	
		LOGGER.entering(CLASS, METHOD, scopeName);

        // Callbacks for any other scope name leave the pools untouched.
        if ("sessionScope".equals(scopeName))
        {
        	LOGGER.logp (ADFLogger.TRACE, CLASS, METHOD, "Disposing RIDC ADF session pool manager, session object name = {0}", m_SessionObjectName);
        	
            for (RidcSessionPool sessionPool : getConnections().values())
            {
                sessionPool.dispose();
            }
 
            // Swapping in a new map drops references to the disposed pools, so a later
            // getSessionPool on this manager builds fresh ones.
            m_Connections = new HashMap<String, RidcSessionPool>();
        }
    }

    private Map<String,RidcSessionPool> getConnections()
    {
        if ( m_Connections == null )
        {
        	m_Connections = new HashMap<String, RidcSessionPool>();
        }
        
        return m_Connections;
    }

    @Override
    public String toString()
    {
        // Adds the session object name to the default identity string, so trace messages that
        // print the manager show which session key it serves.
        return super.toString() + ", " + m_SessionObjectName;
    }
}
