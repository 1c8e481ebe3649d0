package oracle.stellent.ridc.convenience.usersecurity.impl;

import java.util.ArrayList;
import java.util.List;

import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.common.cache.ExpiringCache;
import oracle.stellent.ridc.common.log.ILog;
import oracle.stellent.ridc.common.log.LogFactory;
import oracle.stellent.ridc.convenience.usersecurity.CacheId;
import oracle.stellent.ridc.convenience.usersecurity.IAccessResolver;
import oracle.stellent.ridc.convenience.usersecurity.IServiceCallUtils;
import oracle.stellent.ridc.convenience.usersecurity.ITrace;
import oracle.stellent.ridc.convenience.usersecurity.IUserSecurityCache;
import oracle.stellent.ridc.convenience.usersecurity.IUserSecurityFlags;
import oracle.stellent.ridc.i18n.locale.RIDCMessages;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.DataObject;
import oracle.stellent.ridc.model.DataResultSet;

/**
 * A simple implementation that caches Permissions (for what the "SecurityGroups" are that a UCM user is in).
 * <p>
 * This implementation doesn't prefetch the permissions, so the first-access performance penalty is
 * obviously higher (as there's a service call to Get User Permissions).
 * <p>
 * The assumption here is that the the number of unique users would be low enough such that the
 * penalty for a subsequent call (for subsequent tokens for the same user) would be low.
 * This is because of the caching of the results of the Get User Permissions.
 * <p>
 * Of course, this caching approach won't work as well if the method
 * to extract the user from the token is slow, or if there is a large sustained
 * rate of new users.
 */
public class UserSecurityGroupsCache implements IUserSecurityCache {

  /**
   * Logger for this class
   */
  protected ILog m_log = LogFactory.getLog(getClass());

  // For internal use
  protected IdcClient m_idcClient;

  protected IServiceCallUtils m_serviceCallUtils = null;

  // Handlers
  protected IAccessResolver m_securityGroupsResolver;
  protected List<IAccessResolver> m_accessResolvers;

  // Caches
  protected ExpiringCache<String, CachedDataBinder> m_userPermissionsCache;
  protected CSEnvCache m_csEnvCache;

  // Cache-key for tracing
  private final String m_cacheBucketName = Long.toHexString(System.currentTimeMillis());


  /**
   * Creates an instance with the specified time-to-live values.
   * 
   * @param idcClient IdcClient to use results of calls
   * @param cacheMaxSize number of permissions cache entries
   * @param userTimeToLive milliseconds that a user permission remains in the cache after being fetched
   * @param serverTimeToLive milliseconds that server information (GetEnv calls) remains in the cache after being fetched
   * @param superuser An IdcContext that can be used for _superuser_ operations (for example when running services that require administrator credentials).
   */
  public UserSecurityGroupsCache(IdcClient idcClient, int cacheMaxSize, long userTimeToLive, long serverTimeToLive,IdcContext superuser) {
    this(idcClient, cacheMaxSize,userTimeToLive, serverTimeToLive, superuser, new ServiceCallUtils());
  }
  
  /**
   * Creates an instance specifying a delegate for IServiceCallUtils
   * 
   * @param idcClient IdcClient to use results of calls
   * @param cacheMaxSize number of permissions cache entries
   * @param userTimeToLive milliseconds that a user permission remains in the cache after being fetched
   * @param serverTimeToLive milliseconds that server information (GetEnv calls) remains in the cache after being fetched
   * @param superuser An IdcContext that can be used for _superuser_ operations (for example when running services that require administrator credentials).
   * @param serviceCallUtils          Delegator for IServiceCallUtils
   */
  public UserSecurityGroupsCache(IdcClient idcClient, int cacheMaxSize,long userTimeToLive, long serverTimeToLive,
      IdcContext superuser, IServiceCallUtils serviceCallUtils) {
    // Order matters. init must run first because it creates the permissions cache and resolver
    // list. CSEnvCache must come after setServiceCallUtils because it is built from
    // getServiceCallUtils().
    init(idcClient, cacheMaxSize, userTimeToLive);
    setServiceCallUtils(serviceCallUtils);
    m_csEnvCache = new CSEnvCache(idcClient, superuser, serverTimeToLive,getServiceCallUtils());
  }
  
  
  /**
   *          Creates an instance with the specified time-to-live value.
   * @param idcClient IdcClient to use results of calls
   * @param cacheMaxSize number of permissions cache entries
   * @param timeToLive milliseconds that a user permission remains in the cache
   * @deprecated Use UserSecurityGroupsCache(IdcClient idcClient, int cacheMaxSize, long userTimeToLive, long serverTimeToLive, IdcContext superuser) instead
   */
  @Deprecated
  public UserSecurityGroupsCache(IdcClient idcClient, int cacheMaxSize, long timeToLive) {
    // The deprecated form keeps server information for 180000 ms (3 minutes) and has no superuser
    // context.
    this(idcClient, cacheMaxSize,timeToLive,180000,null,new ServiceCallUtils());
  }
  
