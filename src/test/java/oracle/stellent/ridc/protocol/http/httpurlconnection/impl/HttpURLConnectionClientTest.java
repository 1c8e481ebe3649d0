/*
 * Drives IdcHttpClient with the httpurlconnection library against a JDK HttpServer started for
 * each test on a free port. The handler records each request's headers and body in order. It
 * answers 401 with a Basic challenge unless the Authorization header equals AUTH; otherwise it
 * returns a short HDA binder whose encoding, status and delay are chosen by words in the query.
 * send and sent read the last recorded request, so each assertion checks what the client actually
 * put on the wire for the call just before it.
 */
package oracle.stellent.ridc.protocol.http.httpurlconnection.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

import oracle.stellent.ridc.IdcClientManager;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.IdcRequestConfig;
import oracle.stellent.ridc.common.http.RIDCHttpClient;
import oracle.stellent.ridc.common.http.utils.BasicAuth;
import oracle.stellent.ridc.common.http.utils.RIDCHttpConstants.HttpLibrary;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.DataResultSet;
import oracle.stellent.ridc.model.TransferFile;
import oracle.stellent.ridc.protocol.ProtocolException;
import oracle.stellent.ridc.protocol.ServiceException;
import oracle.stellent.ridc.protocol.http.IdcHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The httpurlconnection library against a small server that notes each request and answers a
 * binder, compressed, failed or late as the query asks.
 */
public class HttpURLConnectionClientTest {

  /**
   * Built with the library's own encoder, so the server compares against exactly what the client
   * is expected to send.
   */
  private static final String AUTH = "Basic " + BasicAuth.base64EncodedUserNamePassword("sysadmin", "idc".toCharArray());

  private final List<Headers> m_headers = new ArrayList<>();
  private final List<String> m_bodies = new ArrayList<>();
  private HttpServer m_server;
  private IdcHttpClient m_client;
  private final IdcContext m_ctx = new IdcContext("sysadmin", "idc".toCharArray());

