/*
 * Builds the RIDC credential from the ADF security context. An authenticated user becomes a new
 * IdcContext holding only the user name. Otherwise the result is the connection's anonymous
 * credential or null, depending on the fallback flag.
 */
package oracle.wcc.ridc.adfca.session.auth;

import oracle.adf.share.ADFContext;
import oracle.adf.share.security.SecurityContext;
import oracle.stellent.ridc.IdcContext;
import oracle.wcc.ridc.adfca.RidcConnection;

// Obtains current user from ADFContext.getCurrent().getSecurityContext()
public class ADFSecurityContextCredentialProvider implements RidcCredentialProvider
{

  @Override
  public IdcContext getCredential(RidcConnection connection, boolean anonymousFallbackAllowed)
  {
    SecurityContext securityCtx = ADFContext.getCurrent().getSecurityContext();
    if (securityCtx.isAuthenticated())
    {
      return new IdcContext(securityCtx.getUserName());
    } else if (anonymousFallbackAllowed)
    {
      return connection.getAnonymousCredential();
    } else
    {
      // Null means no credential when the user is unauthenticated and anonymous fallback is
      // disallowed.
      return null;
    }
  }
}
