package oracle.stellent.ridc.convenience.usersecurity.impl;

import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.common.cache.ExpiringCache;
import oracle.stellent.ridc.convenience.usersecurity.IServiceCallUtils;
import oracle.stellent.ridc.convenience.usersecurity.ITrace;

/**
 * The content server's settings, fetched with CONFIG_INFO as the superuser and kept for a time.
 */
public class CSEnvCache {

  private static final String CONFIG_INFO = "CONFIG_INFO";

  private final IdcClient m_idcClient;
  private final IdcContext m_superuser;
  private final IServiceCallUtils m_serviceCallUtils;
  private final ExpiringCache<String, CachedDataBinder> m_cache;

  /**
   * @param superuser the administrator context to fetch the settings with; null: none are fetched
   * @param timeToLive milliseconds that the settings stay after they are fetched
   */
  public CSEnvCache(IdcClient idcClient, IdcContext superuser, long timeToLive, IServiceCallUtils serviceCallUtils) {
    m_idcClient = idcClient;
    m_superuser = superuser;
    m_serviceCallUtils = serviceCallUtils;
    m_cache = new ExpiringCache<String, CachedDataBinder>(1, 1, timeToLive);
  }

  /**
   * @return whether authors may delete their own documents (AuthorDelete); false without a superuser
   */
  public boolean isAuthorDeleteEnabled(ITrace trace) throws IdcClientException {
    if (m_superuser == null) {
      return false;
    }
    CachedDataBinder config = m_cache.get(CONFIG_INFO);
    if (config == null) {
      config = m_serviceCallUtils.getConfigInfo(m_idcClient, m_superuser, trace);
      m_cache.put(CONFIG_INFO, config);
    }
    String value = config.getBinder().getLocal("AuthorDelete");
    if (trace != null) {
      trace.addTrace(ITrace.Kind.none, "AuthorDelete=" + value);
    }
    return "1".equals(value) || "true".equalsIgnoreCase(value);
  }

  public void clearCache(ITrace trace) {
    m_cache.clear();
    if (trace != null) {
      trace.addTrace(ITrace.Kind.none, "cleared the server settings");
    }
  }
}