  @Before
  public void start() throws Exception {
    // Port 0 lets the system pick a free port, and url() reads it back.
    m_server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    m_server.createContext("/cs", ex -> {
      m_headers.add(ex.getRequestHeaders());
      m_bodies.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      // valueOf turns a missing query into the text "null", so the contains checks below need no
      // null test.
      String query = String.valueOf(ex.getRequestURI().getQuery());
      // Headers and body are recorded before this check, so a refused attempt still counts in
      // m_headers.
      if (!AUTH.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
        ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"cs\"");
        // A length of -1 sends the 401 with no body.
        ex.sendResponseHeaders(401, -1);
        ex.close();
        return;
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // For a GET the local data is sent as the query, so a service named gzip, deflate, fail or
      // slow selects that behaviour.
      String enc = query.contains("gzip") ? "gzip" : query.contains("deflate") ? "deflate" : null;
      // try-with-resources closes the compressing stream before out.size() is read, so the length
      // includes the compressed trailer.
      try (OutputStream zip = "gzip".equals(enc) ? new GZIPOutputStream(out) : enc != null ? new DeflaterOutputStream(out) : out) {
        zip.write(("<?hda version=\"1\"?>\n@Properties LocalData\nStatusCode=" + (query.contains("fail") ? -1 : 0)
                   + "\n@end\n").getBytes(StandardCharsets.UTF_8));
        // Nothing is sent before sendResponseHeaders, so the delay holds back the whole reply by
        // one second.
        Thread.sleep(query.contains("slow") ? 1000 : 0);
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
      if (enc != null) {
        ex.getResponseHeaders().add("Content-Encoding", enc);
      }
      // Every authorised reply sets the session cookie JSESSIONID=s1.
      ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=s1; Path=/cs");
      // fail answers 500 and puts StatusCode -1 in the body.
      ex.sendResponseHeaders(query.contains("fail") ? 500 : 200, out.size());
      ex.getResponseBody().write(out.toByteArray());
      ex.close();
    });
    m_server.start();
    m_client = (IdcHttpClient) new IdcClientManager().createClient(url());
    // The library is set after createClient and before any request, so every test uses
    // httpurlconnection.
    m_client.getConfig().setHttpLibrary(HttpLibrary.httpurlconnection);
  }

  @After
  public void stop() {
    m_server.stop(0);
  }

  private String url() {
    return "http://localhost:" + m_server.getAddress().getPort() + "/cs/idcplg";
  }

  private DataBinder binder(String service) {
    DataBinder binder = m_client.createBinder();
    binder.putLocal("IdcService", service);
    return binder;
  }

  private String send(DataBinder binder, IdcRequestConfig config) throws Exception {
    // Asserts success, then returns the raw body the server recorded for that request.
    assertEquals("0", m_client.sendRequest(m_ctx, binder, config).getResponseAsBinder().getLocal("StatusCode"));
    return m_bodies.get(m_bodies.size() - 1);
  }

  private String sent(String header) {
    return m_headers.get(m_headers.size() - 1).getFirst(header);
  }

  @Test
  public void bodiesCookiesAndCompression() throws Exception {
    // GET with the local data as query, answered in gzip; the session cookie goes with the next request
    send(binder("gzip"), null);
    // The first request carries no cookie. The cookie from its reply is kept in m_ctx and goes out
    // with the next request.
    assertNull(sent("Cookie"));
    assertEquals("s1", m_ctx.getCookie("JSESSIONID").getValue());
    send(binder("deflate"), null);
    assertEquals("JSESSIONID=s1", sent("Cookie"));

    // result sets: the HDA as a body of known length; a file of unknown length goes chunked
    DataBinder hda = binder("hda");
    hda.putResultSet("Rows", new DataResultSet());
    assertTrue(send(hda, null).startsWith("<?hda"));
    assertEquals("text/hda; charset=UTF-8", sent("Content-Type"));
    // A result set switches to an HDA POST with a known length. A TransferFile with length -1 has
    // no known length, so its multipart body is sent chunked.
    assertNull(sent("Transfer-Encoding"));
    DataBinder upload = binder("upload");
    byte[] content = "file content".getBytes(StandardCharsets.UTF_8);
    upload.addFile("primaryFile", new TransferFile(new ByteArrayInputStream(content), "a.txt", -1, "text/plain"));
    assertTrue(send(upload, null).contains("filename=\"a.txt\"\r\nContent-Type: text/plain\r\n\r\nfile content\r\n"));
    assertEquals("chunked", sent("Transfer-Encoding"));

    // a login form gets the credentials url-encoded before the request
    m_ctx.setLoginForm(new IdcContext.LoginForm(url() + "?login", "j_user", "j_password"));
    send(binder("PING_SERVER"), null);
    // The form post is the second-to-last request, sent before the service call, with the
    // context's credentials under the field names given.
    assertEquals("j_user=sysadmin&j_password=idc", m_bodies.get(m_bodies.size() - 2));

    // a 500 answer is read from the error stream
    try {
      send(binder("fail"), null);
      fail();
    } catch (ServiceException e) {
      // The code comes from the HDA in the 500 reply, which shows that the error body was parsed.
      assertEquals(-1, e.getStatusCode());
    }
  }

  @Test
  public void timeouts() throws Exception {
    IdcRequestConfig config = new IdcRequestConfig();
    config.setReadTimeout(200);
    // Two rounds against the one-second delay. First, a 200 ms read timeout per request with the
    // client socket timeout off. Then no request config and a 200 ms socket timeout. Both must end
    // in a SocketTimeoutException.
    for (IdcRequestConfig c : new IdcRequestConfig[] {config, null}) {
      m_client.getConfig().setSocketTimeout(c == null ? 200 : 0);
      try {
        send(binder("slow"), c);
        fail();
      } catch (ProtocolException e) {
        assertTrue(e.getCause() instanceof SocketTimeoutException);
      }
    }
  }

  @Test
  public void basicAuthentication() throws Exception {
    // sent preemptively: a wrong password ends in the 401 at once, also for a streamed body
    DataBinder hda = binder("hda");
    hda.putResultSet("Rows", new DataResultSet());
    try {
      m_client.sendRequest(new IdcContext("sysadmin", "wrong".toCharArray()), hda);
      fail();
    } catch (ProtocolException e) {
      assertTrue(e.getMessage().startsWith("401"));
    }
    // A single recorded request shows the credentials went with the first attempt, with no
    // unauthenticated try before it.
    assertEquals(1, m_headers.size());

    // without credentials the challenge is not answered; not preemptive, it is answered once
    RIDCHttpClient http = new HttpURLConnectionClientProvider().createHttpClient(m_client.getConfig(), false);
    // With no credentials set, the 401 reaches the caller as is, after one request.
    assertEquals(401, http.getGetMethod(url()).execute());
    assertEquals(2, m_headers.size());
    http.setCredentials("any", m_ctx.getCredentials());
    // With credentials set, two more requests are made: the third goes without Authorization and
    // is challenged, and the fourth carries AUTH.
    assertEquals(200, http.getGetMethod(url()).execute());
    assertNull(m_headers.get(2).getFirst("Authorization"));
    assertEquals(AUTH, sent("Authorization"));
  }
}
