// Stand-in for Oracle ADF (not available here): SecurityContext, the user of the JAAS subject the
// current thread runs as (Subject.doAs; the servlet filter runs each request so).
package oracle.adf.share.security;

import javax.security.auth.Subject;

import oracle.security.jps.util.SubjectUtil;

public class SecurityContext {

  public boolean isAuthenticated() {
    return getUserName() != null;
  }

  /**
   * @return the user's name, or null when the thread runs as no user
   */
  public String getUserName() {
    Subject subject = SubjectUtil.getCurrentSubject();
    return SubjectUtil.isUserAnonymous(subject) ? null : SubjectUtil.getAuthenticatedUser(subject).getName();
  }
}
