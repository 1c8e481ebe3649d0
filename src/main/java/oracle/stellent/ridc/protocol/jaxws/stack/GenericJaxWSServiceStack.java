/*
 * Implements the JAX-WS service stack on the standard runtime. Each getLoginPort or getRequestPort
 * call builds a new proxy from the endpoint's published WSDL, with MTOM on and the client or
 * request timeouts applied. After login, the Set-Cookie headers of the answer are copied into the
 * user context. Before later requests, the context's cookies are sent in one Cookie header, which
 * is how the session reaches the request port.
 */
package oracle.stellent.ridc.protocol.jaxws.stack;

import java.net.HttpCookie;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import javax.jws.WebService;
import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Service;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.soap.MTOMFeature;

import com.sun.xml.ws.developer.JAXWSProperties;

import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.IdcRequestConfig;
import oracle.stellent.ridc.RIDCCookie;
import oracle.stellent.ridc.common.log.ILog;
import oracle.stellent.ridc.common.log.LogFactory;
import oracle.stellent.ridc.common.util.HttpUtils;
import oracle.stellent.ridc.model.DataFactory;
import oracle.stellent.ridc.protocol.ProtocolException;
import oracle.stellent.ridc.protocol.ServiceRequest;
import oracle.stellent.ridc.protocol.jaxws.JaxWSClientConfig;
import oracle.stellent.ridc.protocol.jaxws.JaxWSClientConnection;
import oracle.stellent.ridc.protocol.jaxws.JaxWSProtocol;
import oracle.stellent.ridc.protocol.jaxws.obj.IdcWebLogin;
import oracle.stellent.ridc.protocol.jaxws.obj.IdcWebRequest;

/**
 * The stack on the standard JAX-WS runtime: ports of the service endpoint interfaces at
 * {@code url/IdcWebLoginPort} and {@code url/IdcWebRequestPort}, made from the WSDL those endpoints
 * publish (the runtime makes no proxy without one), MTOM for the data, the session cookies carried
 * in the HTTP headers.
 */
public class GenericJaxWSServiceStack extends JaxWSServiceStack {

  /**
   * Reported as the name of both the login and the request stack in logs.
   */
  private static final String STACK_NAME = "generic";

  private final ILog m_log = LogFactory.getLog(GenericJaxWSServiceStack.class);

  public GenericJaxWSServiceStack(ServiceRequest<JaxWSClientConnection> serviceRequest, DataFactory dataFactory,
                                  JaxWSClientConfig config, JaxWSProtocol protocol) throws ProtocolException {
    super(serviceRequest, dataFactory, config, protocol);
    // Only logs that this stack ignores the policy, JPS file and optimization settings. The level
    // check avoids building the string when debug is off.
    if (m_log.isLogEnabled(ILog.Level.DEBUG)) {
      m_log.log(String.format("JAX-WS stack %s has no use for client security policy '%s', JPS config file '%s', "
                              + "stack optimizations skipped %s", STACK_NAME, config.getClientSecurityPolicy(),
                              config.getJpsConfigFile(), config.isStackOptimizationsSkipped()), ILog.Level.DEBUG);
    }
  }

  @Override
  public IdcWebLogin getLoginPort() throws ProtocolException {
    return createPort(IdcWebLogin.class);
  }

  @Override
  public IdcWebRequest getRequestPort() throws ProtocolException {
    return createPort(IdcWebRequest.class);
  }

  /**
   * Saves the cookies the login set into the user context.
   *
   * @return whether the session cookie was among them
   */
  @Override
  @SuppressWarnings("unchecked")
  public boolean saveCookiesToUserContext(IdcWebLogin loginPort) {
    // Cookies go into the context of the request this stack was built for.
    IdcContext context = getServiceRequest().getUserContext();
    // The port's response context holds the HTTP headers of its last call, so this belongs after
    // the login call has been made.
    Map<String, List<String>> headers = (Map<String, List<String>>) ((BindingProvider) loginPort).getResponseContext()
      .get(MessageContext.HTTP_RESPONSE_HEADERS);
    for (Map.Entry<String, List<String>> header : headers.entrySet()) {
      // Header names are compared without regard to case, as HTTP header names are
      // case-insensitive.
      if (SET_COOKIE_HEADER.equalsIgnoreCase(header.getKey())) {
        for (String value : header.getValue()) {
          // One header value may hold several cookies; each is converted to a RIDC cookie and
          // added to the context.
          for (HttpCookie cookie : HttpCookie.parse(value)) {
            context.addCookie(HttpUtils.toRIDCCookie(cookie));
          }
        }
      }
    }
    // True when a cookie with the context's session cookie name is now in the context, whether
    // this login set it or it was already there.
    return context.getCookie(context.getSessionCookie()) != null;
  }