  /**
   *          Creates an instance  specifying a delegate for IServiceCallUtils
   * @param idcClient IdcClient to use results of calls
   * @param cacheMaxSize number of permissions cache entries
   * @param timeToLive milliseconds that a user permission remains in the cache
   * @param serviceCallUtils Delegator for IServiceCallUtils
   * @deprecated Use UserSecurityGroupsCache(IdcClient idcClient, int cacheMaxSize, long userTimeToLive, long serverTimeToLive, IdcContext superuser, IServiceCallUtils serviceCallUtils) instead
   */
  @Deprecated 
  public UserSecurityGroupsCache(IdcClient idcClient, int cacheMaxSize, long timeToLive, IServiceCallUtils serviceCallUtils) {
    // Same defaults as the other deprecated constructor, 180000 ms and no superuser, but with the
    // caller's IServiceCallUtils.
    this(idcClient, cacheMaxSize,timeToLive, 180000, null, serviceCallUtils);
  }
  
  /**
   * Initializes a cache with the given time-to-live value.
   * @param idcClient         The base IdcClient to use.
   * @param cacheMaxSize      The specified cache max size.
   * @param timeToLive        The time to live for users' permissions.
   */
  private void init(IdcClient idcClient, int cacheMaxSize, long timeToLive) {
    if (m_log.isLogEnabled(ILog.Level.TRACE)) {
      m_log.log(String.format("Created cache '%s' for '%s', size: %d, ttl: %d", m_cacheBucketName,
          (null != idcClient ? idcClient.getConfig().getConnectionString() : "<none>"), cacheMaxSize, timeToLive), ILog.Level.TRACE);
    }
    m_securityGroupsResolver = new AccessResolverSecurityGroups();
    m_accessResolvers = new ArrayList<IAccessResolver>();
    initializeCache(cacheMaxSize, timeToLive);
    setIdcClient(idcClient);
  }

  @Override
  public void initializeCache(int maxSize, long timeToLive) {
    // The first argument uses integer division, so maxSize 100 gives 25 and any maxSize below 4
    // gives 0.
    m_userPermissionsCache = new ExpiringCache<String, CachedDataBinder>(maxSize / 4, maxSize, timeToLive);
  }

  @Override
  public void clearCache() {
    clearCache(null);
  }

  @Override
  public void clearCache(ITrace trace) {
    m_userPermissionsCache.clear();
    m_csEnvCache.clearCache(trace);
    for (IAccessResolver handler : m_accessResolvers) {
      handler.clearCache();
    }
    if (m_log.isLogEnabled(ILog.Level.TRACE)) {
      m_log.log(String.format("Cleared cache %s", m_cacheBucketName), ILog.Level.TRACE);
    }
  }

  @Override
  public void addAccessResolver(IAccessResolver accessResolver) {
    m_accessResolvers.add(accessResolver);
  }

  @Override
  @Deprecated
  public CacheId getCacheIdForUser(IdcContext userContext) {
    try {
      // Errors are logged, and null is returned instead of being thrown.
      return getCacheIdForUser(userContext, null);
    } catch (IdcClientException e) {
      m_log.log(e.getMessage(), ILog.Level.ERROR);
    }
    return null;
  }

