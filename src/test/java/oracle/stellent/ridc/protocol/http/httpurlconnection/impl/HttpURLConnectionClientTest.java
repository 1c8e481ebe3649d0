package oracle.stellent.ridc.protocol.http.httpurlconnection.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

import oracle.stellent.ridc.IdcClientManager;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.common.http.RIDCHttpClient;
import oracle.stellent.ridc.common.http.utils.BasicAuth;
import oracle.stellent.ridc.common.http.utils.RIDCHttpConstants.HttpLibrary;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.DataFactory;
import oracle.stellent.ridc.model.DataResultSet;
import oracle.stellent.ridc.model.TransferFile;
import oracle.stellent.ridc.model.serialize.HdaBinderSerializer;
import oracle.stellent.ridc.protocol.ProtocolException;
import oracle.stellent.ridc.protocol.ServiceException;
import oracle.stellent.ridc.protocol.http.IdcHttpClient;
import oracle.stellent.ridc.protocol.http.IdcHttpClientConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The httpurlconnection library against a small server that answers what it got, compressed as asked.
 */
public class HttpURLConnectionClientTest {

  private static final String AUTH = "Basic " + BasicAuth.base64EncodedUserNamePassword("sysadmin", "idc".toCharArray());

  private HttpServer m_server;
  private final List<String> m_authorizations = new ArrayList<String>();
  private final List<String> m_bodies = new ArrayList<String>();
  private IdcHttpClient m_client;

  @Before
  public void start() throws Exception {
    m_server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    m_server.createContext("/cs", ex -> {
      String auth = ex.getRequestHeaders().getFirst("Authorization");
      m_authorizations.add(auth);
      String query = String.valueOf(ex.getRequestURI().getQuery());
      byte[] body = ex.getRequestBody().readAllBytes();
      m_bodies.add(new String(body, StandardCharsets.UTF_8));
      if (!AUTH.equals(auth)) {
        ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"cs\"");
        ex.sendResponseHeaders(401, -1);
        ex.close();
        return;
      }
      DataBinder answer = new DataFactory().createDataBinder();
      answer.putLocal("query", query);
      answer.putLocal("cookie", String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
      answer.putLocal("chunked", String.valueOf(ex.getRequestHeaders().getFirst("Transfer-Encoding")));
      answer.putLocal("body", new String(body, StandardCharsets.UTF_8));
      if (query.contains("fail")) {
        answer.putLocal("StatusCode", "-1");
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      String enc = query.contains("gzip") ? "gzip" : query.contains("deflate") ? "deflate" : null;
      try (OutputStream zip = "gzip".equals(enc) ? new GZIPOutputStream(out) :
                              enc != null ? new DeflaterOutputStream(out) : out) {
        HdaBinderSerializer.serialize(answer, zip);
      }
      if (enc != null) {
        ex.getResponseHeaders().add("Content-Encoding", enc);
      }
      ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=s1; Path=/cs");
      ex.sendResponseHeaders(query.contains("fail") ? 500 : 200, out.size());
      ex.getResponseBody().write(out.toByteArray());
      ex.close();
    });
    m_server.start();
    m_client = (IdcHttpClient) new IdcClientManager().createClient(url());
    m_client.getConfig().setHttpLibrary(HttpLibrary.httpurlconnection);
  }

  @After
  public void stop() {
    m_server.stop(0);
  }

  private String url() {
    return "http://localhost:" + m_server.getAddress().getPort() + "/cs/idcplg";
  }

  private DataBinder send(IdcContext ctx, DataBinder binder) throws Exception {
    return m_client.sendRequest(ctx, binder).getResponseAsBinder();
  }

  private DataBinder binder(String service) {
    DataBinder binder = m_client.createBinder();
    binder.putLocal("IdcService", service);
    return binder;
  }

  @Test
  public void bodiesCookiesAndCompression() throws Exception {
    IdcContext ctx = new IdcContext("sysadmin", "idc".toCharArray());
    // GET with the local data as query, a gzip answer; the session cookie comes back on the next request
    DataBinder answer = send(ctx, binder("gzip"));
    assertTrue(answer.getLocal("query").contains("IdcService=gzip"));
    assertEquals("null", answer.getLocal("cookie"));
    assertEquals("s1", ctx.getCookie("JSESSIONID").getValue());
    assertEquals("JSESSIONID=s1", send(ctx, binder("deflate")).getLocal("cookie"));

    // result sets: the HDA as a body of known length
    DataBinder hda = binder("hda");
    hda.putResultSet("Rows", new DataResultSet());
    answer = send(ctx, hda);
    assertTrue(answer.getLocal("body").startsWith("<?hda"));
    assertEquals("null", answer.getLocal("chunked"));

    // a file of unknown length goes chunked
    DataBinder upload = binder("upload");
    byte[] content = "file content".getBytes(StandardCharsets.UTF_8);
    upload.addFile("primaryFile", new TransferFile(new ByteArrayInputStream(content), "a.txt", -1, "text/plain"));
    answer = send(ctx, upload);
    assertEquals("chunked", answer.getLocal("chunked"));
    assertTrue(answer.getLocal("body").contains("filename=\"a.txt\"\r\nContent-Type: text/plain\r\n\r\nfile content\r\n"));

    // a login form gets the credentials url-encoded before the request
    ctx.setLoginForm(new IdcContext.LoginForm(url() + "?login", "j_user", "j_password"));
    send(ctx, binder("PING_SERVER"));
    assertEquals("j_user=sysadmin&j_password=idc", m_bodies.get(m_bodies.size() - 2));

    // a 500 answer is read from the error stream
    try {
      send(ctx, binder("fail"));
      fail();
    } catch (ServiceException e) {
      assertEquals(-1, e.getStatusCode());
    }
  }

  @Test
  public void basicAuthentication() throws Exception {
    // sent preemptively: a wrong password ends in the 401 at once
    try {
      DataBinder hda = binder("hda");
      hda.putResultSet("Rows", new DataResultSet());
      send(new IdcContext("sysadmin", "wrong".toCharArray()), hda);
      fail();
    } catch (ProtocolException e) {
      assertTrue(e.getMessage().startsWith("401"));
    }
    assertEquals(1, m_authorizations.size());

    // without credentials the challenge is not answered; not preemptive, it is answered once
    RIDCHttpClient http = new HttpURLConnectionClientProvider().createHttpClient(m_client.getConfig(), false);
    assertEquals(401, http.getGetMethod(url()).execute());
    assertEquals(2, m_authorizations.size());
    http.setCredentials("any", new IdcContext("sysadmin", "idc".toCharArray()).getCredentials());
    assertEquals(200, http.getGetMethod(url()).execute());
    assertNull(m_authorizations.get(2));
    assertEquals(AUTH, m_authorizations.get(3));
  }
}
