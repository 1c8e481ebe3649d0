package contentserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcClientManager;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.TransferFile;
import oracle.stellent.ridc.protocol.ProtocolException;
import oracle.stellent.ridc.protocol.ServiceException;
import oracle.stellent.ridc.protocol.ServiceResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The content server replacement's rules, driven over HTTP by the RIDC apache4 client.
 */
public class ContentServerTest {

  private static ContentServer s_server;
  private static IdcClient s_client;

  @BeforeClass
  public static void start() throws Exception {
    s_server = ContentServer.start(new File(System.getProperty("basedir"), "stubs/data"), 0, -1, -1);
    s_client = new IdcClientManager().createClient("http://localhost:" + s_server.getHttpPort() + "/cs/idcplg");
  }

  @AfterClass
  public static void stop() {
    s_server.stop();
  }

  private static IdcContext user(String name) {
    return new IdcContext(name, (name + "1").toCharArray());
  }

  private static IdcContext weblogic() {
    return new IdcContext("weblogic", "welcome1".toCharArray());
  }

  private static DataBinder binder(String... fields) {
    DataBinder binder = s_client.createBinder();
    for (int i = 0; i < fields.length; i += 2) {
      binder.putLocal(fields[i], fields[i + 1]);
    }
    return binder;
  }

  private static DataBinder send(IdcContext context, DataBinder binder) throws Exception {
    return s_client.sendRequest(context, binder).getResponseAsBinder();
  }

  private static DataBinder doc(String name, String group, String account, String content) {
    DataBinder binder = binder("IdcService", "CHECKIN_UNIVERSAL", "dDocName", name, "dDocTitle", name,
                               "dDocType", "Document", "dSecurityGroup", group, "dDocAccount", account);
    byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
    binder.addFile("primaryFile", new TransferFile(new ByteArrayInputStream(bytes), name + ".txt", bytes.length,
                                                   "text/plain"));
    return binder;
  }

  private static void assertRefused(IdcContext context, DataBinder binder) throws Exception {
    try {
      send(context, binder);
      fail("refused expected");
    } catch (ServiceException e) {
      assertEquals(-18, e.getStatusCode());
      assertEquals("!csUserInsufficientAccess", e.getBinder().getLocal("StatusMessageKey"));
    }
  }

  @Test
  public void writeToCheckInReadToGetFile() throws Exception {
    DataBinder first = send(user("jane"), doc("PUBDOC", "Public", "", "one"));
    assertEquals("1", first.getLocal("dRevisionID"));
    assertEquals("jane", first.getLocal("dDocAuthor"));
    DataBinder second = send(user("jane"), doc("PUBDOC", "Public", "", "two"));
    assertEquals("2", second.getLocal("dRevisionID"));
    assertTrue(Integer.parseInt(second.getLocal("dID")) > Integer.parseInt(first.getLocal("dID")));

    ServiceResponse file = s_client.sendRequest(user("bob"), binder("IdcService", "GET_FILE", "dDocName", "PUBDOC",
      "RevisionSelectionMethod", "LatestReleased", "noCache", "1", "IsAttachment", "1"));
    assertEquals(ServiceResponse.ResponseType.STREAM, file.getResponseType());
    assertEquals("3", file.getHeader("Content-Length"));
    assertEquals("no-cache", file.getHeader("Cache-Control"));
    assertEquals("attachment; filename=\"PUBDOC.txt\"", file.getHeader("Content-Disposition"));
    assertEquals("two", new String(file.getResponseStream().readAllBytes(), StandardCharsets.UTF_8));
    file.close();
    file = s_client.sendRequest(user("bob"), binder("IdcService", "GET_FILE", "dDocName", "PUBDOC",
                                                    "RevisionSelectionMethod", "Earliest"));
    assertEquals("one", new String(file.getResponseStream().readAllBytes(), StandardCharsets.UTF_8));
    file.close();

    // bob only reads Public; jane only reads Secure; jane's account prj is RW, others none
    assertRefused(user("bob"), doc("X1", "Public", "", "x"));
    String secure = send(weblogic(), doc("SECDOC", "Secure", "", "s")).getLocal("dID");
    assertRefused(user("jane"), doc("SECDOC", "Secure", "", "x"));
    file = s_client.sendRequest(user("jane"), binder("IdcService", "GET_FILE", "dID", secure));
    assertEquals(ServiceResponse.ResponseType.STREAM, file.getResponseType());
    file.close();
    assertRefused(user("bob"), binder("IdcService", "GET_FILE", "dID", secure));
    String sub = send(user("jane"), doc("ACCDOC", "Public", "prj/sub", "a")).getLocal("dID");
    assertRefused(user("jane"), doc("ACCDOC2", "Public", "other", "a"));
    assertRefused(user("bob"), binder("IdcService", "GET_FILE", "dID", sub));
    try {
      send(user("bob"), binder("IdcService", "GET_FILE", "dID", "999"));
      fail("missing document");
    } catch (ServiceException e) {
      assertEquals(-16, e.getStatusCode());
    }
  }

  @Test
  public void runAsOnlyForAdmins() throws Exception {
    assertEquals("jane", send(weblogic(), binder("IdcService", "PING_SERVER", "RunAs", "jane")).getLocal("dUser"));
    assertRefused(user("jane"), binder("IdcService", "PING_SERVER", "RunAs", "bob"));
    assertRefused(weblogic(), binder("IdcService", "PING_SERVER", "RunAs", "nobody"));
    assertRefused(user("jane"), binder("IdcService", "CONFIG_INFO"));
    assertEquals("1", send(weblogic(), binder("IdcService", "CONFIG_INFO")).getLocal("AuthorDelete"));
  }

  @Test
  public void stickyImpersonationKeptInSession() throws Exception {
    IdcContext context = weblogic();
    DataBinder ping = binder("IdcService", "PING_SERVER", "RunAs", "jane", "StickyImpersonation", "true");
    assertEquals("jane", send(context, ping).getLocal("dUser"));
    assertEquals("jane", send(context, binder("IdcService", "PING_SERVER")).getLocal("dUser"));
    assertEquals("weblogic", send(weblogic(), binder("IdcService", "PING_SERVER")).getLocal("dUser"));
    send(context, binder("IdcService", "LOGOUT"));
    assertEquals("weblogic", send(context, binder("IdcService", "PING_SERVER")).getLocal("dUser"));
  }

  @Test
  public void wrongPasswordOrAnonymousLoginGets401() throws Exception {
    String url = "http://localhost:" + s_server.getHttpPort() + "/cs/idcplg?IdcService=PING_SERVER&IsJava=1";
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
      "jane:wrong".getBytes(StandardCharsets.UTF_8)));
    assertEquals(401, connection.getResponseCode());
    assertEquals("Basic realm=\"WebCenter Content\"", connection.getHeaderField("WWW-Authenticate"));
    connection = (HttpURLConnection) new URL(url).openConnection();
    assertEquals(401, connection.getResponseCode());
    try {
      send(new IdcContext("jane", "wrong".toCharArray()), binder("IdcService", "PING_SERVER"));
      fail("401 expected");
    } catch (ProtocolException expected) {
      // the client's answer to 401
    }
    DataBinder anonymous = send(new IdcContext(), binder("IdcService", "PING_SERVER", "IsAllowAnonymous", "1"));
    assertEquals("anonymous", anonymous.getLocal("dUser"));
  }
}
