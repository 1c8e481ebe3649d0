package oracle.stellent.ridc.convenience.usersecurity;

import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.convenience.usersecurity.impl.CachedDataBinder;
import oracle.stellent.ridc.model.DataBinder;

/**
 * The service calls that the user security cache makes.
 */
public interface IServiceCallUtils {

  /**
   * Runs GET_USER_PERMISSIONS as the context's user.
   */
  CachedDataBinder getUserPermissions(IdcClient client, IdcContext userContext, ITrace trace)
    throws IdcClientException;

  /**
   * @return the user that the permissions are of
   */
  String getUser(DataBinder userPermissions);

  /**
   * Runs CONFIG_INFO (server settings in local data) as the context's user, an administrator.
   */
  CachedDataBinder getConfigInfo(IdcClient client, IdcContext superuser, ITrace trace) throws IdcClientException;
}
