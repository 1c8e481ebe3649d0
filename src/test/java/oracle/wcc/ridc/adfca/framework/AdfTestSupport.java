package oracle.wcc.ridc.adfca.framework;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.PrivilegedExceptionAction;
import java.util.Hashtable;
import java.util.logging.Handler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import javax.naming.Context;
import javax.security.auth.Subject;

import com.sun.security.auth.UserPrincipal;

import contentserver.ContentServer;
import oracle.adf.mbean.share.connection.wcc.WccConnection;
import oracle.adf.share.ADFContext;
import oracle.adf.share.jndi.AdfInitialContext;
import oracle.stellent.ridc.IdcClientManager;

import org.junit.rules.ExternalResource;

/**
 * The adapter tests' content server, connections (in ../.adf/META-INF/connections.xml, that is
 * target/test-work/.adf on the context class loader), users and logs.
 */
public final class AdfTestSupport {

  /**
   * Relative to the working directory of the test run.
   */
  public static final File ADF_DIR = new File("../.adf");
  public static final String ADMIN = "weblogic";
  public static final String ADMIN_PASSWORD = "welcome1";

  /**
   * The loader is captured once, so each reset parents its new loader on this one rather than
   * chaining on the previous reset's loader.
   */
  private static final ClassLoader s_loader = Thread.currentThread().getContextClassLoader();

  private AdfTestSupport() {
  }

  /**
   * An empty connections.xml, a new context class loader over ../.adf, no connections built.
   */
  public static void reset() throws Exception {
    // The META-INF directory must exist before the connections file is generated in it.
    new File(ADF_DIR, "META-INF").mkdirs();
    RidcConnectionUtils.generateConnectionsFile();
    URL[] urls = {ADF_DIR.toURI().toURL()};
    // Puts ../.adf on the context class loader, so META-INF resources resolve from there.
    Thread.currentThread().setContextClassLoader(new URLClassLoader(urls, s_loader));
    // Drops connections built earlier, so the next lookup builds from the new file.
    RidcConnectionProvider.dispose();
  }

  /**
   * A connection with the admin credential, impersonation allowed.
   */
  public static WccConnection connection(String name, String url) {
    WccConnection c = new WccConnection();
    c.setConnectionName(name);
    c.setPropConnectionUrl(url);
    c.setPropCredentialUsername(ADMIN);
    c.setPropCredentialPassword(ADMIN_PASSWORD);
    c.setPropCredentialImpersonationAllowed(true);
    return c;
  }

  /**
   * Binds the connections by their names, anything else as "other".
   */
  public static void bind(Object... connections) throws Exception {
    Hashtable<String, Object> env = new Hashtable<String, Object>();
    env.put(Context.PROVIDER_URL, new File(ADF_DIR, "META-INF/connections.xml").getPath());
    Context context = new AdfInitialContext(env);
    for (Object c : connections) {
      // rebind replaces, so a second non-WccConnection in one call replaces the first "other".
      context.rebind(c instanceof WccConnection ? ((WccConnection) c).getConnectionName() : "other", c);
    }
  }

  /**
   * The bound connection with its client and settings, built without a ping.
   */
  public static RidcConnectionImpl build(String name) throws Exception {
    // Sets the client and settings by hand, which skips the ping that getConnection would send.
    RidcConnectionImpl c = (RidcConnectionImpl) RidcConnectionProvider.__internalGetConnection(ADFContext.getCurrent(), name);
    c.setIdcClient(new IdcClientManager().createClient(c.getPropConnectionUrl()));
    RidcConnectionProvider.setConnectionProperties(c, c.getIdcClient());
    RidcConnectionProvider.setSessionPoolProperties(c, c.getIdcClient());
    return c;
  }

  public static <T> T as(String user, PrivilegedExceptionAction<T> action) throws Exception {
    Subject subject = new Subject();
    subject.getPrincipals().add(new UserPrincipal(user));
    // The action runs with the user as the Subject's only principal.
    return Subject.doAs(subject, action);
  }

  /**
   * @return what the class logs while the action runs
   */
  public static String log(Class<?> c, PrivilegedExceptionAction<?> action) throws Exception {
    // Initializing the class first makes it create its logger before the handler is attached.
    Class.forName(c.getName(), true, c.getClassLoader()); // its ADFLogger comes first
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    Handler handler = new StreamHandler(out, new SimpleFormatter());
    Logger logger = Logger.getLogger(c.getName());
    logger.addHandler(handler);
    try {
      action.run();
    } finally {
      logger.removeHandler(handler);
      // StreamHandler buffers its output, so without this flush the returned text could be empty.
      handler.flush();
    }
    return out.toString();
  }

  /**
   * The content server replacement over HTTP, for the tests of a class.
   */
  public static final class Server extends ExternalResource {

    private ContentServer m_server;

    @Override
    protected void before() throws Exception {
      // Started once before the class's tests and stopped after them.
      m_server = ContentServer.start(new File(System.getProperty("basedir"), "stubs/data"), 0, -1, -1);
    }

    @Override
    protected void after() {
      m_server.stop();
    }

    public String url() {
      return "http://localhost:" + m_server.getHttpPort() + "/cs/idcplg";
    }
  }
}
