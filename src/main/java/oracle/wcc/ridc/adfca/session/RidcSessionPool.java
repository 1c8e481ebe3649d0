/*
 * Keeps reusable RIDC sessions for one connection in two lists, free and active, and each list has
 * its own lock. getSession takes the first free entry that passes its expiry or ping check, or
 * else builds a new session from a credential provider, and then records the entry as active.
 * release finds the entry by identity and moves it back to the free list. Entries hold sessions
 * through soft references and carry a three-minute validity window that is renewed after each
 * successful check. A static per-thread counter rises on each acquire and falls on each matched
 * release.
 */
package oracle.wcc.ridc.adfca.session;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import oracle.adf.share.logging.ADFLogger;
import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.auth.Credentials;
import oracle.stellent.ridc.auth.impl.AppIdClientCredentials;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.protocol.ServiceResponse;
import oracle.wcc.ridc.adfca.RidcConnection;
import oracle.wcc.ridc.adfca.session.auth.RidcCredentialProvider;

/**
 * 
 * This class is the central point holding all open {@link RidcSession} instances.
 */
public class RidcSessionPool
{
    private static final String CLASS = RidcSessionPool.class.getName();
	private final static ADFLogger LOGGER = ADFLogger.createADFLogger(RidcSessionPool.class, "oracle.wcc.ridc.adfca.resource.RidcMsgBundle");
	
    /** how often are active session checked if they are still connected */
    private static final long CONN_HEALTH_CHECK_INTERVAL = 180000L; // 3 minutes

    private final List<SessionPoolEntry> m_FreeSessions = new ArrayList<SessionPoolEntry>();
    private final List<SessionPoolEntry> m_ActiveSessions = new ArrayList<SessionPoolEntry>();
    private final RidcConnection m_RidcConnection;

    private final String m_ConnectionName;

    /**
     * True for JAX-WS or HTTP connections; only then does an expired entry ping the server before
     * reuse, otherwise a live reference alone renews it.
     */
    private final Boolean m_DeepConnectionTestRequired;
        
    public RidcSessionPool(RidcConnection ridcConnection)
    {
        m_RidcConnection = ridcConnection;
        m_ConnectionName = ridcConnection.getConnectionName();   
        m_DeepConnectionTestRequired = ridcConnection.isJaxwsConnection() || ridcConnection.isHttpConnection();
    }

    /**
     * Return an existing or create a new {@link RidcSession} as needed.
     */
    public RidcSession getSession()
    {
		final String METHOD = "getSession()";
		
		LOGGER.entering(CLASS, METHOD);

		SessionPoolEntry validSession = null;
		RidcSession returnSession = null;

        // Every examined entry is removed from the free list, valid or not, so entries that fail
        // their check are dropped here without being disposed; the scan stops at the first valid
        // one.
        synchronized (m_FreeSessions)
        {
        	ListIterator<SessionPoolEntry> freeSessions = m_FreeSessions.listIterator();
        	
            while (validSession == null && freeSessions.hasNext())
            {
                SessionPoolEntry candidateSession = freeSessions.next();
                returnSession = candidateSession.getSession();
                
                freeSessions.remove();
                
                // This can run a server ping while the free-list lock is held, so other getSession
                // callers and releases into the free list wait for it.
                if (candidateSession.isValid())
                {
                	validSession = candidateSession;
                }
            }
        }

        if (validSession == null)
        {
        	// Clears the reference left from a rejected candidate, so only a newly built session
        	// is returned.
        	returnSession = null;
       	
        	Class credProvClass =  m_RidcConnection.getSessionPoolCredentialProviderClass();
        	// A null or false property both mean no fallback; only an explicit TRUE enables it.
        	boolean anonymousFallbackAllowed = Boolean.TRUE.equals(m_RidcConnection.getPropSessionPoolAnonymousFallback());
       		RidcCredentialProvider credProvInstance = null;
        	try
			{
				// A fresh provider is created reflectively on every pool miss, so the class needs
				// an accessible no-argument constructor; failures are logged and rethrown
				// unchecked, leaving both lists and the thread counter unchanged.
				credProvInstance = (RidcCredentialProvider) credProvClass.newInstance();
			} 
        	catch (InstantiationException e)
			{
				LOGGER.logp(ADFLogger.ERROR, CLASS, METHOD, "CREDENTIALPROVIDER_CLASS_INVALID", new Object[] {m_RidcConnection.getConnectionName(), credProvClass.getName()}, e );
				throw new RuntimeException (e);
			}
        	catch (IllegalAccessException e)
			{
				LOGGER.logp(ADFLogger.ERROR, CLASS, METHOD, "CREDENTIALPROVIDER_CLASS_INVALID", new Object[] {m_RidcConnection.getConnectionName(), credProvClass.getName()}, e );
				throw new RuntimeException (e);
			}
        	
        	IdcContext userContext = credProvInstance.getCredential(m_RidcConnection,  anonymousFallbackAllowed);

        	// create the new session using the connection and the user context  		
    		returnSession = new RidcSession ( m_RidcConnection, userContext);

    		// encapsulate within the pool entry for later use.
            validSession = new SessionPoolEntry(returnSession);
        }

        // The free-list lock is already released here; this class never holds both locks at once,
        // which keeps it clear of lock-order deadlock with release.
        synchronized (m_ActiveSessions)
        {
            m_ActiveSessions.add(validSession);
        }
        
        sessionAcquired();
        
        LOGGER.exiting(CLASS, METHOD, returnSession);
    
        return returnSession;
    }

