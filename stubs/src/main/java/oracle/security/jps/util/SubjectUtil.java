// Stand-in for OPSS/JPS (not available here): SubjectUtil, the JAAS subject of the current thread
// and its user.
package oracle.security.jps.util;

import java.security.AccessController;
import java.security.Principal;

import javax.security.auth.Subject;

public final class SubjectUtil {

  private SubjectUtil() {
  }

  /**
   * @return the subject of Subject.doAs around the current thread, or null
   */
  @SuppressWarnings("removal")
  public static Subject getCurrentSubject() {
    return Subject.getSubject(AccessController.getContext());
  }

  public static boolean isUserAnonymous(Subject subject) {
    return getAuthenticatedUser(subject) == null;
  }

  /**
   * @return the subject's principal, or null when there is none
   */
  public static Principal getAuthenticatedUser(Subject subject) {
    if (subject == null || subject.getPrincipals().isEmpty()) {
      return null;
    }
    return subject.getPrincipals().iterator().next();
  }
}
