/*
 * Builds the RIDC credential from the current JPS Subject instead of the ADF context. A
 * non-anonymous subject yields an IdcContext named after its authenticated principal. Otherwise
 * the result is the anonymous credential or null, depending on the fallback flag.
 */
package oracle.wcc.ridc.adfca.session.auth;

import java.security.Principal;

import javax.security.auth.Subject;

import oracle.security.jps.util.SubjectUtil;
import oracle.stellent.ridc.IdcContext;
import oracle.wcc.ridc.adfca.RidcConnection;

// Will obtain current user from JPS Subject
public class JPSSubjectCredentialProvider implements RidcCredentialProvider
{

  @Override
  public IdcContext getCredential(RidcConnection connection, boolean anonymousFallbackAllowed)
  {
    Subject subject = SubjectUtil.getCurrentSubject();
    if (!SubjectUtil.isUserAnonymous(subject))
    {
      Principal principal = SubjectUtil.getAuthenticatedUser(subject);
      return new IdcContext(principal.getName());
    } else if (anonymousFallbackAllowed)
    {
      return connection.getAnonymousCredential();
    } else
    {
      // No credential is returned for an anonymous subject when fallback is disallowed.
      return null;
    }
  }
}
