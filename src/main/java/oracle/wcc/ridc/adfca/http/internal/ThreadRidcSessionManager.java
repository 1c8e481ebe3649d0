/*
 * Caches, per connection name, one session pool and one session borrowed from it, so all lookups
 * on a thread during a request share a session. getSession fills the pool map lazily via
 * getSessionPool and RidcSessionPoolManager, then borrows and remembers a session; cleanup returns
 * each borrowed session to its pool and empties both maps. Plain HashMaps are used, and each
 * instance is confined to one thread by the ThreadLocal in RidcProxyServiceImpl.
 */
package oracle.wcc.ridc.adfca.http.internal;

import java.util.HashMap;
import java.util.Map;

import javax.naming.NamingException;

import oracle.stellent.ridc.IdcClientException;
import oracle.wcc.ridc.adfca.session.RidcSession;
import oracle.wcc.ridc.adfca.session.RidcSessionPool;
import oracle.wcc.ridc.adfca.session.RidcSessionPoolManager;

final class ThreadRidcSessionManager
{
  private Map<String,RidcSessionPool> mSessionPools = new HashMap<String, RidcSessionPool>();
  private Map<String,RidcSession> mSessions = new HashMap<String, RidcSession>();
  
  ThreadRidcSessionManager()
  {
  }
  
  RidcSessionPool getSessionPool(String connectionName) throws NamingException, IdcClientException
  {
    // The pool is fetched from the current RidcSessionPoolManager only on the first request for a
    // name, then reused from the map.
    if (!mSessionPools.containsKey(connectionName))
    {
      RidcSessionPoolManager manager = RidcSessionPoolManager.getCurrent();
      RidcSessionPool sessionPool = manager.getSessionPool(connectionName);
      mSessionPools.put(connectionName, sessionPool);
    }
    return mSessionPools.get(connectionName);
  }
  
  RidcSession getSession(String connectionName) throws NamingException, IdcClientException
  {
    // A session is borrowed only once per connection name until cleanup; a failure in
    // getSessionPool or getSession leaves nothing stored for that name.
    if (!mSessions.containsKey(connectionName))
    {
      RidcSessionPool sessionPool = getSessionPool(connectionName);
      RidcSession session = sessionPool.getSession();
      mSessions.put(connectionName, session);
    }
    return mSessions.get(connectionName);
  }
  
  public void cleanup()
  {
    for (String connectionName : mSessionPools.keySet())
    {
      RidcSessionPool sessionPool = mSessionPools.get(connectionName);
      if (sessionPool != null)
      {
        // If a pool was fetched without a session being borrowed, mSessions.get returns null and
        // that null is passed to release.
        sessionPool.release(mSessions.get(connectionName));
      }
    }
    // Both maps are emptied so the next request borrows fresh sessions.
    mSessionPools.clear();
    mSessions.clear();
  }
}
