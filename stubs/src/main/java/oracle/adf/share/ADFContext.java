// Stand-in for Oracle ADF (not available here): ADFContext, the context of the current thread:
// the scope shared by the application, the session scope, the security context, the connections
// of META-INF/connections.xml and the configuration of META-INF/adf-config.xml on the class path.
package oracle.adf.share;

import java.io.File;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.NamingException;

import oracle.adf.share.jndi.AdfInitialContext;
import oracle.adf.share.security.SecurityContext;

public class ADFContext {

  private static final Map<String, Object> s_applicationScope = new ConcurrentHashMap<String, Object>();
  private static final ThreadLocal<ADFContext> s_current = ThreadLocal.withInitial(ADFContext::new);
  private static final Map<ClassLoader, ADFConfig> s_configs = new WeakHashMap<ClassLoader, ADFConfig>();

  private final SecurityContext m_securityContext = new SecurityContext();
  private Map<String, Object> m_applicationScope = s_applicationScope;
  private ADFScope m_sessionScope = new ADFScope();

  public static ADFContext getCurrent() {
    return s_current.get();
  }

  public Map<String, Object> getApplicationScope() {
    return m_applicationScope;
  }

  /**
   * Makes the map the application scope of this thread's requests (the servlet filter sets the
   * one of the web application).
   */
  public void setApplicationScope(Map<String, Object> applicationScope) {
    m_applicationScope = applicationScope;
  }

  public Map<String, Object> getSessionScope() {
    return m_sessionScope;
  }

  /**
   * Makes the scope the session scope of this thread's requests (the servlet filter sets the one
   * of the HTTP session).
   */
  public void setSessionScope(ADFScope sessionScope) {
    m_sessionScope = sessionScope;
  }

  public SecurityContext getSecurityContext() {
    return m_securityContext;
  }

  /**
   * @return the connections of the META-INF/connections.xml that the thread's context class
   *         loader finds
   */
  public Context getConnectionsContext() throws NamingException {
    URL url = Thread.currentThread().getContextClassLoader().getResource("META-INF/connections.xml");
    if (url == null) {
      throw new NamingException("No META-INF/connections.xml on the class path");
    }
    Hashtable<String, Object> env = new Hashtable<String, Object>();
    try {
      env.put(Context.PROVIDER_URL, new File(url.toURI()).getPath());
    } catch (Exception e) {
      NamingException ne = new NamingException(url.toString());
      ne.setRootCause(e);
      throw ne;
    }
    return new AdfInitialContext(env);
  }

  /**
   * @return the configuration of the META-INF/adf-config.xml that the thread's context class
   *         loader finds, read once per class loader
   */
  public ADFConfig getADFConfig() {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    synchronized (s_configs) {
      return s_configs.computeIfAbsent(loader, ADFConfig::new);
    }
  }
}
