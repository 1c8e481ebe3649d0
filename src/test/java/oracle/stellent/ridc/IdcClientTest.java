/*
 * Runs one end-to-end scenario once per transport that protocols() lists, against a ContentServer
 * started once for the whole class. Each run builds a client for its scheme, pings as a user,
 * checks in a binary file with a multi-line title and downloads it again. createClient maps the
 * protocol parameter to a URL. For idcs it also sets the key and trust stores from the server; for
 * plain http it sets the library under test. Cookie and wrong-password checks run only for the
 * http and jaxws transports.
 */
package oracle.stellent.ridc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Collection;

import contentserver.ContentServer;

import oracle.stellent.ridc.common.http.utils.RIDCHttpConstants.HttpLibrary;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.DataObject;
import oracle.stellent.ridc.model.DataResultSet;
import oracle.stellent.ridc.model.TransferFile;
import oracle.stellent.ridc.protocol.ProtocolException;
import oracle.stellent.ridc.protocol.ServiceResponse;
import oracle.stellent.ridc.protocol.http.IdcHttpClientConfig;
import oracle.stellent.ridc.protocol.intradoc.IntradocClientConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

/**
 * Requests against the content server replacement: a ping as a user, a check-in of a file and its
 * download, over HTTP with each library, intradoc, intradoc over SSL and JAX-WS.
 */
@RunWith(Parameterized.class)
public class IdcClientTest {

  private static ContentServer s_server;
  private final String m_protocol;
  private final HttpLibrary m_library;

  /**
   * Each run is named by protocol and library. Rows that are not plain http pass a null library,
   * which only the http branch of createClient reads.
   */
  @Parameterized.Parameters(name = "{0} {1}")
  public static Collection<Object[]> protocols() {
    return Arrays.asList(new Object[][] { { "http", HttpLibrary.apache4 }, { "http", HttpLibrary.oracle },
                                          { "http", HttpLibrary.httpurlconnection }, { "idc", null },
                                          { "idcs", null }, { "jaxws", null } });
  }

  public IdcClientTest(String protocol, HttpLibrary library) {
    m_protocol = protocol;
    m_library = library;
  }

  @BeforeClass
  public static void start() throws Exception {
    // Server data comes from stubs/data under the basedir system property, so that property must
    // be set when the tests run.
    s_server = ContentServer.start(new File(System.getProperty("basedir"), "stubs/data"), 0, 0, 0);
  }

  @AfterClass
  public static void stop() {
    s_server.stop();
  }

  private IdcClient createClient() throws IdcClientException {
    IdcClientManager manager = new IdcClientManager();
    switch (m_protocol) {
    case "idc":
      return manager.createClient("idc://localhost:" + s_server.getIdcPort());
    case "idcs":
      // The server's own key store serves as both the client key store and the trust store.
      IdcClient client = manager.createClient("idcs://localhost:" + s_server.getIdcsPort());
      IntradocClientConfig config = (IntradocClientConfig) client.getConfig();
      config.setKeystoreFile(s_server.getKeystore().getPath());
      config.setKeystorePassword("changeit".toCharArray());
      config.setTrustManagerFile(s_server.getKeystore().getPath());
      config.setTrustManagerPassword("changeit".toCharArray());
      return client;
    case "jaxws":
      // The jaxws run differs from the http runs only in the /idcnativews path.
      return manager.createClient("http://localhost:" + s_server.getHttpPort() + "/idcnativews");
    default:
      // The default branch covers every http row. The library is set on the config before any
      // request is sent.
      client = manager.createClient("http://localhost:" + s_server.getHttpPort() + "/cs/idcplg");
      ((IdcHttpClientConfig) client.getConfig()).setHttpLibrary(m_library);
      return client;
    }
  }

  @Test
  public void pingCheckInDownload() throws Exception {
    IdcClient client = createClient();
    IdcContext jane = new IdcContext("jane", "jane1".toCharArray());
    DataBinder ping = client.createBinder();
    ping.putLocal("IdcService", "PING_SERVER");
    assertEquals("jane", client.sendRequest(jane, ping).getResponseAsBinder().getLocal("dUser"));

    // Control bytes, high bytes, CR LF and dashes make the exact byte comparison at the end catch
    // any text conversion or boundary mix-up on the way.
    byte[] content = { 'a', 0, (byte) 0xff, '\r', '\n', '-', '-', (byte) 0xc3, (byte) 0xa9 };
    DataBinder checkin = client.createBinder();
    checkin.putLocal("IdcService", "CHECKIN_UNIVERSAL");
    // nanoTime keeps dDocName unique across the runs, which all share one server.
    checkin.putLocal("dDocName", "JOB_" + System.nanoTime());
    // A non-ASCII character and a newline in the title must come back unchanged on every
    // transport.
    checkin.putLocal("dDocTitle", "\u00fcber\nline break");
    checkin.putLocal("dSecurityGroup", "Public");
    checkin.addFile("primaryFile", new TransferFile(new ByteArrayInputStream(content), "a.bin", content.length,
                                                    "application/octet-stream"));
    DataBinder checkedIn = client.sendRequest(jane, checkin).getResponseAsBinder();
    assertEquals("\u00fcber\nline break", checkedIn.getLocal("dDocTitle"));

    // with a result set, HTTP sends the binder as an HDA POST
    DataBinder get = client.createBinder();
    get.putLocal("IdcService", "GET_FILE");
    get.putLocal("dID", checkedIn.getLocal("dID"));
    DataResultSet rs = new DataResultSet();
    // One empty row is enough for the binder to carry a result set.
    rs.addRow(new DataObject());
    get.putResultSet("Extra", rs);
    ServiceResponse file = client.sendRequest(jane, get);
    assertEquals(ServiceResponse.ResponseType.STREAM, file.getResponseType());
    assertEquals("application/octet-stream", file.getHeader("Content-Type"));
    // The downloaded bytes must match the uploaded ones exactly.
    assertArrayEquals(content, file.getResponseStream().readAllBytes());
    file.close();

    // startsWith("idc") matches both idc and idcs, so only the http and jaxws runs check the
    // cookie and the failed login.
    if (!m_protocol.startsWith("idc")) {
      // The context keeps the session cookie from the replies, and requests made with it reuse
      // that cookie.
      assertNotNull(jane.getCookie(jane.getSessionCookie()));
      try {
        // A wrong password must surface as a ProtocolException, not as a ServiceException parsed
        // from a binder.
        client.sendRequest(new IdcContext("jane", "wrong".toCharArray()), ping);
        fail("wrong password");
      } catch (ProtocolException expected) {
        // 401
      }
    }
  }
}
