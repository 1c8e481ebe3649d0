/*
 * Lets a filter act only at the JAX-WS points it needs: the filter manager calls executeFilter
 * with the point's type, which routes to one of three hooks that do nothing unless a subclass
 * overrides them. An exception thrown by a hook reaches the caller of executeFilters, and the
 * filters in later slots do not run.
 */
package oracle.stellent.ridc.filter.adapters;

import java.util.Map;

import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.filter.IdcFilter;
import oracle.stellent.ridc.filter.IdcFilterType;
import oracle.stellent.ridc.model.DataBinder;

/**
 * A filter of the points before the JAX-WS login, service request and logout; override the
 * methods of the points wanted.
 */
public abstract class BeforeJaxwsServiceFilter implements IdcFilter {

  @Override
  public void executeFilter(IdcFilterType type, IdcContext context, DataBinder binder,
                            Map<String, Object> requestContext) throws IdcClientException {
    // A null type throws NullPointerException here.
    switch (type) {
    case beforeJaxwsAuthenicateUser:
      beforeJaxwsAuthenticateUser(context, binder, requestContext);
      break;
    case beforeJaxwsServiceRequest:
      beforeJaxwsServiceRequest(context, binder, requestContext);
      break;
    case beforeJaxwsLogoutUser:
      beforeJaxwsLogoutUser(context, binder, requestContext);
      break;
    }
  }

  /**
   * Empty by default, so a subclass overriding only one hook leaves the other points untouched.
   */
  public void beforeJaxwsAuthenticateUser(IdcContext context, DataBinder binder, Map<String, Object> requestContext)
    throws IdcClientException {
  }

  public void beforeJaxwsServiceRequest(IdcContext context, DataBinder binder, Map<String, Object> requestContext)
    throws IdcClientException {
  }

  public void beforeJaxwsLogoutUser(IdcContext context, DataBinder binder, Map<String, Object> requestContext)
    throws IdcClientException {
  }
}
