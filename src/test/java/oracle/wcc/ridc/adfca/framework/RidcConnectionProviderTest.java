/*
 * Each test starts from AdfTestSupport.reset, which leaves an empty connections file, a new
 * context class loader and no cached connection; the test then binds WccConnection objects and
 * looks them up. RidcConnection.getConnection builds, caches and pings a connection.
 * AdfTestSupport.build is used where only the client and its settings are needed, without reaching
 * a server. The tests cover caching and disposal, how settings land in each protocol's client
 * config, connections.xml written through RidcConnectionUtils, invalid settings with their log,
 * and listing.
 */
package oracle.wcc.ridc.adfca.framework;

import static oracle.wcc.ridc.adfca.framework.AdfTestSupport.bind;
import static oracle.wcc.ridc.adfca.framework.AdfTestSupport.build;
import static oracle.wcc.ridc.adfca.framework.AdfTestSupport.connection;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

import oracle.adf.mbean.share.connection.wcc.WccConnection;
import oracle.stellent.ridc.IdcClientException;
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
 * Connections by name, their settings, validation, listing and disposal, and
 * connections.xml written through RidcConnectionUtils.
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
    // The timeout is given in seconds and read back from the config in milliseconds: 30 becomes
    // 30000.
    c.setPropConnectionSocketTimeout(30);
    c.setPropConnectionPoolMethod("pool");
    c.setPropConnectionPoolSize(5);
    c.setPropConnectionWaitTime(2000);
    c.setPropProtocolHttpLibrary("apache4");
    bind(c);

    RidcConnection conn = RidcConnection.getConnection("ucm");
    // A second lookup returns the cached connection. dispose below empties the cache, so the next
    // lookup builds a new one.
    assertSame(conn, RidcConnection.getConnection("ucm"));
    assertTrue(conn.isHttpConnection());
    IdcHttpClientConfig config = (IdcHttpClientConfig) conn.getIdcClient().getConfig();
    assertEquals("30000 pool 5 2000 apache4", config.getSocketTimeout() + " " + config.getConnectionPool() + " "
                 + config.getConnectionSize() + " " + config.getConnectionWaitTime() + " " + config.getHttpLibrary());
    // getConnection has already pinged. This ping carries no user and comes back as anonymous.
    assertEquals("anonymous", conn.ping().getLocal("dUser"));

    RidcConnectionProvider.dispose();
    assertNotSame(conn, RidcConnection.getConnection("ucm"));
  }

  @Test
  public void protocolSettingsOfIntradocAndJaxws() throws Exception {
    WccConnection idc = connection("idc", "idcs://localhost:4444");
    idc.setPropProtocolIdcsKeystorePassword("ks");
    idc.setPropProtocolIdcsTrustManagerFile("trust.jks");
    WccConnection ws = connection("ws", "http://localhost:4444/idcnativews");
    ws.setPropProtocolJaxWSServerInsName("/ucm/");
    ws.setPropProtocolJaxWSRegisterIdentitySwitchFilter(true);
    bind(idc, ws);

    // build skips the ping, so the idcs and JAX-WS connections at localhost:4444 need no server
    // there.
    IntradocClientConfig ic = (IntradocClientConfig) build("idc").getIdcClient().getConfig();
    assertEquals("ks trust.jks", new String(ic.getKeystorePassword()) + " " + ic.getTrustManagerFile());
    RidcConnectionImpl w = build("ws");
    assertEquals("/ucm/", ((JaxWSClientConfig) w.getIdcClient().getConfig()).getServerInstanceName());
    // the identity switch filter holds slot 100
    assertEquals(101, w.getIdcClientManager().getFilterManager().registerFilter(100, new BeforeJaxwsServiceFilter() { }));
  }

  @Test
  public void connectionsFileWrittenCreatedUpdatedAndUsed() throws Exception {
    // reset writes rc_ext.xml along with the empty connections file, and it must register the WCC
    // connection type.
    String rcExt = Files.readString(new File(AdfTestSupport.ADF_DIR, "META-INF/rc_ext.xml").toPath());
    assertTrue(rcExt.contains("oracle.adf.mbean.share.connection.wcc.WccConnectionType"));
    RidcConnectionUtils.__createWccConnection("ucm", "http://localhost:1/cs/idcplg");
    try {
      // Creating the same name twice is refused with NameAlreadyBoundException.
      RidcConnectionUtils.__createWccConnection("ucm", "http://localhost:1/cs/idcplg");
      fail();
    } catch (NameAlreadyBoundException e) {
      // bound already
    }
    // The new URL reaches both the stored WccConnection and a connection built afterward, which
    // pings the live server instead of port 1.
    RidcConnectionUtils.__updateWccConnection("ucm", SERVER.url());
    assertEquals(SERVER.url(), RidcConnectionUtils.__getWccConnection("ucm").getPropConnectionUrl());
    assertEquals(SERVER.url(), RidcConnection.getConnection("ucm").getIdcClient().getConfig().getConnectionString());
    // in a store of its own
    File store = new File(AdfTestSupport.ADF_DIR, "other-connections.xml");
    // Deleted first so that the named store is created fresh, not extended from a previous run.
    store.delete();
    RidcConnectionUtils.__createWccConnection("other", "http://localhost:1/cs/idcplg", store.getPath());
    RidcConnectionUtils.__updateWccConnection("other", SERVER.url(), store.getPath());
    assertTrue(Files.readString(store.toPath()).contains(SERVER.url()));
  }

  @Test
  public void unknownNamesOtherBindingsBadSettingsAndNoServerFail() throws Exception {
    // The seven invalid settings are a blank URL, a zero socket timeout, a zero pool size, a
    // negative wait time, an unknown JAX-WS stack, an unknown HTTP library and a provider class
    // that does not exist.
    WccConnection bad = connection("bad", " ");
    bad.setPropConnectionSocketTimeout(0);
    bad.setPropConnectionPoolSize(0);
    bad.setPropConnectionWaitTime(-1);
    bad.setPropProtocolJaxWSStack("metro");
    bad.setPropProtocolHttpLibrary("jetty");
    bad.setPropSessionPoolCredentialProviderClass("no.such.Provider");
    // Names a type that exists but cannot be instantiated, which gives one logged error.
    WccConnection notAClass = connection("interface", "idc://localhost:4444");
    notAClass.setPropSessionPoolCredentialProviderClass(RidcCredentialProvider.class.getName());
    // bind stores the Properties under "other". The "down" connection points at port 1, where its
    // ping fails.
    bind(bad, notAClass, connection("down", "http://localhost:1/cs/idcplg"), new Properties());

    try {
      RidcConnection.getConnection("none");
      fail();
    } catch (NameNotFoundException e) {
      assertEquals("none", e.getMessage());
    }
    try {
      // A binding that is not a WccConnection fails with a NamingException other than not-found,
      // and the message names the bound class.
      RidcConnection.getConnection("other");
      fail();
    } catch (NamingException e) {
      assertFalse(e instanceof NameNotFoundException);
      assertTrue(e.getMessage(), e.getMessage().contains("java.util.Properties"));
    }
    // Every problem of a connection is logged before its single RuntimeException. SimpleFormatter
    // starts each record's level on a new line, so splitting on a newline plus "WARNING:
    // Connection " counts the warnings: 8 warnings give 9 pieces.
    String log = AdfTestSupport.log(RidcConnectionProvider.class, () -> {
      for (String name : new String[] {"bad", "interface"}) {
        try {
          RidcConnection.getConnection(name);
          fail();
        } catch (RuntimeException e) {
          assertEquals("Connection " + name + " has settings that are not valid; see the log.", e.getMessage());
        }
      }
      return null;
    });
    // each of the seven errors of "bad" and the one of "interface" is logged
    assertEquals(log, 8, log.split("\nWARNING: Connection ").length - 1);
    assertTrue(log, log.contains("WARNING: Connection interface: credential provider class " + RidcCredentialProvider.class.getName() + " cannot be instantiated."));
    try {
      RidcConnection.getConnection("down");
      fail();
    } catch (IdcClientException e) {
      // the ping failed
    }
  }

  @Test
  public void listRidcConnectionsNamesTheWccConnectionsOnly() throws Exception {
    // The Properties bound as "other" sits between the two but is not listed; only "a" and "b"
    // come back, in that order.
    bind(connection("a", "idc://localhost:4444"), new Properties(), connection("b", "idc://localhost:4444"));
    assertArrayEquals(new String[] {"a", "b"}, RidcConnectionProvider.listRidcConnections());
  }
}
