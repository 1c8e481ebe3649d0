// Stand-in for the WebLogic JAX-WS client instance identity (not available here): named only by RIDC's stack logging.
package weblogic.wsee.jaxws.spi;

public abstract class ClientInstanceIdentity {
}
