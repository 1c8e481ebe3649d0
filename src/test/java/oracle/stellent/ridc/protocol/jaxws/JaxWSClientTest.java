/*
 * Starts a content server replacement for the class and drives the RIDC client against its
 * /idcnativews JAX-WS endpoint. One test shows that a session is authenticated once. A registered
 * filter counts the logins and supplies the working password. The JSESSIONID cookie from the first
 * ping is reused by the second ping and by a context holding only that cookie, and logout ends the
 * session for both. The other test shows that a checkin whose file stream throws fails inside the
 * client.
 */
package oracle.stellent.ridc.protocol.jaxws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.ws.BindingProvider;

import contentserver.ContentServer;

import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcClientManager;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.RIDCCookie;
import oracle.stellent.ridc.filter.adapters.BeforeJaxwsServiceFilter;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.TransferFile;
import oracle.stellent.ridc.protocol.ProtocolException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The JAX-WS session rules against the content server replacement's /idcnativews ports (the
 * request itself: IdcClientTest).
 */
public class JaxWSClientTest {

  private static ContentServer s_server;
  private static String s_url;

  @BeforeClass
  public static void start() throws Exception {
    s_server = ContentServer.start(new File(System.getProperty("basedir"), "stubs/data"), 0, -1, -1);
    // Built after start so that it carries the port the server reports; both tests' clients use
    // this URL.
    s_url = "http://localhost:" + s_server.getHttpPort() + "/idcnativews";
  }

  @AfterClass
  public static void stop() {
    s_server.stop();
  }

  /**
   * Returns dUser, the user the server ran the request as. IsAllowAnonymous lets a context without
   * a live session still get an answer, "anonymous", instead of failing.
   */
  private static String ping(IdcClient client, IdcContext context) throws Exception {
    DataBinder binder = client.createBinder();
    binder.putLocal("IdcService", "PING_SERVER");
    binder.putLocal("IsAllowAnonymous", "1");
    return client.sendRequest(context, binder).getResponseAsBinder().getLocal("dUser");
  }

  @Test
  public void loginOncePerSessionThroughFiltersUntilLogout() throws Exception {
    IdcClientManager manager = new IdcClientManager();
    AtomicInteger logins = new AtomicInteger();
    // The filter sees the request context before JAX-WS authentication and replaces the context's
    // wrong password with jane1, so a successful first ping proves the filter ran. The counter
    // records how often authentication happened.
    manager.getFilterManager().registerFilter(5, new BeforeJaxwsServiceFilter() {
      @Override
      public void beforeJaxwsAuthenticateUser(IdcContext context, DataBinder binder,
                                              Map<String, Object> requestContext) {
        logins.incrementAndGet();
        assertEquals("jane", requestContext.get(BindingProvider.USERNAME_PROPERTY));
        requestContext.put(BindingProvider.PASSWORD_PROPERTY, "jane1");
      }
    });
    IdcClient client = manager.createClient(s_url);
    IdcContext jane = new IdcContext("jane", "wrong".toCharArray());
    assertEquals("jane", ping(client, jane));
    RIDCCookie session = jane.getCookie("JSESSIONID");
    assertEquals("jane", ping(client, jane));
    // One login for two pings: the second ping went out on the session cookie without
    // authenticating again, and the cookie value did not change.
    assertEquals(1, logins.get());
    assertEquals(session.getValue(), jane.getCookie("JSESSIONID").getValue());

    // A context with no credentials, only the copied cookie, is still seen as jane, so the server
    // holds the session under that cookie.
    IdcContext oldCookie = new IdcContext();
    oldCookie.addCookie(session);
    assertEquals("jane", ping(client, oldCookie));
    // Logout drops the cookie from jane's context and ends the session at the server, so the
    // copied cookie now falls back to anonymous.
    client.logout(jane);
    assertNull(jane.getCookie("JSESSIONID"));
    assertEquals("anonymous", ping(client, oldCookie));
  }

  @Test
  public void fileThatCannotBeReadFailsTheRequest() throws Exception {
    IdcClient client = new IdcClientManager().createClient(s_url);
    DataBinder checkin = client.createBinder();
    checkin.putLocal("IdcService", "CHECKIN_UNIVERSAL");
    checkin.putLocal("dDocName", "UNREADABLE");
    checkin.putLocal("dSecurityGroup", "Public");
    // A stream that throws on its first read.
    checkin.addFile("primaryFile", new TransferFile(new InputStream() {
      @Override
      public int read() throws IOException {
        throw new IOException("unreadable");
      }
    }, "a.txt", -1, "text/plain"));
    try {
      client.sendRequest(new IdcContext("jane", "jane1".toCharArray()), checkin).getResponseAsBinder();
      fail("sent without its file");
    } catch (ProtocolException expected) {
      // the request fails in the client, not as a truncated body at the server
      assertTrue(String.valueOf(expected.getCause()), expected.getCause().getCause() instanceof IOException);
    }
  }
}
