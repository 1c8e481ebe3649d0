package oracle.stellent.ridc.convenience.usersecurity;

import oracle.stellent.ridc.IdcContext;

/**
 * The key of a user's permissions in the cache, with the context they are fetched with.
 */
public class CacheId {

  private final String m_userName;
  private final IdcContext m_userContext;

  public CacheId(String userName, IdcContext userContext) {
    m_userName = userName;
    m_userContext = userContext;
  }

  public String getUserName() {
    return m_userName;
  }

  public IdcContext getUserContext() {
    return m_userContext;
  }
}