  @Override
  public CacheId getCacheIdForUser(IdcContext userContext, ITrace trace) throws IdcClientException {
    // This always calls the server and never reads the cache. The result then replaces any cached
    // entry under the user id the server reports.
    CachedDataBinder cachedBinder = getServiceCallUtils().getUserPermissions(getIdcClient(), userContext, trace);
    DataBinder binder = cachedBinder.getBinder();
    // When the server returns no binder, nothing is cached and null is returned.
    if (binder == null) {
      return null;
    } else {
      String userId = getServiceCallUtils().getUser(binder);
      CacheId id = new CacheId(userId, userContext);
      putPermissions(id, cachedBinder);
      return id;
    }
  }

  @Override
  public DataBinder removeCacheId(CacheId id) {
    CachedDataBinder permissions = removePermissions(id);
    // Returns null when the user had no cached permissions.
    return permissions == null ? null : permissions.getBinder();
  }

  @Override
  @Deprecated
  public int getAccessLevelForDocument(CacheId id, DataObject docInfo) {
    try {
      return getAccessLevelForDocument(id, docInfo, null);
    } catch (IdcClientException e) {
      m_log.log(e.getMessage(), ILog.Level.ERROR);
    }
    // On error this reports 0, meaning no access bits.
    return 0;
  }

  @Override
  public int getAccessLevelForDocument(CacheId id, DataObject docInfo, ITrace trace) throws IdcClientException {
    if (null == docInfo) {
      throw new IdcClientException(RIDCMessages.convenience_usersecurity_null_dataobject_not_allowed());
    }
    DataBinder userBinder = getPermissions(id, trace);
    if (trace != null) {
      trace.addTraceStartSection(ITrace.Kind.none, String.format("getAccessLevelForDocument(%s, %s)", id.getUserName(),
          Trace.getDocTraceId(docInfo)));
    }
    int access = m_securityGroupsResolver.resolveAccessLevel(docInfo, userBinder, trace);
    // 15 has all four access bits set, which marks a group admin. For such a user the ACL resolver
    // is skipped, so an ACL cannot narrow a group admin's rights.
    boolean isGroupAdmin = (access == 15);
    for (IAccessResolver resolver : m_accessResolvers) {
      if (isGroupAdmin && resolver instanceof AccessResolverAcl) {
        continue;
      }
      Integer level = resolver.resolveAccessLevel(docInfo, userBinder, trace);
      if (level != null) {
        // Resolvers can only take bits away, since each result is ANDed in. A null result means
        // the resolver has no say. For example, 15 & 3 gives 3, and the mask below keeps 3.
        access &= level;
      }
    }
    // keep only the read, write and delete bits
    access &= 7;
    // This runs after the mask, so delete (4) can be granted even when a resolver removed it. It
    // needs the write bit to have survived: 3 becomes 7 for the document's author.
    if (isAuthorDelete(id, docInfo, access, trace)) {
      access |= 4;
    }
    if (trace != null) {
      trace.addTraceEndSection(access);
    }
    return access;
  }

  public boolean isAuthorDelete(CacheId id, DataObject docInfo, int access, ITrace trace) throws IdcClientException {
    boolean hasDelete = false;
    String author = docInfo.<String> get("dDocAuthor");
    if (trace != null) {
      trace.addTraceStartSection(ITrace.Kind.none, String.format("isAuthorDelete(%s, %s, %s)", id.getUserName(), author,
          Trace.getDocTraceId(docInfo)));
    }
    // The write bit is tested first, so the server-environment lookup only happens for users who
    // can write. The author match ignores case.
    if ((access & 2) != 0 && m_csEnvCache.isAuthorDeleteEnabled(trace) && id.getUserName().equalsIgnoreCase(author)) {
      hasDelete = true;
    }
    if (trace != null) {
      if (hasDelete) {
        trace.addTrace(ITrace.Kind.none,
            String.format("isAuthorDelete(%s: %s, %s)", "adding DELETE rights for", author, Trace.getDocTraceId(docInfo)));
      }
      trace.addTraceEndSection();
    }
    return hasDelete;
  }