    public String getConnectionName()
    {
        return m_ConnectionName;
    }

    /**
     * Add the specified session to the free session pool.
     * 
     * @param session
     */
    public void release(RidcSession session)
    {
		final String METHOD = "release(RidcSession session)";
		
		LOGGER.entering(CLASS, METHOD);
    	
		// A null session returns at once, with no change to the thread counter.
		if (session == null)
		{
			return;
		}
		
        SessionPoolEntry sessionPoolEntry = null;

        synchronized (m_ActiveSessions)
        {
        	ListIterator<SessionPoolEntry> activeSessions = m_ActiveSessions.listIterator();
            
            // Matches by reference identity, not equals; a session not in the active list, such as
            // one released twice, is neither added to the free list nor uncounted.
            while (sessionPoolEntry == null && activeSessions.hasNext())
            {
                sessionPoolEntry = activeSessions.next();

                if (sessionPoolEntry.getSession() == session)
                {
                	activeSessions.remove();
                }
                else
                {
                    sessionPoolEntry = null;
                }
            }
        }

        if (sessionPoolEntry != null)
        {
            synchronized (m_FreeSessions)
            {
                m_FreeSessions.add(sessionPoolEntry);
            }
            
            sessionReleased();
        }
    }

    /**
     * Dispose all cached sessions.
     */
    public void dispose()
    {
		// Only free entries are logged out and cleared; active sessions stay in the active list
		// and rejoin the free list if released after this call.
		final String METHOD = "dispose()";
		
		LOGGER.entering(CLASS, METHOD);
		
        // dispose FreeSessions
        synchronized (m_FreeSessions)
        {
        	ListIterator<SessionPoolEntry> freeSessions = m_FreeSessions.listIterator();
            
            while (freeSessions.hasNext())
            {
                SessionPoolEntry sessionPoolEntry = freeSessions.next();
                sessionPoolEntry.dispose();
                freeSessions.remove();
            }
        }
    }

    
    /**
     * Simple wrapper with expiration.
     */
    private class SessionPoolEntry
    {
        /**
         * Epoch milliseconds after which the entry needs a fresh check; dispose sets it to zero.
         */
        private long m_ValidUntil = 0;

        private final Reference<RidcSession> m_Session;
        
        private SessionPoolEntry(RidcSession session)
        {            
        	// The soft reference lets the garbage collector reclaim an idle session under memory
        	// pressure, after which the entry reads as invalid.
        	m_Session = new SoftReference<RidcSession>(session);

        	long now = System.currentTimeMillis();

            // A new entry starts with a full 180000 ms window, so reuse within three minutes skips
            // any check.
            m_ValidUntil = now + CONN_HEALTH_CHECK_INTERVAL;
        }

        private boolean isValid()
        {
    		final String METHOD = "isValid()";
    		
    		LOGGER.entering(CLASS, METHOD);

        	long now = System.currentTimeMillis();
          
            // Example: an entry created at t and checked at t+200000 ms is past t+180000, so
            // isConnected runs and, if it succeeds, sets the deadline to the check time plus
            // 180000 ms.
            boolean result = (m_Session.get() != null && now < m_ValidUntil) ? true : isConnected();
            
    		LOGGER.exiting(CLASS, METHOD, result);
    		
            return result;
        }

        private boolean isConnected()
        {
			final String METHOD = "isConnected()";
			
			LOGGER.entering(CLASS, METHOD);
			
            boolean connected = true;

            if (m_Session.get() == null)
            {
                connected = false;
            }
            else
            {
                // Connections that are neither HTTP nor JAX-WS count as connected whenever the
                // session reference is still live.
                connected = (m_DeepConnectionTestRequired) ? deepConnectionTest() : true;
            }

            if (connected)
            {
                m_ValidUntil = System.currentTimeMillis() + CONN_HEALTH_CHECK_INTERVAL;
            }

    		LOGGER.exiting(CLASS, METHOD, connected);
    		
            return connected;
        }

