package oracle.wcc.ridc.adfca.framework;

import static oracle.wcc.ridc.adfca.framework.AdfTestSupport.bind;
import static oracle.wcc.ridc.adfca.framework.AdfTestSupport.build;
import static oracle.wcc.ridc.adfca.framework.AdfTestSupport.connection;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Properties;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

import oracle.adf.mbean.share.connection.wcc.WccConnection;
import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.common.http.utils.RIDCHttpConstants;
import oracle.stellent.ridc.filter.adapters.BeforeJaxwsServiceFilter;
import oracle.stellent.ridc.protocol.http.IdcHttpClientConfig;
import oracle.stellent.ridc.protocol.intradoc.IntradocClientConfig;
import oracle.stellent.ridc.protocol.jaxws.JaxWSClientConfig;
import oracle.wcc.ridc.adfca.RidcConnection;
import oracle.wcc.ridc.adfca.session.auth.RidcCredentialProvider;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * A1 and A3: connections by name from connections.xml, their settings, validation and listing.
 */
public class RidcConnectionProviderTest {

  @ClassRule
  public static final AdfTestSupport.Server SERVER = new AdfTestSupport.Server();

  @Before
  public void setUp() throws Exception {
    AdfTestSupport.reset();
  }

  @Test
  public void getConnectionBuildsEachConnectionOnceWithItsSettingsAndPings() throws Exception {
    WccConnection c = connection("ucm", SERVER.url());
    c.setPropConnectionSocketTimeout(30);
    c.setPropConnectionPoolMethod("pool");
    c.setPropConnectionPoolSize(5);
    c.setPropConnectionWaitTime(2000);
    c.setPropProtocolHttpLibrary("apache4");
    bind(c);

    RidcConnection conn = RidcConnection.getConnection("ucm");
    assertSame(conn, RidcConnection.getConnection("ucm"));
    assertTrue(conn.isHttpConnection());
    IdcHttpClientConfig config = (IdcHttpClientConfig) conn.getIdcClient().getConfig();
    assertEquals(30000, config.getSocketTimeout());
    assertEquals("pool", config.getConnectionPool());
    assertEquals(5, config.getConnectionSize());
    assertEquals(2000, config.getConnectionWaitTime());
    assertEquals(RIDCHttpConstants.HttpLibrary.apache4, config.getHttpLibrary());
    assertEquals("anonymous", conn.ping().getLocal("dUser"));

    // A3: dispose drops the built connections
    RidcConnectionProvider.dispose();
    assertNotSame(conn, RidcConnection.getConnection("ucm"));
  }

  @Test
  public void protocolSettingsOfIntradocAndJaxws() throws Exception {
    WccConnection idc = connection("idc", "idcs://localhost:4444");
    idc.setPropProtocolIdcsAlgorithm("SunX509");
    idc.setPropProtocolIdcsKeystoreFile("client.jks");
    idc.setPropProtocolIdcsKeystorePassword("ks");
    idc.setPropProtocolIdcsKeystoreAlias("client");
    idc.setPropProtocolIdcsKeystoreAliasPassword("alias");
    idc.setPropProtocolIdcsTrustManagerFile("trust.jks");
    idc.setPropProtocolIdcsTrustManagerPassword("ts");
    WccConnection ws = connection("ws", "http://localhost:4444/idcnativews");
    ws.setPropProtocolJaxWSServerInsName("/ucm/");
    ws.setPropProtocolJaxWSStack("generic");
    ws.setPropProtocolJaxWSPolicy("oracle/wss11_saml_token_with_message_protection_client_policy");
    ws.setPropProtocolJaxWSJpsConfigFile("jps-config.xml");
    ws.setPropProtocolJaxWSSkipStackOptimize(true);
    ws.setPropProtocolJaxWSRegisterIdentitySwitchFilter(true);
    bind(idc, ws);

    RidcConnectionImpl i = build("idc");
    assertTrue(i.isIntradocConnection());
    IntradocClientConfig ic = (IntradocClientConfig) i.getIdcClient().getConfig();
    assertEquals("SunX509 client.jks ks client alias trust.jks ts",
                 String.join(" ", ic.getAlgorithm(), ic.getKeystoreFile(), new String(ic.getKeystorePassword()),
                             ic.getKeystoreAlias(), new String(ic.getKeystoreAliasPassword()),
                             ic.getTrustManagerFile(), new String(ic.getTrustManagerPassword())));

    RidcConnectionImpl w = build("ws");
    assertTrue(w.isJaxwsConnection());
    JaxWSClientConfig wc = (JaxWSClientConfig) w.getIdcClient().getConfig();
    assertEquals("/ucm/", wc.getServerInstanceName());
    assertEquals(JaxWSClientConfig.JAXWSSTACK.generic, wc.getJaxWSStack());
    assertEquals(ws.getPropProtocolJaxWSPolicy(), wc.getClientSecurityPolicy());
    assertEquals("jps-config.xml", wc.getJpsConfigFile());
    assertTrue(wc.isStackOptimizationsSkipped());
    // the identity switch filter holds slot 100
    assertEquals(101, w.getIdcClient().getClientManager().getFilterManager()
                 .registerFilter(100, new BeforeJaxwsServiceFilter() { }));
  }

  @Test
  public void unknownNamesOtherBindingsBadSettingsAndNoServerFail() throws Exception {
    WccConnection bad = connection("bad", " ");
    bad.setPropConnectionSocketTimeout(0);
    bad.setPropConnectionPoolSize(0);
    bad.setPropConnectionWaitTime(-1);
    bad.setPropProtocolJaxWSStack("metro");
    bad.setPropProtocolHttpLibrary("jetty");
    bad.setPropSessionPoolCredentialProviderClass("no.such.Provider");
    WccConnection abstractProvider = connection("abstract", "idc://localhost:4444");
    abstractProvider.setPropSessionPoolCredentialProviderClass(RidcCredentialProvider.class.getName());
    WccConnection down = connection("down", "http://localhost:1/cs/idcplg");
    bind(bad, abstractProvider, down, new Properties());

    try {
      RidcConnection.getConnection("none");
      fail();
    } catch (NameNotFoundException e) {
      assertEquals("none", e.getMessage());
    }
    try {
      RidcConnection.getConnection("other");
      fail();
    } catch (NamingException e) {
      assertFalse(e instanceof NameNotFoundException);
      assertTrue(e.getMessage(), e.getMessage().contains("java.util.Properties"));
    }
    try (AdfTestSupport.Log log = new AdfTestSupport.Log(RidcConnectionProvider.class)) {
      try {
        RidcConnection.getConnection("bad");
        fail();
      } catch (RuntimeException e) {
        assertEquals("Connection bad has settings that are not valid; see the log.", e.getMessage());
      }
      // the class not found is logged as an error, then each of the seven errors as a warning
      assertEquals(8, log.messages.size());
      assertTrue(log.messages.get(7), log.messages.get(7).contains("credential provider class no.such.Provider was not found"));
      try {
        RidcConnection.getConnection("abstract");
        fail();
      } catch (RuntimeException e) {
        assertTrue(log.messages.get(9), log.messages.get(9).contains("cannot be instantiated"));
      }
    }
    try {
      RidcConnection.getConnection("down");
      fail();
    } catch (IdcClientException e) {
      // the ping failed: the connection is not kept
    }
  }

  @Test
  public void listRidcConnectionsNamesTheWccConnectionsOnly() throws Exception {
    bind(connection("a", "idc://localhost:4444"), new Properties(), connection("b", "idc://localhost:4444"));
    assertArrayEquals(new String[] {"a", "b"}, RidcConnectionProvider.listRidcConnections());
  }
}
