package oracle.wcc.ridc.adfca;

import javax.naming.NamingException;

import oracle.adf.share.logging.ADFLogger;
import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.IdcClientManager;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.protocol.ServiceResponse;
import oracle.wcc.ridc.adfca.framework.RidcConnectionProvider;

/**
 * RidcConnection provides a programmatic interface to leverage an IdcClient
 * synchronously, including support for credentials and impersonation.
 * A RidcConnection instance is retrieved via RidcConnection.getConnection
 * using the name of a connection configured in Oracle ADF.
 */
public abstract class RidcConnection
{
  private static final String CLASS = RidcConnection.class.getName();

  private static final ADFLogger LOGGER = ADFLogger.createADFLogger(RidcConnection.class,
      "oracle.wcc.ridc.adfca.resource.RidcMsgBundle");

  public enum Protocol
  {
    intradoc, http, jaxws;
  }

  /**
   * Retrieves a RidcConnection via specifying a connection name.
   * @param connectionName
   * @return RidcConnection object
   * @throws NamingException
   * @throws IdcClientException
   */
  public static RidcConnection getConnection(String connectionName) throws NamingException, IdcClientException
  {
    if (connectionName == null)
      throw new NullPointerException("connectionName");

    return RidcConnectionProvider.getConnection(connectionName);
  }

  /**
   * getConnectionName returns the connection name of the connection.
   * @return connection name of the connection.
   */
  public abstract String getConnectionName();

  /**
   * getIdcClient returns the IdcClient instance for the connection.
   * @return IdcClient for configured connection.
   */
  public abstract IdcClient getIdcClient();

  /**
   * getIdcClientManager returns the IdcClientManager instance for the connection.
   * Allows for construction of IdcClientManager objects reusing connection
   * configuration data
   * @return IdcClientManager to construct IdcClients for configured connection
   */
  public IdcClientManager getIdcClientManager()
  {
    return getIdcClient().getClientManager();
  }

  /**
   * getProtocol returns the Protocol value for the connection. 
   * @return Protocol for configured connection
   */
  public abstract Protocol getProtocol();

  /**
   * isJaxwsConnection indicates if the connection is using JAX-WS (SOAP) to interact
   * with WebCenter Content.
   * @return TRUE if connection configured to use SOAP, FALSE otherwise
   */
  public abstract boolean isJaxwsConnection();

  /**
   * isHttpConnection indicates if the connection is using HTTP protocol
   * with WebCenter Content.
   * @return TRUE if connection configured to use HTTP, FALSE otherwise
   */
  public abstract boolean isHttpConnection();

  /**
   * isIntradocConnection indicates if the connection is using Intradoc Socket protocol
   * with WebCenter Content.
   * @return TRUE if connection configured to use Intradoc Socket, FALSE otherwise
   */
  public abstract boolean isIntradocConnection();

  /**
   * ping performs a test ping for the repository and leverages anonymous credentials. Upon the
   * successful execution of the ping operation the repository DataBinder is returned.
   *
   * @return DataBinder of ping response
   * @throws IdcClientException
   */
  public abstract DataBinder ping() throws IdcClientException;

  /**
   * logout invokes the logout method if supported by the RIDC API.
   * @param userContext
   */
  public abstract void logout(IdcContext userContext);

  /**
   * createBinder returns a new unbound DataBinder from the IdcClient.
   * @return DataBinder from the IdcClient
   */
  public DataBinder createBinder()
  {
    return getIdcClient().createBinder();
  }

  /**
   * Creates a DataBinder that can be submitted using
   * <code>RidcConnection</code> using <code>sendRequest</code> to
   * impersonate the specified user in the context of the authenticated
   * user.
   * @param impersonatee username that the impersonated IdcContext should represent.
   * @param sticky indicate if impersonation should persist for the IdcContext.
   * @return DataBinder that can be submitted using <code>RidcConnection</code>
   *         to specify a user to impersonate on the context of the authenticated user
   */
  public abstract DataBinder createImpersonationBinder(String impersonatee, boolean sticky);

  /**
   * sendRequest sends the specified DataBinder over the connection and returns the
   * corresponding ServiceResponse.
   * @param userContext
   * @param binder
   * @return ServiceResponse for request
   * @throws IdcClientException
   */
  public ServiceResponse sendRequest(IdcContext userContext, DataBinder binder) throws IdcClientException
  {
    if (userContext == null)
      throw new NullPointerException("userContext");
    if (binder == null)
      throw new NullPointerException("binder");

    return getIdcClient().sendRequest(userContext, binder);
  }

  /**
   * getAnonymousCredential returns an anonymous IdcContext.
   * @return anonymous IdcContext
   */
  public abstract IdcContext getAnonymousCredential();

  /**
   * getCredential returns an IdcContext object with the credential values configured
   * for the connection. With JAX-WS connections using an AppId for credentials
   * the appid values take precedence over the username and password properties.
   *
   * @return IdcContext from the configured credential values
   */
  public abstract IdcContext getCredential();

  /**
   * getCredentialForADFSecurityContextUser returns an IdcContext object
   * with credentials using the user information from the ADF Security Context.
   * This method does not support anonymous credentials being returned.
   * If the current anonymous user is to be supported then use the overloaded version
   * getCredentialForADFSecurityContextUser(boolean anonymousSupported).
   * @return IdcContext for authenticated ADF user, null if the user is not authenticated
   */
  public abstract IdcContext getCredentialForADFSecurityContextUser();

  /**
   * getCredentialForADFSecurityContextUser returns an IdcContext object
   * with credentials using the user information from the ADF Security Context.
   * @param anonymousSupported indicates if anonymous users are supported
   * @return IdcContext for authenticated ADF user, an anonymous IdcContext if the user
   *         is not authenticated and anonymousSupported is TRUE, null otherwise
   */
  public abstract IdcContext getCredentialForADFSecurityContextUser(boolean anonymousSupported);

  /**
   * getCredential(String username) returns an IdcContext object with credential values for
   * the repository using the specified username (and configured credentials).
   *
   * @param username user name to use for the connection
   * @return IdcContext object with credential values for the repository
   */
  public abstract IdcContext getCredential(String username);

  /**
   * getCredentialForImpersonatee returns an IdcContext object with credential values for
   * the repository using the specified impersonatee (and impersonator IdcContext).
   * A ping is executed to confirm the impersonation for the connection. If the
   * impersonation fails then null is returned for the IdcContext.
   *
   * @param impersonatee impersonatee
   * @param impersonatorContext IdcContext of the impersonator
   * @return IdcContext object with credential values for the repository (or null if impersonation fails)
   */
  public abstract IdcContext getCredentialForImpersonatee(String impersonatee,
                                                          IdcContext impersonatorContext);

  /**
   * getPropSessionPoolAnonymousFallback gets the "Anonymous fallback (with session pooling)" managed bean
   * attribute.
   *
   * @return Boolean value indicating if anonymous fallback is enabled. May return null
   */
  public abstract Boolean getPropSessionPoolAnonymousFallback();

  public abstract Class getSessionPoolCredentialProviderClass();
}
