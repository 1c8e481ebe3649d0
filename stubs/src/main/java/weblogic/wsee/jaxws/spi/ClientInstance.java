// Stand-in for the WebLogic JAX-WS client instance (not available here): only the member RIDC's stack logging names.
package weblogic.wsee.jaxws.spi;

public abstract class ClientInstance {

  public abstract ClientInstanceIdentity getId();
}
