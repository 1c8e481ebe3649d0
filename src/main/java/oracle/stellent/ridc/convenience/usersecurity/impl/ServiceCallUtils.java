/*
 * Runs the GET_USER_PERMISSIONS and CONFIG_INFO services through one helper, which notes the call
 * in the trace, sends a binder holding only IdcService, and stamps the answer with the time it
 * came back.
 */
package oracle.stellent.ridc.convenience.usersecurity.impl;

import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.convenience.usersecurity.IServiceCallUtils;
import oracle.stellent.ridc.convenience.usersecurity.ITrace;
import oracle.stellent.ridc.model.DataBinder;

/**
 * Runs the user security services on the content server.
 */
public class ServiceCallUtils implements IServiceCallUtils {

  @Override
  public CachedDataBinder getUserPermissions(IdcClient client, IdcContext userContext, ITrace trace)
    throws IdcClientException {
    return run(client, userContext, "GET_USER_PERMISSIONS", trace);
  }

  @Override
  public String getUser(DataBinder userPermissions) {
    // Takes the user name from the answer's local data, not from the context that made the call.
    return userPermissions.getLocal("dUser");
  }

  @Override
  public CachedDataBinder getConfigInfo(IdcClient client, IdcContext superuser, ITrace trace)
    throws IdcClientException {
    return run(client, superuser, "CONFIG_INFO", trace);
  }

  private CachedDataBinder run(IdcClient client, IdcContext context, String service, ITrace trace)
    throws IdcClientException {
    if (trace != null) {
      // The trace names the context's user, so it shows whether a call ran as the user or as the
      // superuser.
      trace.addTrace(ITrace.Kind.service, service + " as " + context.getUser());
    }
    DataBinder binder = client.createBinder();
    binder.putLocal("IdcService", service);
    DataBinder answer = client.sendRequest(context, binder).getResponseAsBinder();
    // The fetch time, in epoch milliseconds, is taken after the answer is parsed.
    return new CachedDataBinder(answer, System.currentTimeMillis());
  }
}
