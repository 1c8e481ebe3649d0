// Stand-in for Oracle ADF (not available here): ServletADFFilter, the servlet filter that sets up
// the ADFContext of each request: the web application's application scope, the HTTP session's
// session scope (invalidated when the session ends) and the request's user as the JAAS subject.
package oracle.adf.share.http;

import java.io.IOException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.security.auth.Subject;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import oracle.adf.share.ADFContext;
import oracle.adf.share.ADFScope;

public class ServletADFFilter implements Filter {

  private static final String SESSION_SCOPE = ADFScope.class.getName();

  /** The application scope of the web application (one filter per web application). */
  private final Map<String, Object> m_applicationScope = new ConcurrentHashMap<String, Object>();

  @Override
  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
    throws IOException, ServletException {
    HttpServletRequest httpRequest = (HttpServletRequest) request;
    ADFContext context = ADFContext.getCurrent();
    Map<String, Object> applicationScope = context.getApplicationScope();
    ADFScope sessionScope = (ADFScope) context.getSessionScope();
    context.setApplicationScope(m_applicationScope);
    context.setSessionScope(getSessionScope(httpRequest.getSession()));
    Subject subject = new Subject();
    if (httpRequest.getUserPrincipal() != null) {
      subject.getPrincipals().add(httpRequest.getUserPrincipal());
    }
    try {
      Subject.doAs(subject, (PrivilegedExceptionAction<Void>) () -> {
        chain.doFilter(request, response);
        return null;
      });
    } catch (PrivilegedActionException e) {
      if (e.getCause() instanceof IOException) {
        throw (IOException) e.getCause();
      }
      throw (ServletException) e.getCause();
    } finally {
      context.setApplicationScope(applicationScope);
      context.setSessionScope(sessionScope);
    }
  }

  /**
   * @return the session scope kept in the HTTP session
   */
  private static ADFScope getSessionScope(HttpSession session) {
    synchronized (session) {
      ADFScope scope = (ADFScope) session.getAttribute(SESSION_SCOPE);
      if (scope == null) {
        scope = new SessionScope();
        session.setAttribute(SESSION_SCOPE, scope);
      }
      return scope;
    }
  }

  /** A session scope that the end of its HTTP session invalidates. */
  private static final class SessionScope extends ADFScope implements HttpSessionBindingListener {

    @Override
    public void valueUnbound(HttpSessionBindingEvent event) {
      invalidate();
    }
  }
}