  /**
   * Puts the context's cookies in the {@code Cookie} header of the request.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void getCookiesFromUserContext(IdcContext userContext, Map<String, Object> requestContext) {
    // The cookies are joined with "; ", e.g. two cookies become "A; B", each written in the form
    // its toString gives.
    StringJoiner cookies = new StringJoiner("; ");
    for (RIDCCookie cookie : userContext.getCookies()) {
      cookies.add(cookie.toString());
    }
    // With no cookies, no header is added and the request context stays as it was.
    if (cookies.length() == 0) {
      return;
    }
    Map<String, List<String>> headers =
      (Map<String, List<String>>) requestContext.get(MessageContext.HTTP_REQUEST_HEADERS);
    // The request context may hold no header map yet. One is created and stored so that the Cookie
    // entry reaches the runtime.
    if (headers == null) {
      headers = new HashMap<String, List<String>>();
      requestContext.put(MessageContext.HTTP_REQUEST_HEADERS, headers);
    }
    // Replaces any Cookie header already in the map with the single joined value.
    headers.put("Cookie", Collections.singletonList(cookies.toString()));
  }

  @Override
  public String getLoginStackNameForLog() {
    return STACK_NAME;
  }

  @Override
  public String getRequestStackNameForLog() {
    return STACK_NAME;
  }

  /**
   * Makes the port of the interface from the WSDL the endpoint {@code url/<name>Port} publishes, with
   * the timeouts of the client and the request.
   */
  private <T> T createPort(Class<T> endpointInterface) throws ProtocolException {
    // Names come from the interface, e.g. IdcWebLogin gives service IdcWebLoginService and port
    // IdcWebLoginPort in the namespace of its WebService annotation.
    String name = endpointInterface.getSimpleName();
    String namespace = endpointInterface.getAnnotation(WebService.class).targetNamespace();
    // Trailing slashes are stripped so that exactly one separates the base from the port name,
    // e.g. a connection string ending in "ws//" gives "ws/IdcWebLoginPort".
    String address = getClientConfig().getConnectionString().replaceAll("/+$", "") + "/" + name + "Port";
    T port;
    try {
      // Creating the service fetches the WSDL from address?wsdl over the network, and a malformed
      // connection string becomes a ProtocolException. MTOMFeature lets binary data travel as
      // attachments.
      port = Service.create(new URL(address + "?wsdl"), new QName(namespace, name + "Service"))
        .getPort(new QName(namespace, name + "Port"), endpointInterface, new MTOMFeature());
    } catch (MalformedURLException e) {
      throw new ProtocolException(e);
    }
    Map<String, Object> requestContext = ((BindingProvider) port).getRequestContext();
    // The endpoint address is set explicitly, so calls go to the configured address rather than
    // whatever address the WSDL names.
    requestContext.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, address);
    IdcRequestConfig requestConfig = getServiceRequest().getRequestConfig();
    // Without a request config, both timeouts fall back to the client's socket timeout; with one,
    // its connect and read timeouts apply.
    int timeout = getClientConfig().getSocketTimeout();
    requestContext.put(JAXWSProperties.CONNECT_TIMEOUT, requestConfig == null ? timeout
                                                                            : requestConfig.getConnectTimeout());
    requestContext.put(JAXWSProperties.REQUEST_TIMEOUT, requestConfig == null ? timeout
                                                                            : requestConfig.getReadTimeout());
    return port;
  }
}