  @Override
  @Deprecated
  public boolean isAdmin(CacheId id, DataObject docInfo, AdminType adminType) {
    try {
      return isAdmin(id, docInfo, adminType, null);
    } catch (IdcClientException e) {
      m_log.log(e.getMessage(), ILog.Level.ERROR);
    }
    return false;
  }

  @Override
  public boolean isAdmin(CacheId id, DataObject docInfo, AdminType adminType, ITrace trace) throws IdcClientException {
    boolean result = false;

    // A null adminType or docInfo yields false before any permissions are fetched, so no service
    // call is made. By contrast, getAccessLevelForDocument throws on a null docInfo.
    if (null == adminType) {
      return result;
    }

    if (null == docInfo) {
      return result;
    }

    DataBinder userBinder = getPermissions(id, trace);

    if (trace != null) {
      trace.addTraceStartSection(ITrace.Kind.none, String.format("isAdmin(%s, %s, %s)", id.getUserName(),
          Trace.getDocTraceId(docInfo), adminType));
    }

    switch (adminType) {
    case GROUP:
      result = (15 == m_securityGroupsResolver.resolveAccessLevel(docInfo, userBinder, trace));
      break;
    case ACCOUNT:
      // Only the first AccessResolverAccounts in the list is consulted. If none is registered, the
      // result stays false.
      for (IAccessResolver resolver : m_accessResolvers) {
        if (resolver instanceof AccessResolverAccounts) {
          Integer access = resolver.resolveAccessLevel(docInfo, userBinder, trace);
          result = (access != null && access == 15);
          break;
        }
      }
      break;
    case ACL:
      for (IAccessResolver resolver : m_accessResolvers) {
        // Only the first AccessResolverAcl in the list is consulted. If none is registered, the
        // result stays false.
        if (resolver instanceof AccessResolverAcl) {
          Integer access = resolver.resolveAccessLevel(docInfo, userBinder, trace);
          result = (access != null && access == 15);
          break;
        }
      }
      break;
    }
    if (trace != null) {
      trace.addTraceEndSection(result, adminType);
    }
    return result;
  }

  @Override
  public IUserSecurityFlags getUserSecurityFlags(CacheId id, ITrace trace) throws IdcClientException {
    // getPermissions throws for an invalid CacheId and may call the server on a cache miss.
    DataResultSet userSecurityFlags = getPermissions(id, trace).getResultSet("UserSecurityFlags");
    if (userSecurityFlags == null) {
      throw new IdcClientException(RIDCMessages.model_resultset_not_found("UserSecurityFlags"));
    } else {
      return new UserSecurityFlags(userSecurityFlags);
    }
  }

  public void setIdcClient(IdcClient idcClient) {
    this.m_idcClient = idcClient;
  }

  public IdcClient getIdcClient() {
    return this.m_idcClient;
  }

  /**
   * @return current IServiceCallUtil instance
   */
  public IServiceCallUtils getServiceCallUtils() {
    return this.m_serviceCallUtils;
  }

  /**
   * Set current IServiceCallUtil instance
   * @param serviceCallUtils the m_serviceCallUtils to set
   */
  public void setServiceCallUtils(IServiceCallUtils serviceCallUtils) {
    this.m_serviceCallUtils = serviceCallUtils;
  }

  /**
   * An indication of the amount of entries in the cache
   * 
   * @return  an indication of the amount of entries in the cache
   */
  public int getInUseCount() {
    long approximateCacheSize = m_userPermissionsCache.size();
    // The long size is narrowed to int. If the value changes in the cast, the method throws rather
    // than returning a wrapped number.
    int result = (int) approximateCacheSize;
    if (result != approximateCacheSize) {
      throw new IllegalArgumentException("Size overflow");
    }
    return result;
  }