        private boolean deepConnectionTest()
        {
    		final String METHOD = "deepConnectionTest()";
    		
    		LOGGER.entering(CLASS, METHOD, m_ConnectionName);
        	
    		boolean result = false;
    		
    		// Resolves to this entry's own getSession, not the pool's, so the ping uses the pooled
    		// session instead of acquiring another.
    		RidcSession session = getSession();
    		ServiceResponse response = null;
    		
    		if (session != null)
    		{
                try
                {
                	LOGGER.logp(ADFLogger.TRACE, CLASS, METHOD, "Pinging server for connection: " + m_ConnectionName);
                	
                	IdcClient idcClient = session.getIdcClient();
                	IdcContext idcContext = session.getIdcContext();
                	DataBinder binder = idcClient.createBinder();
                	binder.putLocal("IdcService", "PING_SERVER");
                	
                	// Anonymous contexts add IsAllowAnonymous=1 to the ping request.
                	if (idcContext.getUser().equals("anonymous"))
                	{
                		binder.putLocal("IsAllowAnonymous", "1");
                	}
                	
                	response = idcClient.sendRequest(idcContext, binder);
                	binder = response.getResponseAsBinder();
    
                	String impersonatee = idcContext.retrieveImpersonatee();
                	
        	        // The ping also checks impersonation: when the context names an impersonatee,
        	        // the dUser returned by the server must equal it; otherwise the context is
        	        // logged out and the entry counts as disconnected.
        	        result = impersonatee == null || impersonatee.equals(binder.getLocal("dUser"));
    
        	        if (!result)
        	        {
        				if (LOGGER.isFine())
        	            {	
        	    		 	Credentials c = idcContext.getCredentials();
        	    			String impersonator = (c instanceof AppIdClientCredentials) ? ((AppIdClientCredentials) c).getAppId() : idcContext.getUser();
        	    			LOGGER.fine(CLASS, METHOD, "IMPERSONATION_FAILED", new Object[] {getConnectionName(), impersonatee, impersonator, binder.getLocal("dUser")});
        	            }
        	        	m_RidcConnection.logout(idcContext);
        	        }
                }
                catch (Throwable t)
                {
                	// Any failure, errors included, is only traced and leaves the result false, so
                	// the entry is dropped instead of reused.
                	LOGGER.logp(ADFLogger.TRACE, CLASS, METHOD, "Exception pinging server. Session {0}. Exception {1}", new Object[] { session, t.getMessage()});
                }
                finally
                {
                	// Closing in finally frees the response on success, on impersonation mismatch
                	// and after a failure once a response exists.
                	if (response != null)
                	{	
                		response.close();
                	}
                }
            }

            LOGGER.exiting(CLASS, METHOD, result);
            
            return result;
        }

        private RidcSession getSession()
        {
            return m_Session.get();
        }

        /**
         * Logs the session out if it is still reachable, swallowing runtime failures so the loop
         * in the pool's dispose continues; it then zeroes the deadline and clears the reference.
         */
        private void dispose()
        {
        	try
        	{
        		RidcSession session;
                if ((session = m_Session.get()) != null)
                {
                	session.logout();
                }
            }
        	catch (RuntimeException re)
        	{
        	    //ignore
        	}

        	m_ValidUntil = 0;

            m_Session.clear();
        }
    }




    
    /**
     * Helper class 
     */
    private static class LocalSessionCount extends ThreadLocal<Integer>
    {
    	
		/**
		 * Each thread starts at zero, so reading the count on a thread that never acquired a
		 * session returns 0.
		 */
		@Override
		protected Integer initialValue()
		{
			return 0;
		}
		
		void increment()
		{
			int sessionCount = get().intValue();
			sessionCount++;
			set(sessionCount);
		}

		void decrement()
		{
			int sessionCount = get().intValue();
			sessionCount--;

			// On reaching zero the thread-local value is removed instead of storing 0, so idle
			// threads keep no entry; the next read recreates it from initialValue.
			if (sessionCount == 0)
			{
				remove();
			}
			else
			{
				set(sessionCount);
			}
		}
    }
    
    /** current thread scoped session counter */
    private static LocalSessionCount s_CurrentThreadSessionCount = new LocalSessionCount();

    /**
     *  Increment the number of acquired session counter of this thread.
     *  
     */
    private static void sessionAcquired()
    {
		final String METHOD = "sessionAcquired()";
		
		LOGGER.entering(CLASS, METHOD);

		s_CurrentThreadSessionCount.increment();
	}

    /**
     *  Decrement the number of acquired session counter of this thread.
     *  
     */
	private static void sessionReleased()
    {
		final String METHOD = "sessionReleased()";
		
		LOGGER.entering(CLASS, METHOD);

    	s_CurrentThreadSessionCount.decrement();
    }
	
	/**
	 * Returns the current Threads session usage counter. mainly used for logging purpose.
	 */
	public static int getCurrentThreadSessionCount()
	{
		// The counter is static, so this reflects the current thread's acquisitions and releases
		// across every pool instance.
		return s_CurrentThreadSessionCount.get();
	}
	

    @Override
    public String toString()
    {
        return super.toString() + ", connection name = " + m_ConnectionName;
    }
}
