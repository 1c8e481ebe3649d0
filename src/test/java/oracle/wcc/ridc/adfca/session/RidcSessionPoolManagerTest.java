/*
 * Tests RidcSessionPoolManager and RidcSessionPool against the server of the class rule SERVER,
 * through connections bound once before any test. Each test starts in a new ADF session scope.
 * Managers are kept per session and user, so no manager, pool or free session of one test is
 * reused by the next. The tests check which manager and pool a call returns, which user the server
 * reports for a pooled session, when a released session is handed out again, and that ending the
 * session scope disposes the pools.
 */
package oracle.wcc.ridc.adfca.session;

import static oracle.wcc.ridc.adfca.framework.AdfTestSupport.as;
import static oracle.wcc.ridc.adfca.framework.AdfTestSupport.connection;
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.List;

import oracle.adf.mbean.share.connection.wcc.WccConnection;
import oracle.adf.share.ADFContext;
import oracle.adf.share.ADFScope;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.auth.impl.UserNameOnlyCredentials;
import oracle.stellent.ridc.model.DataBinder;
import oracle.wcc.ridc.adfca.framework.AdfTestSupport;
import oracle.wcc.ridc.adfca.session.auth.ImpersonationADFSecurityContextCredentialProvider;
import oracle.wcc.ridc.adfca.session.auth.JPSSubjectCredentialProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * Session pools per session and user, credential providers, reuse, deep ping, disposal.
 */
public class RidcSessionPoolManagerTest {

  @ClassRule
  public static final AdfTestSupport.Server SERVER = new AdfTestSupport.Server();

  @BeforeClass
  public static void bindConnections() throws Exception {
    AdfTestSupport.reset();
    WccConnection adf = pooled("adf", SERVER.url(), null);
    WccConnection jps = pooled("jps", SERVER.url(), JPSSubjectCredentialProvider.class);
    // With anonymous fallback off, a request without a JPS subject gets a session whose IdcContext
    // is null, as credentialProvidersChosenByTheConnection asserts.
    jps.setPropSessionPoolAnonymousFallback(false);
    AdfTestSupport.bind(connection("nopool", SERVER.url()), adf, jps, pooled("idc", "idc://localhost:4444", null),
                        pooled("imp", SERVER.url(), ImpersonationADFSecurityContextCredentialProvider.class));
  }

  private static WccConnection pooled(String name, String url, Class<?> credentialProvider) {
    WccConnection c = connection(name, url);
    c.setPropSessionPoolSupport(true);
    // A null class leaves the provider unset, and the adf connection shows that such a pool then
    // uses the ADF security context.
    c.setPropSessionPoolCredentialProviderClass(credentialProvider == null ? null : credentialProvider.getName());
    return c;
  }

  @Before
  public void newSession() {
    // A new session scope gives a new manager, as oneManagerPerSessionAndUser shows, so each test
    // starts with no pools.
    ADFContext.getCurrent().setSessionScope(new ADFScope());
  }

  @Test
  public void oneManagerPerSessionAndUser() throws Exception {
    RidcSessionPoolManager manager = RidcSessionPoolManager.getCurrent();
    assertSame(manager, RidcSessionPoolManager.getCurrent());
    // The same session under another user gets another manager.
    assertNotSame(manager, as("jane", RidcSessionPoolManager::getCurrent));
    newSession();
    assertNotSame(manager, RidcSessionPoolManager.getCurrent());
    try {
      // The manager is the one from the ended scope, and getSessionPool still rejects a connection
      // without session pool support by its message.
      manager.getSessionPool("nopool");
      fail();
    } catch (RuntimeException e) {
      assertEquals("Connection nopool does not support session pools.", e.getMessage());
    }
  }

