package oracle.wcc.ridc.adfca.framework;

import static oracle.wcc.ridc.adfca.framework.AdfTestSupport.ADMIN;
import static oracle.wcc.ridc.adfca.framework.AdfTestSupport.as;
import static oracle.wcc.ridc.adfca.framework.AdfTestSupport.bind;
import static oracle.wcc.ridc.adfca.framework.AdfTestSupport.build;
import static oracle.wcc.ridc.adfca.framework.AdfTestSupport.connection;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import oracle.adf.mbean.share.connection.wcc.WccConnection;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.auth.impl.AppIdClientCredentials;
import oracle.stellent.ridc.auth.impl.BasicCredentials;
import oracle.stellent.ridc.auth.impl.UserNameOnlyCredentials;
import oracle.stellent.ridc.model.DataBinder;
import oracle.wcc.ridc.adfca.RidcConnection;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * A2: credentials of each protocol, impersonation, the ADF security user, requests and logout.
 */
public class RidcConnectionImplTest {

  @ClassRule
  public static final AdfTestSupport.Server SERVER = new AdfTestSupport.Server();

  @BeforeClass
  public static void bindConnections() throws Exception {
    AdfTestSupport.reset();
    WccConnection noImpersonation = connection("plain", SERVER.url());
    noImpersonation.setPropCredentialImpersonationAllowed(false);
    WccConnection notAdmin = connection("bob", SERVER.url());
    notAdmin.setPropCredentialUsername("bob");
    notAdmin.setPropCredentialPassword("bob1");
    WccConnection appId = connection("appid", "http://localhost:4444/idcnativews");
    appId.setPropCredentialAppIdKey("app-key");
    WccConnection userOnly = connection("useronly", "http://localhost:4444/idcnativews");
    userOnly.setPropCredentialPassword("");
    WccConnection none = connection("none", "idc://localhost:4444");
    none.setPropCredentialUsername(" ");
    bind(connection("http", SERVER.url()), noImpersonation, notAdmin,
         connection("idc", "idc://localhost:4444"), connection("ws", "http://localhost:4444/idcnativews"),
         appId, userOnly, none);
  }

  @Test
  public void configuredCredentialOfEachProtocol() throws Exception {
    IdcContext idc = build("idc").getCredential();
    assertTrue(idc.getCredentials() instanceof UserNameOnlyCredentials);
    assertEquals(ADMIN, idc.getUser());
    IdcContext http = build("http").getCredential();
    assertArrayEquals(AdfTestSupport.ADMIN_PASSWORD.toCharArray(), ((BasicCredentials) http.getCredentials()).getPassword());
    assertTrue(build("ws").getCredential().getCredentials() instanceof BasicCredentials);
    assertEquals("app-key", ((AppIdClientCredentials) build("appid").getCredential().getCredentials()).getAppId());
    assertTrue(build("useronly").getCredential().getCredentials() instanceof UserNameOnlyCredentials);
    try {
      build("none").getCredential();
      fail();
    } catch (IllegalStateException e) {
      // no user configured
    }
  }

  @Test
  public void credentialForAUserImpersonatesWhenAllowed() throws Exception {
    RidcConnection http = RidcConnection.getConnection("http");
    IdcContext jane = http.getCredential("jane");
    assertEquals("jane", jane.retrieveImpersonatee());
    assertEquals("jane", ping(http, jane));
    http.logout(jane);
    assertTrue(jane.getCookieNames().isEmpty());
    assertEquals(ADMIN, ping(http, http.getCredential(ADMIN)));

    assertNull(RidcConnection.getConnection("plain").getCredential("jane"));
    assertNull(RidcConnection.getConnection("bob").getCredential("jane"));
    try {
      http.getCredential(" ");
      fail();
    } catch (IllegalArgumentException e) {
      // no user
    }

    // intradoc names the user; JAX-WS too with a user-only credential, else impersonates when allowed
    assertEquals("jane", build("idc").getCredential("jane").getUser());
    assertTrue(build("useronly").getCredential("jane").getCredentials() instanceof UserNameOnlyCredentials);
    RidcConnectionImpl ws = build("ws");
    ws.setPropCredentialImpersonationAllowed(false);
    assertNull(ws.getCredential("jane"));
    assertSame(BasicCredentials.class, ws.getCredential(ADMIN).getCredentials().getClass());
  }

  @Test
  public void credentialForTheAdfSecurityContextUser() throws Exception {
    RidcConnection http = RidcConnection.getConnection("http");
    assertNull(http.getCredentialForADFSecurityContextUser());
    assertEquals("anonymous", http.getCredentialForADFSecurityContextUser(true).getUser());
    IdcContext bob = as("bob", () -> http.getCredentialForADFSecurityContextUser());
    assertEquals("bob", ping(http, bob));
  }

  private static String ping(RidcConnection connection, IdcContext context) throws Exception {
    DataBinder binder = connection.createBinder();
    binder.putLocal("IdcService", "PING_SERVER");
    return connection.sendRequest(context, binder).getResponseAsBinder().getLocal("dUser");
  }
}