  /**
   * Pushes maintenance into the cache
   */
  public void removeStaleEntries() {
    long startCount = m_userPermissionsCache.size();
    // The return value is taken as the count left in the cache. Starting at 10 with 7 remaining
    // logs 3 removed.
    long remaining = m_userPermissionsCache.removeExpiredEntries();
    if (m_log.isLogEnabled(ILog.Level.TRACE)) {
      m_log.log(String.format("removed %d stale permissions, %d remaining in cache %s", startCount - remaining, remaining,
          m_cacheBucketName), ILog.Level.TRACE);
    }
  }

  /**
   * Get permissions for user specified by the CacheId if they are available.
   * Otherwise, fetch permissions for the user specified by the CacheId and cache them.
   * @param id The CacheId of the current user; must have a non-empty user name.
   * @return The DataBinder containing permissions for the specified user.
   * @throws IdcClientException
   */
  public DataBinder getPermissions(CacheId id, ITrace trace) throws IdcClientException {
    // The user name is both the cache key and the lock, so null or empty names are rejected before
    // either is used.
    if ((null == id) || (null == id.getUserName()) || (id.getUserName().length() == 0)) {
      throw new IdcClientException(RIDCMessages.convenience_usersecurity_null_cacheid_not_allowed());
    }

    CachedDataBinder permissions = m_userPermissionsCache.get(id.getUserName());
    if (permissions == null) {
      // Interning maps equal user names to one String object, so concurrent misses for the same
      // user share a lock and only one of them calls the server. Different users don't block each
      // other. The lock is JVM-wide and shared with any other code that synchronizes on the same
      // interned string.
      String syncObj = id.getUserName().intern();
      synchronized (syncObj) {
        // Check again under the lock: another thread may have filled the entry while this one
        // waited.
        permissions = m_userPermissionsCache.get(id.getUserName());
        if (permissions == null) {
          permissions = getServiceCallUtils().getUserPermissions(getIdcClient(), id.getUserContext(), trace);
          putPermissions(id, permissions);
          // Read back from the cache instead of returning the fetched binder. If the cache doesn't
          // hold the entry right after the put, this fails loudly rather than handing out
          // permissions that are not cached.
          permissions = m_userPermissionsCache.get(id.getUserName());
          if (permissions == null) {
            throw new IllegalArgumentException("Permissions not obtained from cache for : " + syncObj);
          }
        }
      }
    }

    if (m_log.isLogEnabled(ILog.Level.TRACE)) {
      m_log.log(String.format("Returning permissions for %s from cache %s (inserted at %d)", id.getUserName(), m_cacheBucketName,
          permissions.getBinderFetchTime()), ILog.Level.TRACE);
    }
    return permissions.getBinder();
  }

  /**
   * Stores in cache the permissions associated to user name specified by CacheId.
   * @param id          CacheId containing user name of {@link DataBinder} to be saved
   * @param permissions binder containing permissions for a particular user
   */
  protected void putPermissions(CacheId id, CachedDataBinder permissions) {
    m_userPermissionsCache.put(id.getUserName(), permissions);
    if (m_log.isLogEnabled(ILog.Level.TRACE)) {
      m_log.log(String.format("Added permissions for %s to cache %s at %d", id.getUserName(), m_cacheBucketName,
          permissions.getBinderFetchTime()), ILog.Level.TRACE);
    }
  }

  /**
   * Removes from cache the permissions associated to user name specified by CacheId
   * @param id Id of permissions to be removed
   * @return   {@link DataBinder} removed from cache
   */
  protected CachedDataBinder removePermissions(CacheId id) {
    CachedDataBinder binder = m_userPermissionsCache.remove(id.getUserName());
    if (m_log.isLogEnabled(ILog.Level.TRACE)) {
      if (binder != null) {
        m_log.log(String.format("Removed permissions inserted at %d for %s from cache %s", binder.getBinderFetchTime(),
            id.getUserName(), m_cacheBucketName), ILog.Level.TRACE);
      } else {
        m_log.log(String.format(
            "Permissions for %s are not present in cache %s and may already have been expired", id.getUserName(),
            m_cacheBucketName), ILog.Level.TRACE);
      }
    }
    return binder;
  }

}
