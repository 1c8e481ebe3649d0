/*
 * Sends content server service requests over JAX-WS. Each execute gives the request a fresh
 * JaxWSClientConnection, wraps it in a JaxWSProtocol and builds a stack on both. The stack logs in
 * and runs the service, and leaves the answer in the connection for the protocol to return. Logout
 * sends a throwaway request through the same kind of stack, and then the base class logout runs.
 */
package oracle.stellent.ridc.protocol.jaxws;

import javax.xml.ws.WebServiceException;

import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.IdcClientManager;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.common.log.ILog;
import oracle.stellent.ridc.common.log.LogFactory;
import oracle.stellent.ridc.common.util.ServiceLog;
import oracle.stellent.ridc.protocol.ProtocolException;
import oracle.stellent.ridc.protocol.ServiceRequest;
import oracle.stellent.ridc.protocol.ServiceResponse;
import oracle.stellent.ridc.protocol.jaxws.stack.GenericJaxWSServiceStack;
import oracle.stellent.ridc.protocol.jaxws.stack.JaxWSServiceStack;

/**
 * Client of the JAX-WS protocol: each request logs the user in on the configured stack unless the
 * context holds a session cookie, then sends the binder to the request port.
 */
public class JaxWSClient extends IdcClient {

  private final ILog m_log = LogFactory.getLog(JaxWSClient.class);

  public JaxWSClient(IdcClientManager clientManager, JaxWSClientConfig config) {
    super(clientManager, config);
  }

  @Override
  public JaxWSClientConfig getConfig() {
    return (JaxWSClientConfig) super.getConfig();
  }

  @Override
  @SuppressWarnings("unchecked")
  protected ServiceResponse execute(ServiceRequest<Object> request) throws IdcClientException {
    // The double cast through ServiceRequest<?> is needed because the two generic types are
    // unrelated. From here on the request's connection type is JaxWSClientConnection.
    ServiceRequest<JaxWSClientConnection> jaxwsRequest = (ServiceRequest<JaxWSClientConnection>) (ServiceRequest<?>) request;
    // A new connection on each call holds only this request's answer, so nothing carries over
    // between requests.
    jaxwsRequest.setConnection(new JaxWSClientConnection());
    JaxWSProtocol protocol = new JaxWSProtocol(jaxwsRequest);
    JaxWSServiceStack stack = createStack(jaxwsRequest, protocol);
    try {
      // A false result only leads to a cookie warning; the service request is sent regardless.
      if (!stack.authenticateUser()) {
        stack.logCookieWarning();
      }
      stack.performServiceRequest();
    } catch (WebServiceException e) {
      throw new ProtocolException(e);
    }
    // The protocol reads the answer that the request port left in the connection.
    return protocol.getResponse();
  }

  /**
   * Ends the context's session on the server through the stack, then forgets its cookies.
   */
  @Override
  public void logout(IdcContext userContext) {
    // A bare request with a new binder and a new service log carries the user context the stack
    // needs to end the session.
    ServiceRequest<JaxWSClientConnection> request =
      new ServiceRequest<JaxWSClientConnection>(this, userContext, createBinder(), null, new ServiceLog());
    try {
      createStack(request, new JaxWSProtocol(request)).logout();
    } catch (ProtocolException e) {
      // A failed server logout is only logged, so the base class logout below still runs.
      m_log.log("JAX-WS logout of " + userContext.getUser() + " failed", ILog.Level.WARN, e);
    }
    super.logout(userContext);
  }

  /**
   * getJaxWSStack is not consulted; every request gets the generic stack.
   */
  private JaxWSServiceStack createStack(ServiceRequest<JaxWSClientConnection> request, JaxWSProtocol protocol)
    throws ProtocolException {
    // generic is the one stack of JaxWSClientConfig.JAXWSSTACK
    return new GenericJaxWSServiceStack(request, getClientManager().getDataFactory(), getConfig(), protocol);
  }
}
