package oracle.stellent.ridc.protocol.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Collection;

import contentserver.ContentServer;

import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcClientManager;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.common.http.utils.RIDCHttpConstants.HttpLibrary;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.DataObject;
import oracle.stellent.ridc.model.DataResultSet;
import oracle.stellent.ridc.model.TransferFile;
import oracle.stellent.ridc.protocol.ProtocolException;
import oracle.stellent.ridc.protocol.ServiceResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

/**
 * Job R1 and R4 over HTTP, with each HTTP library, against the content server replacement.
 */
@RunWith(Parameterized.class)
public class HttpProtocolTest {

  private static ContentServer s_server;
  private final IdcClient m_client;

  @Parameterized.Parameters(name = "{0}")
  public static Collection<Object[]> libraries() {
    return Arrays.asList(new Object[][] { { HttpLibrary.apache4 }, { HttpLibrary.oracle },
                                          { HttpLibrary.httpurlconnection } });
  }

  public HttpProtocolTest(HttpLibrary library) throws Exception {
    m_client = new IdcClientManager().createClient("http://localhost:" + s_server.getHttpPort() + "/cs/idcplg");
    ((IdcHttpClientConfig) m_client.getConfig()).setHttpLibrary(library);
  }

  @BeforeClass
  public static void start() throws Exception {
    s_server = ContentServer.start(new File(System.getProperty("basedir"), "stubs/data"), 0, -1, -1);
  }

  @AfterClass
  public static void stop() {
    s_server.stop();
  }

  @Test
  public void pingCheckInDownloadAndKeepSession() throws Exception {
    IdcContext jane = new IdcContext("jane", "jane1".toCharArray());
    DataBinder ping = m_client.createBinder();
    ping.putLocal("IdcService", "PING_SERVER");
    assertEquals("jane", m_client.sendRequest(jane, ping).getResponseAsBinder().getLocal("dUser"));
    assertNotNull(jane.getCookie(jane.getSessionCookie()));

    byte[] content = "line one\nline two\u00e9".getBytes("UTF-8");
    DataBinder checkin = m_client.createBinder();
    checkin.putLocal("IdcService", "CHECKIN_UNIVERSAL");
    checkin.putLocal("dDocName", "HTTP_" + System.nanoTime());
    checkin.putLocal("dDocTitle", "title with\nline break");
    checkin.putLocal("dSecurityGroup", "Public");
    checkin.addFile("primaryFile", new TransferFile(new ByteArrayInputStream(content), "a.txt", content.length,
                                                    "text/plain"));
    String dID = m_client.sendRequest(jane, checkin).getResponseAsBinder().getLocal("dID");

    // a binder with a result set goes as an HDA POST
    DataBinder get = m_client.createBinder();
    get.putLocal("IdcService", "GET_FILE");
    get.putLocal("dID", dID);
    DataResultSet rs = new DataResultSet();
    rs.addRow(new DataObject());
    rs.addField("unused");
    get.putResultSet("Extra", rs);
    ServiceResponse file = m_client.sendRequest(jane, get);
    assertEquals(ServiceResponse.ResponseType.STREAM, file.getResponseType());
    assertEquals("text/plain", file.getHeader("Content-Type"));
    assertArrayEquals(content, file.getResponseStream().readAllBytes());
    file.close();

    try {
      m_client.sendRequest(new IdcContext("jane", "wrong".toCharArray()), ping);
      fail("wrong password");
    } catch (ProtocolException expected) {
      assertEquals(true, expected.getMessage().startsWith("401"));
    }
  }
}
