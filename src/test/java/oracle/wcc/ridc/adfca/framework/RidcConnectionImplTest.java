/*
 * Binds an HTTP connection to the running server, plus intradoc and JAX-WS connections to
 * localhost:4444, and builds them through AdfTestSupport.build without a ping. The tests then
 * check which credential each protocol yields, when a credential for another user impersonates,
 * and which user the ADF security subject gives.
 */
package oracle.wcc.ridc.adfca.framework;

import static oracle.wcc.ridc.adfca.framework.AdfTestSupport.ADMIN;
import static oracle.wcc.ridc.adfca.framework.AdfTestSupport.as;
import static oracle.wcc.ridc.adfca.framework.AdfTestSupport.build;
import static oracle.wcc.ridc.adfca.framework.AdfTestSupport.connection;
import static org.junit.Assert.*;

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
 * Credentials of each protocol, impersonation, the ADF security user, requests and logout.
 */
public class RidcConnectionImplTest {

  @ClassRule
  public static final AdfTestSupport.Server SERVER = new AdfTestSupport.Server();

  @BeforeClass
  public static void bindConnections() throws Exception {
    AdfTestSupport.reset();
    AdfTestSupport.bind(connection("http", SERVER.url()), connection("idc", "idc://localhost:4444"),
                        connection("ws", "http://localhost:4444/idcnativews"));
  }

  @Test
  public void configuredCredentialOfEachProtocol() throws Exception {
    // Intradoc gets a user-only credential for the configured admin, while HTTP keeps the
    // password.
    IdcContext idc = build("idc").getCredential();
    assertSame(UserNameOnlyCredentials.class, idc.getCredentials().getClass());
    assertEquals(ADMIN, idc.getUser());
    IdcContext http = build("http").getCredential();
    assertArrayEquals(AdfTestSupport.ADMIN_PASSWORD.toCharArray(), ((BasicCredentials) http.getCredentials()).getPassword());
    RidcConnectionImpl ws = build("ws");
    assertSame(BasicCredentials.class, ws.getCredential().getCredentials().getClass());
    // For JAX-WS an empty password means a user-only credential, and an app id key switches it to
    // AppIdClientCredentials.
    ws.setPropCredentialPassword("");
    assertSame(UserNameOnlyCredentials.class, ws.getCredential().getCredentials().getClass());
    ws.setPropCredentialAppIdKey("app-key");
    assertEquals("app-key", ((AppIdClientCredentials) ws.getCredential().getCredentials()).getAppId());
    RidcConnectionImpl none = build("idc");
    // A blank user name counts as none, so getCredential throws instead of returning a credential.
    none.setPropCredentialUsername(" ");
    try {
      none.getCredential();
      fail();
    } catch (IllegalStateException e) {
      // no user configured
    }
  }

  @Test
  public void credentialForAUserImpersonatesWhenAllowed() throws Exception {
    RidcConnectionImpl http = build("http");
    // The admin credential carries jane as the impersonatee, and the server answers as jane.
    IdcContext jane = http.getCredential("jane");
    assertEquals("jane", jane.retrieveImpersonatee());
    assertEquals("jane", ping(http, jane));
    // Logout clears the context's cookies. The admin's own credential afterward does not
    // impersonate.
    http.logout(jane);
    assertTrue(jane.getCookieNames().isEmpty());
    assertEquals(ADMIN, ping(http, http.getCredential(ADMIN)));
    try {
      http.getCredential(" ");
      fail();
    } catch (IllegalArgumentException e) {
      // no user
    }
    // A separate build with a non-admin user: the server refuses the impersonation, and null comes
    // back rather than an exception.
    RidcConnectionImpl bob = build("http");
    bob.setPropCredentialUsername("bob");
    bob.setPropCredentialPassword("bob1");
    assertNull(bob.getCredential("jane")); // the server refuses: bob is no admin
    http.setPropCredentialImpersonationAllowed(false);
    assertNull(http.getCredential("jane"));

    // intradoc names the user; JAX-WS too with a user-only credential, else impersonates when allowed
    assertEquals("jane", build("idc").getCredential("jane").getUser());
    // With impersonation off, JAX-WS returns null for jane. Once the password is emptied, it names
    // jane in a user-only credential instead.
    RidcConnectionImpl ws = build("ws");
    ws.setPropCredentialImpersonationAllowed(false);
    assertNull(ws.getCredential("jane"));
    ws.setPropCredentialPassword("");
    assertSame(UserNameOnlyCredentials.class, ws.getCredential("jane").getCredentials().getClass());
  }

  @Test
  public void credentialForTheAdfSecurityContextUser() throws Exception {
    RidcConnection http = build("http");
    // Outside any Subject there is no user, so the result is null, unless true asks for an
    // anonymous credential.
    assertNull(http.getCredentialForADFSecurityContextUser());
    assertEquals("anonymous", http.getCredentialForADFSecurityContextUser(true).getUser());
    // as runs the call under a Subject holding a UserPrincipal for bob, and the server then
    // answers as bob.
    IdcContext bob = as("bob", () -> http.getCredentialForADFSecurityContextUser());
    assertEquals("bob", ping(http, bob));
  }

  private static String ping(RidcConnection connection, IdcContext context) throws Exception {
    DataBinder binder = connection.createBinder();
    binder.putLocal("IdcService", "PING_SERVER");
    return connection.sendRequest(context, binder).getResponseAsBinder().getLocal("dUser");
  }
}
