package oracle.stellent.ridc.convenience.usersecurity.impl;

import oracle.stellent.ridc.model.DataBinder;

/**
 * A binder that the server answered, with the time it was fetched.
 */
public class CachedDataBinder {

  private final DataBinder m_binder;
  private final long m_binderFetchTime;

  /**
   * @param binderFetchTime milliseconds since the epoch
   */
  public CachedDataBinder(DataBinder binder, long binderFetchTime) {
    m_binder = binder;
    m_binderFetchTime = binderFetchTime;
  }

  public DataBinder getBinder() {
    return m_binder;
  }

  public long getBinderFetchTime() {
    return m_binderFetchTime;
  }
}
