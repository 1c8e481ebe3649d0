// Stand-in for the Oracle WebCenter Content server (not available here): its web services
// (idcnativews), the login and request ports of the JAX-WS protocol on the HTTP listener.
package contentserver;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.activation.DataHandler;
import javax.annotation.Resource;
import javax.jws.WebService;
import javax.xml.ws.Endpoint;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.soap.MTOM;

import com.sun.net.httpserver.Headers;
import com.sun.xml.ws.util.ByteArrayDataSource;

import oracle.stellent.ridc.protocol.jaxws.obj.IdcWebLogin;
import oracle.stellent.ridc.protocol.jaxws.obj.IdcWebRequest;

/**
 * The ports under {@code /idcnativews}: the login port opens a {@code JSESSIONID} session for Basic
 * credentials and ends it at logout; the request port runs the service as the session's user
 * (anonymous without one), answering the binder as HDA or the file.
 */
final class JaxWSFront {

  private static final String PATH = "/idcnativews/";

  private JaxWSFront() {
  }

  static void publish(ContentServer server) {
    Endpoint.create(new Login(server)).publish(server.getHttpServer().createContext(PATH + "IdcWebLoginPort"));
    Endpoint.create(new Request(server)).publish(server.getHttpServer().createContext(PATH + "IdcWebRequestPort"));
  }

  @SuppressWarnings("unchecked")
  private static Headers headers(WebServiceContext context) {
    Headers headers = new Headers();
    headers.putAll((Map<String, List<String>>) context.getMessageContext().get(MessageContext.HTTP_REQUEST_HEADERS));
    return headers;
  }

  /** The session named by the request's cookie, or null. */
  private static ContentServer.Session session(ContentServer server, WebServiceContext context) {
    return server.findSession(HttpFront.cookie(headers(context), HttpFront.SESSION_COOKIE));
  }

  @WebService(endpointInterface = "oracle.stellent.ridc.protocol.jaxws.obj.IdcWebLogin",
              targetNamespace = "urn:idcnativews", serviceName = "IdcWebLoginService", portName = "IdcWebLoginPort")
  @MTOM
  public static class Login implements IdcWebLogin {

    @Resource
    private WebServiceContext m_context;
    private final ContentServer m_server;

    Login(ContentServer server) {
      m_server = server;
    }

    /**
     * Answers HTTP 401 for missing or bad credentials.
     */
    @Override
    public void contentServerLogin() {
      String[] pair = HttpFront.basicCredentials(headers(m_context).getFirst("Authorization"));
      if (pair == null || pair.length < 2 || !m_server.authenticate(pair[0], pair[1].toCharArray())) {
        m_context.getMessageContext().put(MessageContext.HTTP_RESPONSE_CODE, 401);
        return;
      }
      ContentServer.Session session = m_server.openSession(pair[0]);
      m_context.getMessageContext().put(MessageContext.HTTP_RESPONSE_HEADERS, Map.of("Set-Cookie",
        List.of(HttpFront.SESSION_COOKIE + "=" + session.getId() + "; Path=/")));
    }

    @Override
    public void contentServerLogout() {
      ContentServer.Session session = session(m_server, m_context);
      if (session != null) {
        m_server.endSession(session);
      }
    }
  }

  @WebService(endpointInterface = "oracle.stellent.ridc.protocol.jaxws.obj.IdcWebRequest",
              targetNamespace = "urn:idcnativews", serviceName = "IdcWebRequestService",
              portName = "IdcWebRequestPort")
  @MTOM
  public static class Request implements IdcWebRequest {

    @Resource
    private WebServiceContext m_context;
    private final ContentServer m_server;

    Request(ContentServer server) {
      m_server = server;
    }

    @Override
    public DataHandler contentServerRequest(String instanceName, DataHandler request) {
      ContentServer.Session session = session(m_server, m_context);
      ContentServer.Answer answer;
      try (InputStream in = request.getInputStream()) {
        answer = m_server.service(HttpFront.readBinder(request.getContentType(), null, in),
                                  session == null ? null : session.getUser(), session);
      } catch (IOException e) {
        throw new WebServiceException(e);
      }
      return new DataHandler(new ByteArrayDataSource(answer.getBody(), answer.getHeaders().get("Content-Type")));
    }
  }
}
