/*
 * Builds the RIDC credential from the ADF security context. For an authenticated user, it asks the
 * connection for a credential by user name rather than building an IdcContext itself.
 * Unauthenticated users fall back to the anonymous credential only when allowed.
 */
package oracle.wcc.ridc.adfca.session.auth;

import oracle.adf.share.ADFContext;
import oracle.adf.share.security.SecurityContext;
import oracle.stellent.ridc.IdcContext;
import oracle.wcc.ridc.adfca.RidcConnection;

// Obtains current user from ADFContext.getCurrent().getSecurityContext() and gets impersonation credentials
// for that user from the connection
public class ImpersonationADFSecurityContextCredentialProvider implements RidcCredentialProvider
{

  @Override
  public IdcContext getCredential(RidcConnection connection, boolean anonymousFallbackAllowed)
  {
    // Stays null for an unauthenticated user when fallback is disallowed, and that null is what
    // gets returned.
    IdcContext userContext = null;
    SecurityContext securityCtx = ADFContext.getCurrent().getSecurityContext();
    if (securityCtx.isAuthenticated())
    {
      String username = securityCtx.getUserName();
      userContext = connection.getCredential(username);
    } else if (anonymousFallbackAllowed)
    {
      userContext = connection.getAnonymousCredential();
    }
    return userContext;
  }
}
