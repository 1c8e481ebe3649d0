package oracle.stellent.ridc.convenience.usersecurity;

import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.DataObject;

/**
 * Access levels (R=1, W=2, D=4) of users for documents, from the users' permissions kept in a cache.
 */
public interface IUserSecurityCache {

  /**
   * What a user may administer for a document: its security group, its account or its access lists.
   */
  enum AdminType {
    GROUP, ACCOUNT, ACL
  }

  /**
   * Starts an empty cache of users' permissions.
   *
   * @param timeToLive milliseconds that permissions stay after they are fetched
   */
  void initializeCache(int maxSize, long timeToLive);

  void clearCache();

  void clearCache(ITrace trace);

  /**
   * Adds a resolver whose level restricts the one of the document's security group.
   */
  void addAccessResolver(IAccessResolver accessResolver);

  /**
   * @deprecated use {@link #getCacheIdForUser(IdcContext, ITrace)}
   */
  @Deprecated
  CacheId getCacheIdForUser(IdcContext userContext);

  /**
   * Fetches the permissions of the context's user, caches them and returns the id they are kept under.
   */
  CacheId getCacheIdForUser(IdcContext userContext, ITrace trace) throws IdcClientException;

  /**
   * @return the permissions that were cached for the id, or null
   */
  DataBinder removeCacheId(CacheId id);

  /**
   * @deprecated use {@link #getAccessLevelForDocument(CacheId, DataObject, ITrace)}
   */
  @Deprecated
  int getAccessLevelForDocument(CacheId id, DataObject docInfo);

  /**
   * @param docInfo the document's fields (dSecurityGroup, dDocAccount, dDocAuthor, access lists)
   */
  int getAccessLevelForDocument(CacheId id, DataObject docInfo, ITrace trace) throws IdcClientException;

  /**
   * @deprecated use {@link #isAdmin(CacheId, DataObject, AdminType, ITrace)}
   */
  @Deprecated
  boolean isAdmin(CacheId id, DataObject docInfo, AdminType adminType);

  boolean isAdmin(CacheId id, DataObject docInfo, AdminType adminType, ITrace trace) throws IdcClientException;

  IUserSecurityFlags getUserSecurityFlags(CacheId id, ITrace trace) throws IdcClientException;
}
