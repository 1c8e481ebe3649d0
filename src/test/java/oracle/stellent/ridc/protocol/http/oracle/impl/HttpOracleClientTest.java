package oracle.stellent.ridc.protocol.http.oracle.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.auth.impl.BasicCredentials;
import oracle.stellent.ridc.common.http.RIDCHttpClient;
import oracle.stellent.ridc.common.http.RIDCHttpMethod;
import oracle.stellent.ridc.common.http.utils.RIDCHttpConstants;
import oracle.stellent.ridc.IdcClientManager;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.TransferFile;
import oracle.stellent.ridc.protocol.ProtocolException;
import oracle.stellent.ridc.protocol.ServiceResponse;
import oracle.stellent.ridc.protocol.http.IdcHttpClient;
import oracle.stellent.ridc.protocol.http.IdcHttpClientConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The oracle HTTP library against a small server that wants Basic sysadmin:idc (challenging realm
 * "other"), sets a new JSESSIONID each answer, answers a binder naming the user and the cookie it
 * got, and echoes a multipart body with how it was sent.
 */
public class HttpOracleClientTest {

  private static final String AUTH = "Basic " + Base64.getEncoder().encodeToString("sysadmin:idc".getBytes());

  private final AtomicInteger m_requests = new AtomicInteger();
  private HttpServer m_server;
  private String m_url;

  @Before
  public void start() throws Exception {
    m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    m_server.createContext("/cs/idcplg", ex -> {
      int n = m_requests.incrementAndGet();
      byte[] body = ex.getRequestBody().readAllBytes();
      if (!AUTH.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
        ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"other\"");
        ex.sendResponseHeaders(401, -1);
        ex.close();
        return;
      }
      ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=s" + n + "; Path=/cs");
      String type = ex.getRequestHeaders().getFirst("Content-Type");
      if (type != null && type.startsWith("multipart/")) {
        String length = ex.getRequestHeaders().getFirst("Content-Length");
        ex.getResponseHeaders().add("Sent", length != null ? "length" : ex.getRequestHeaders().getFirst("Transfer-Encoding"));
      } else {
        body = ("<?hda version=\"11\" jcharset=\"UTF8\" encoding=\"utf-8\"?>\n@Properties LocalData\ndUser=sysadmin\n"
            + "IdcService=" + ex.getRequestURI().getQuery().replaceAll(".*IdcService=(\\w+).*", "$1") + "\ncookie="
            + ex.getRequestHeaders().getFirst("Cookie") + "\n@end\n").getBytes(StandardCharsets.UTF_8);
      }
      ex.sendResponseHeaders(200, body.length);
      ex.getResponseBody().write(body);
      ex.close();
    });
    m_server.start();
    m_url = "http://127.0.0.1:" + m_server.getAddress().getPort() + "/cs/idcplg";
  }

  @After
  public void stop() {
    m_server.stop(0);
  }

  private ServiceResponse send(IdcContext context, DataBinder binder) throws Exception {
    IdcHttpClient client = (IdcHttpClient) new IdcClientManager().createClient(m_url);
    client.getConfig().setHttpLibrary(RIDCHttpConstants.HttpLibrary.oracle);
    return client.sendRequest(context, binder);
  }

  private DataBinder ping(IdcContext context) throws Exception {
    DataBinder binder = new DataBinder();
    binder.putLocal("IdcService", "PING_SERVER");
    return send(context, binder).getResponseAsBinder();
  }

  @Test
  public void pingSendsBasicPreemptivelyAndKeepsCookiesPerContext() throws Exception {
    IdcContext a = new IdcContext("sysadmin", "idc".toCharArray());
    IdcContext b = new IdcContext("sysadmin", "idc".toCharArray());
    DataBinder answer = ping(a);
    assertEquals("sysadmin", answer.getLocal("dUser"));
    assertEquals("PING_SERVER", answer.getLocal("IdcService"));
    assertEquals("null", answer.getLocal("cookie"));
    assertEquals("JSESSIONID=s1", ping(a).getLocal("cookie"));
    assertEquals("s2", a.getCookie("JSESSIONID").getValue());
    assertEquals("null", ping(b).getLocal("cookie"));
    assertEquals("JSESSIONID=s2", ping(a).getLocal("cookie"));
    assertEquals(4, m_requests.get());
    try {
      ping(new IdcContext("sysadmin", "bad".toCharArray()));
      fail();
    } catch (ProtocolException e) {
      assertTrue(e.getMessage().startsWith("401"));
    }
  }

  @Test
  public void getRetriesWithBasicForTheChallengedRealm() throws Exception {
    IdcHttpClientConfig config = new IdcHttpClientConfig(m_url);
    config.setSecurityRealm("configured");
    RIDCHttpClient client = new HttpOracleClientProvider().createHttpClient(config, false);
    client.setCredentials("any", new BasicCredentials("sysadmin", "idc".toCharArray()));
    RIDCHttpMethod get = client.getGetMethod(m_url + "?IdcService=PING_SERVER");
    assertEquals(200, get.execute());
    // unanswered challenge, then the retry: challenged, answered for realm "other"
    assertEquals(3, m_requests.get());
  }

  @Test
  public void multipartBodyIsStreamedWithLengthOrChunked() throws Exception {
    byte[] content = "file content\r\n--x".getBytes(StandardCharsets.UTF_8);
    for (long length : new long[] {content.length, -1}) {
      DataBinder binder = new DataBinder();
      binder.putLocal("IdcService", "CHECKIN_UNIVERSAL");
      binder.addFile("primaryFile", new TransferFile(new ByteArrayInputStream(content), "a.txt", length, "text/plain"));
      ServiceResponse response = send(new IdcContext("sysadmin", "idc".toCharArray()), binder);
      assertEquals(length < 0 ? "chunked" : "length", response.getHeader("Sent"));
      String body = new String(response.getResponseStream().readAllBytes(), StandardCharsets.UTF_8);
      assertTrue(body, body.contains("name=\"IdcService\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n"
          + "CHECKIN_UNIVERSAL\r\n"));
      assertTrue(body, body.contains("filename=\"a.txt\"\r\nContent-Type: text/plain\r\n\r\nfile content\r\n--x\r\n"));
      response.close();
    }
  }
}