  @Test
  public void credentialProvidersChosenByTheConnection() throws Exception {
    RidcSessionPoolManager manager = RidcSessionPoolManager.getCurrent();
    // ADF security context (the default): the user's name, or anonymous
    assertEquals("anonymous", manager.getSessionPool("adf").getSession().getIdcContext().getUser());
    IdcContext jane = as("jane", () -> manager.getSessionPool("adf").getSession().getIdcContext());
    assertTrue(jane.getCredentials() instanceof UserNameOnlyCredentials);
    assertEquals("jane", jane.getUser());
    // impersonation through the connection's credential
    assertEquals("jane", ping(as("jane", () -> manager.getSessionPool("imp").getSession())));
    // the JPS subject, here without anonymous fallback
    assertNull(manager.getSessionPool("jps").getSession().getIdcContext());
    assertEquals("bob", as("bob", () -> manager.getSessionPool("jps").getSession().getIdcContext().getUser()));
  }

  @Test
  public void sessionsReusedAfterReleaseAndDeepPingedAfterTheInterval() throws Exception {
    RidcSessionPool pool = as("jane", () -> RidcSessionPoolManager.getCurrent().getSessionPool("imp"));
    RidcSession s1 = as("jane", pool::getSession);
    // s1 is not released yet, so it is not free, and the second call creates another session.
    assertNotSame(s1, as("jane", pool::getSession));
    pool.release(s1);
    // The released s1 is the free session, so it is handed out again without a new login.
    assertSame(s1, pool.getSession());

    // the server still runs it as jane: kept after the deep ping
    pool.release(s1);
    expire(pool);
    assertSame(s1, pool.getSession());

    // its server session ended: kept within the interval, replaced after the deep ping
    s1.logout();
    pool.release(s1);
    // No deep ping runs within the interval, so the logged-out s1 is still handed out.
    assertSame(s1, pool.getSession());
    pool.release(s1);
    expire(pool);
    RidcSession s2 = as("jane", pool::getSession);
    // After expire, the deep ping finds the ended server session, and the pool creates a new
    // session instead of handing out s1.
    assertNotSame(s1, s2);
    assertEquals("jane", ping(s2));

    // intradoc sessions get no deep ping (it would fail: no intradoc server here)
    RidcSessionPool idc = new RidcSessionPool(AdfTestSupport.build("idc"));
    RidcSession s3 = idc.getSession();
    idc.release(s3);
    expire(idc);
    assertSame(s3, idc.getSession());
  }

  @Test
  public void endOfSessionDisposesThePools() throws Exception {
    RidcSessionPoolManager manager = as("jane", RidcSessionPoolManager::getCurrent);
    RidcSessionPool pool = as("jane", () -> manager.getSessionPool("imp"));
    RidcSession session = as("jane", pool::getSession);
    pool.release(session);
    // A session that has talked to the server holds its cookies, so an empty cookie list after
    // invalidation shows that the pool's sessions were disposed.
    assertTrue(session.getIdcContext().getCookieNames().size() > 0);

    ((ADFScope) ADFContext.getCurrent().getSessionScope()).invalidate();
    assertTrue(session.getIdcContext().getCookieNames().isEmpty());
    // Invalidation drops the manager's pools, so the next call creates a new one for imp.
    assertNotSame(pool, manager.getSessionPool("imp"));
  }

  private static String ping(RidcSession session) throws Exception {
    DataBinder binder = session.createBinder();
    binder.putLocal("IdcService", "PING_SERVER");
    // PING_SERVER answers with the user the request ran as, in dUser.
    return session.sendRequest(binder).getResponseAsBinder().getLocal("dUser");
  }

  /** Moves the free sessions of the pool past their health-check interval. */
  private static void expire(RidcSessionPool pool) throws Exception {
    // The free list and its entries are private, so they are read by reflection, and renaming
    // m_FreeSessions or m_ValidUntil makes this throw NoSuchFieldException.
    Field free = RidcSessionPool.class.getDeclaredField("m_FreeSessions");
    free.setAccessible(true);
    for (Object entry : (List<?>) free.get(pool)) {
      Field validUntil = entry.getClass().getDeclaredField("m_ValidUntil");
      validUntil.setAccessible(true);
      // A m_ValidUntil of 0 makes every free session due for its deep ping on the next getSession.
      validUntil.setLong(entry, 0);
    }
  }
}
