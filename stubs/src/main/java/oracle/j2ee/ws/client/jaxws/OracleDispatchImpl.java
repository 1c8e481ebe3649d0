// Stand-in for Oracle's JAX-WS client dispatch (not available here): only the member RIDC's stack logging names.
package oracle.j2ee.ws.client.jaxws;

import oracle.wsm.policy.model.IPolicySet;

public abstract class OracleDispatchImpl {

  public abstract IPolicySet getPolicySet();
}
