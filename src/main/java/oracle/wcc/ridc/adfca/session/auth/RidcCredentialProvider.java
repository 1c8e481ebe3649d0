package oracle.wcc.ridc.adfca.session.auth;

import oracle.stellent.ridc.IdcContext;
import oracle.wcc.ridc.adfca.RidcConnection;

/**
 * Interface used to resolve RidcConnection user credentials
 */
public interface RidcCredentialProvider
{
    /**
     * Obtain credentials for linked RidcConnection.
     * 
     * @param connection - connection used to configure this credential provider
     * @param anonymousFallbackAllowed - true if connection configured to allow anonymous user fallback
     * @return user credentials, or null if none could be resolved
     */
    public IdcContext getCredential(RidcConnection connection, boolean anonymousFallbackAllowed);
}
