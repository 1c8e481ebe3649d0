package oracle.stellent.ridc.protocol.jaxws;

import javax.activation.DataHandler;

/**
 * The connection of a JAX-WS request: holds the answer the request port returned.
 */
public class JaxWSClientConnection {

  private DataHandler m_response;

  public DataHandler getResponse() {
    return m_response;
  }

  public void setResponse(DataHandler response) {
    m_response = response;
  }
}
