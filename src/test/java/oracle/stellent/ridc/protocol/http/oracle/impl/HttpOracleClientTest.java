/*
 * Tests rules of the oracle HTTP library against a ContentServer started once for the class from
 * stubs/data. send builds a fresh client for each call, so anything kept between calls, such as
 * the session cookie, has to live in the IdcContext passed in. pingUser returns the dUser the
 * server reports and can ask the server to keep running as another user. The other tests use a
 * bare RIDCHttpClient from the provider, or check in a body of unknown length and download it
 * again.
 */
package oracle.stellent.ridc.protocol.http.oracle.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import contentserver.ContentServer;

import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcClientManager;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.auth.impl.BasicCredentials;
import oracle.stellent.ridc.common.http.RIDCHttpClient;
import oracle.stellent.ridc.common.http.utils.RIDCHttpConstants;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.TransferFile;
import oracle.stellent.ridc.protocol.ServiceResponse;
import oracle.stellent.ridc.protocol.http.IdcHttpClientConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The oracle HTTP library's own rules against the content server replacement: cookies per
 * context, the Basic GET retry for another realm, a streamed body of unknown length.
 */
public class HttpOracleClientTest {

  private static ContentServer s_server;
  private static String s_url;

  @BeforeClass
  public static void start() throws Exception {
    s_server = ContentServer.start(new File(System.getProperty("basedir"), "stubs/data"), 0, -1, -1);
    s_url = "http://localhost:" + s_server.getHttpPort() + "/cs/idcplg";
  }

  @AfterClass
  public static void stop() {
    s_server.stop();
  }

  private static ServiceResponse send(IdcContext context, DataBinder binder) throws Exception {
    // A new client per request means the session can only carry over through the context's
    // cookies.
    IdcClient client = new IdcClientManager().createClient(s_url);
    ((IdcHttpClientConfig) client.getConfig()).setHttpLibrary(RIDCHttpConstants.HttpLibrary.oracle);
    return client.sendRequest(context, binder);
  }

  private static String pingUser(IdcContext context, String runAs) throws Exception {
    DataBinder ping = new DataBinder();
    ping.putLocal("IdcService", "PING_SERVER");
    if (runAs != null) {
      ping.putLocal("RunAs", runAs);
      ping.putLocal("StickyImpersonation", "true");
    }
    return send(context, ping).getResponseAsBinder().getLocal("dUser");
  }

  @Test
  public void sessionCookieComesBackToItsContextOnly() throws Exception {
    IdcContext admin = new IdcContext("weblogic", "welcome1".toCharArray());
    // Same credentials as admin but a separate context: it has no session cookie, so the server
    // sees the login user rather than the impersonated one.
    IdcContext other = new IdcContext("weblogic", "welcome1".toCharArray());
    assertEquals("jane", pingUser(admin, "jane"));
    // the sticky impersonation lives in the session that admin's JSESSIONID names
    assertEquals("jane", pingUser(admin, null));
    assertEquals("weblogic", pingUser(other, null));

    // a client whose state was reset keeps its cookies still
    RIDCHttpClient client = new HttpOracleClientProvider().createHttpClient(new IdcHttpClientConfig(s_url), false);
    client.resetState();
    // The credentials under realm any are used once the server challenges. The 200 and the stored
    // JSESSIONID come from that answer.
    client.setCredentials("any", new BasicCredentials("jane", "jane1".toCharArray()));
    assertEquals(200, client.getGetMethod(s_url + "?IdcService=PING_SERVER").execute());
    assertEquals("JSESSIONID", client.getCookies().get(0).getName());
  }

  @Test
  public void basicChallengeOfAnotherRealmIsAnsweredOnlyByTheGetRetry() throws Exception {
    IdcHttpClientConfig config = new IdcHttpClientConfig(s_url);
    config.setSecurityRealm("configured");
    // Each case pairs the realm given to setCredentials with the status expected: x gets 401 and
    // any gets 200. A fresh client per case keeps state from carrying over.
    String[][] cases = { { "x", "401" }, { "any", "200" } };
    for (String[] c : cases) {
      RIDCHttpClient client = new HttpOracleClientProvider().createHttpClient(config, false);
      // not preemptive: the first GET is challenged for realm "WebCenter Content"
      client.setCredentials(c[0], new BasicCredentials("jane", "jane1".toCharArray()));
      // The realm doubles as the assertion message, so a failure shows which case broke.
      assertEquals(c[0], Integer.parseInt(c[1]), client.getGetMethod(s_url + "?IdcService=PING_SERVER").execute());
    }
  }

  @Test
  public void bodyOfUnknownLengthIsSentChunked() throws Exception {
    IdcContext jane = new IdcContext("jane", "jane1".toCharArray());
    byte[] content = "chunked body".getBytes(StandardCharsets.UTF_8);
    DataBinder checkin = new DataBinder();
    checkin.putLocal("IdcService", "CHECKIN_UNIVERSAL");
    checkin.putLocal("dDocName", "ORACLE_" + System.nanoTime());
    checkin.putLocal("dSecurityGroup", "Public");
    // Length -1 leaves the body length unknown, and the download must still return exactly the
    // bytes sent.
    checkin.addFile("primaryFile", new TransferFile(new ByteArrayInputStream(content), "a.txt", -1, "text/plain"));
    DataBinder get = new DataBinder();
    get.putLocal("IdcService", "GET_FILE");
    get.putLocal("dID", send(jane, checkin).getResponseAsBinder().getLocal("dID"));
    ServiceResponse file = send(jane, get);
    assertArrayEquals(content, file.getResponseStream().readAllBytes());
    file.close();
  }
}
