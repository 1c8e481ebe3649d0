package oracle.stellent.ridc.filter;

import java.util.Map;

import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.model.DataBinder;

/**
 * A filter that a client runs at the points of its requests.
 */
public interface IdcFilter {

  /**
   * @param requestContext the protocol's request context, which the filter may change
   */
  void executeFilter(IdcFilterType type, IdcContext context, DataBinder binder, Map<String, Object> requestContext)
    throws IdcClientException;
}
