package oracle.wcc.ridc.adfca.framework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import oracle.adf.mbean.share.connection.wcc.WccConnection;
import oracle.adf.mbean.share.connection.wcc.WccConnectionDefinition;
import oracle.adf.share.ADFContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.security.SecurityContext;
import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.auth.Credentials;
import oracle.stellent.ridc.auth.impl.AppIdClientCredentials;
import oracle.stellent.ridc.auth.impl.UserNameOnlyCredentials;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.protocol.ServiceResponse;
import oracle.wcc.ridc.adfca.RidcConnection;

public class RidcConnectionImpl extends RidcConnection implements WccConnectionDefinition
{
  private static final String CLASS = RidcConnectionImpl.class.getName();

  private static final ADFLogger LOGGER = ADFLogger.createADFLogger(RidcConnectionImpl.class,
      "oracle.wcc.ridc.adfca.resource.RidcMsgBundle");

  private WccConnection m_Connection;

  private IdcClient      m_idcClient;

  private Protocol                  m_protocol;

  private Class m_SessionPoolCredProviderClass = null;

  protected RidcConnectionImpl(WccConnection connection)
  {
    m_Connection = connection;
  }

  @Override
  public String getConnectionName()
  {
    return m_Connection.getConnectionName();
  }

  public void setIdcClient(IdcClient idcClient)
  {
    assert idcClient != null;

    m_idcClient = idcClient;
  }

  @Override
  public IdcClient getIdcClient()
  {
    return m_idcClient;
  }

  public void setProtocol(Protocol protocol)
  {
    assert protocol != null;

    m_protocol = protocol;
  }

  @Override
  public Protocol getProtocol()
  {
    return m_protocol;
  }

  @Override
  public boolean isJaxwsConnection()
  {
    return m_protocol == Protocol.jaxws;
  }

  @Override
  public boolean isHttpConnection()
  {
    return m_protocol == Protocol.http;
  }

  @Override
  public boolean isIntradocConnection()
  {
    return m_protocol == Protocol.intradoc;
  }

  @Override
  public void logout(IdcContext userContext)
  {
    if (s_RidcLogoutMethod != null && userContext != null)
    {
      IdcClient client = getIdcClient();
      try
      {
        s_RidcLogoutMethod.invoke(client, userContext);
      }
      catch (IllegalAccessException e)
      {
        e.printStackTrace();
      }
      catch (InvocationTargetException e)
      {
        e.getCause();
      }
    }
  }

  @Override
  public DataBinder ping() throws IdcClientException
  {
    final String METHOD = "ping()";

    IdcContext userContext = new IdcContext();
    DataBinder binder = null;
    DataBinder responseBinder = null;
    try
    {
      binder = createBinder();
      binder.putLocal("IdcService", "PING_SERVER");
      binder.putLocal("IsAllowAnonymous", "1");

      ServiceResponse response = sendRequest(userContext, binder);

      responseBinder = response.getResponseAsBinder();
      if (responseBinder == null || !"PING_SERVER".equals(responseBinder.getLocal("IdcService")))
      {
        LOGGER.severe(CLASS, METHOD, "PING_FAILURE", new Object[]
                      {getPropConnectionUrl(), getConnectionName()});
        throw new IllegalStateException("Content Server Unavailable");
      }
    }
    finally
    {
      logout(userContext);
    }

    return responseBinder;
  }

  @Override
  public DataBinder createImpersonationBinder(String impersonatee, boolean sticky)
  {
    if (impersonatee == null)
      throw new NullPointerException("impersonatee");

    DataBinder binder = createBinder();
    binder.putLocal("RunAs", impersonatee);
    if (sticky)
      binder.putLocal("StickyImpersonation", "true");

    return binder;
  }

  @Override
  public IdcContext getAnonymousCredential()
  {
    return new IdcContext();
  }

  @Override
  public IdcContext getCredential()
  {
    final String METHOD = "getCredential()";

    IdcContext userContext = __internalGetCredential();

    if (userContext == null)
    {
      LOGGER.severe(CLASS, METHOD, "CREDENTIALS_NOT_SET", new Object[]
                    {getConnectionName()});
      throw new IllegalStateException("Connection requires a valid credential to be " +
                                      "configured to leverage RidcConnection.getCredential()");
    }

    return userContext;
  }

  private IdcContext __internalGetCredential()
  {
    IdcContext userContext = null;

    String username = getPropCredentialUsername();
    username = RidcConnectionUtils.nonEmptyPostTrim(username) ? username : null;
    char[] password = getPropCredentialPassword(); // password is not trimmed
    String appidkey = getPropCredentialAppIdKey();
    appidkey = RidcConnectionUtils.nonEmptyPostTrim(appidkey) ? appidkey : null;

    if ((username == null && !isJaxwsConnection())
        ||
        (username == null && appidkey == null && isJaxwsConnection()))
    {
      // no valid credential information specified to create an IdcClient
    }
    else
    {
      if (isIntradocConnection())
      {
        userContext = new IdcContext(username);
      }
      else if (isHttpConnection())
      {
        userContext = new IdcContext(username, password);
      }
      else if (isJaxwsConnection())
        {
          if (appidkey != null)
          {
            userContext = new IdcContext(new AppIdClientCredentials(appidkey));
          }
          else
          {
            if (password != null && password.length > 0)
            {
              userContext = new IdcContext(username, password);
            }
            else
            {
              userContext = new IdcContext(username);
            }
          }
        }
    }

    return userContext;
  }

  @Override
  public IdcContext getCredentialForADFSecurityContextUser()
  {
    return getCredentialForADFSecurityContextUser(false);
  }

  @Override
  public IdcContext getCredentialForADFSecurityContextUser(boolean anonymousSupported)
  {
    final String METHOD = "getCredentialForADFSecurityContextUser()";

    SecurityContext securityCtx = ADFContext.getCurrent().getSecurityContext();

    if (securityCtx.isAuthenticated())
    {
      return getCredential(securityCtx.getUserName());
    }
    else if (anonymousSupported)
    {
      return getAnonymousCredential();
    }
    else
    {
      LOGGER.finest(CLASS, METHOD, "USER_NOT_AUTHENTICATED");
      return null;
    }
  }

  @Override
  public IdcContext getCredential(String username)
  {
    final String METHOD = "getCredential(String username)";

    username = RidcConnectionUtils.nonEmptyPostTrim(username) ? username : null;
    if (username == null)
    {
      LOGGER.warning(CLASS, METHOD, "USERNAME_INVALID", new Object[]
                     {getConnectionName(), username});
      throw new IllegalArgumentException("username must not be empty");
    }

    IdcContext userContext = null;
    if (isIntradocConnection())
    {
      userContext = new IdcContext(username);
    }
    else if (isHttpConnection())
    {
      IdcContext ctx = __internalGetCredential();
      if (ctx == null)
      {
        LOGGER.severe(CLASS, METHOD, "CREDENTIALS_NOT_SET", new Object[]
                      {getConnectionName()});
      }
      else if (username.equals(ctx.getUser()))
      {
        // requested username matches the credential username
        userContext = ctx;
      }
      else
      {
        // requested username does not match the credential username
        if (Boolean.TRUE.equals(getPropCredentialImpersonationAllowed()))
        {
          // impersonation enabled
          userContext = getCredentialForImpersonatee(username, ctx);
        }
        else
        {
          // impersonation not allowed
          LOGGER.severe(CLASS, METHOD, "IMPERSONATION_DISABLED", new Object[]
                        {getConnectionName(), ctx.getCredentials().getCredentialsClassName()});
        }
      }
    }
    else if (isJaxwsConnection())
    {
      IdcContext ctx = __internalGetCredential();
      if (ctx != null && !(ctx.getCredentials() instanceof UserNameOnlyCredentials))
      {
        // valid credentials already configured and it is not just for a username
        if (username.equals(ctx.getUser()))
        {
          // requested username matches the credential username
          userContext = ctx;
        }
        else
        {
          // requested username does not match the credential username
          if (Boolean.TRUE.equals(getPropCredentialImpersonationAllowed()))
          {
            // impersonation enabled
            userContext = getCredentialForImpersonatee(username, ctx);
          }
          else
          {
            // impersonation not allowed
            LOGGER.severe(CLASS, METHOD, "IMPERSONATION_DISABLED", new Object[]
                          {getConnectionName(), ctx.getCredentials().getCredentialsClassName()});
          }
        }
      }
      else
      {
        userContext = new IdcContext(username);
      }
    }

    return userContext;
  }

  @Override
  public IdcContext getCredentialForImpersonatee(String impersonatee, IdcContext impersonatorContext)
  {
    final String METHOD = "getCredentialForImpersonatee()";

    impersonatee = RidcConnectionUtils.nonEmptyPostTrim(impersonatee) ? impersonatee : null;
    if (impersonatee == null)
    {
      LOGGER.warning(CLASS, METHOD, "IMPERSONATEE_INVALID", new Object[]
                     {impersonatee});
      throw new IllegalArgumentException("impersonatee must not be empty");
    }

    if (impersonatorContext == null)
      throw new NullPointerException("impersonatorContext");

    IdcContext userContext = null;

    DataBinder binder = createImpersonationBinder(impersonatee, true);
    binder.putLocal("IdcService", "PING_SERVER");

    try
    {
      ServiceResponse response = sendRequest(impersonatorContext, binder);

      DataBinder responseBinder = response.getResponseAsBinder();
      if (responseBinder == null || !"PING_SERVER".equals(responseBinder.getLocal("IdcService")))
      {
        LOGGER.severe(CLASS, METHOD, "PING_FAILURE", new Object[] {getPropConnectionUrl(), getConnectionName()});
        throw new IllegalStateException("Content Server Unavailable");
      }

      String connectedUser = responseBinder.getLocal("dUser");
      if (impersonatee.equals(connectedUser))
      {
        userContext = impersonatorContext; // returns a context for the impersonatee
        userContext.recordImpersonatee(impersonatee);
      }
      else
      {
        // server reported a different user than the requested impersonatee
        if (LOGGER.isWarning())
        {
          Credentials c = impersonatorContext.getCredentials();
          String impersonator = (c instanceof AppIdClientCredentials) ?
                                  ((AppIdClientCredentials)c).getAppId() :
                                  impersonatorContext.getUser();
          LOGGER.warning(CLASS, METHOD, "IMPERSONATION_FAILED", new Object[] {getConnectionName(), impersonatee, impersonator, connectedUser});
        }
      }
    }
    catch (IdcClientException e)
    {
      RidcConnectionUtils.logIdcClientException(LOGGER, CLASS, METHOD, e, getConnectionName(), "impersonate via ping()");
    }
    finally
    {
      if (userContext == null)
      {
        logout(impersonatorContext); // impersonator is no longer being referenced
        impersonatorContext = null;
      }
    }

    return userContext;
  }

  //
  // Managed beans delegation methods
  //

  /**
   * PropConnectionProtocol attribute
   *
   * @param PropConnectionProtocol     Value for the {@code PropConnectionProtocol}
   *             managed bean attribute.
   *
   * @see #getPropConnectionProtocol()
   *
   * 
   */
  public void setPropConnectionProtocol(String PropConnectionProtocol)
  {
    m_Connection.setPropConnectionProtocol(PropConnectionProtocol);
  }

  /**
   * PropConnectionProtocol attribute
   *
   * @return The current value of PropConnectionProtocol.  May return {@code null}
   *
   * @see #setPropConnectionProtocol(String)
   *
   * 
   */
  public String getPropConnectionProtocol()
  {
    return m_Connection.getPropConnectionProtocol();
  }

  /**
   * PropConnectionUrl attribute
   *
   * @param PropConnectionUrl     Value for the {@code PropConnectionUrl}
   *             managed bean attribute.
   *
   * @see #getPropConnectionUrl()
   *
   * 
   */
  public void setPropConnectionUrl(String PropConnectionUrl)
  {
    m_Connection.setPropConnectionUrl(PropConnectionUrl);
  }

  /**
   * PropConnectionUrl attribute
   *
   * @return The current value of PropConnectionUrl.  May return {@code null}
   *
   * @see #setPropConnectionUrl(String)
   *
   * 
   */
  public String getPropConnectionUrl()
  {
    return m_Connection.getPropConnectionUrl();
  }

  /**
   * PropConnectionSocketTimeout attribute
   *
   * @param PropConnectionSocketTimeout     Value for the {@code PropConnectionSocketTimeout}
   *             managed bean attribute.
   *
   * @see #getPropConnectionSocketTimeout()
   *
   * 
   */
  public void setPropConnectionSocketTimeout(Integer PropConnectionSocketTimeout)
  {
    m_Connection.setPropConnectionSocketTimeout(PropConnectionSocketTimeout);
  }

  /**
   * PropConnectionSocketTimeout attribute
   *
   * @return The current value of PropConnectionSocketTimeout.  May return {@code null}
   *
   * @see #setPropConnectionSocketTimeout(Integer)
   *
   * 
   */
  public Integer getPropConnectionSocketTimeout()
  {
    return m_Connection.getPropConnectionSocketTimeout();
  }

  /**
   * PropConnectionPoolMethod attribute
   *
   * @param PropConnectionPoolMethod     Value for the {@code PropConnectionPoolMethod}
   *             managed bean attribute.
   *
   * @see #getPropConnectionPoolMethod()
   *
   * 
   */
  public void setPropConnectionPoolMethod(String PropConnectionPoolMethod)
  {
    m_Connection.setPropConnectionPoolMethod(PropConnectionPoolMethod);
  }

  /**
   * PropConnectionPoolMethod attribute
   *
   * @return The current value of PropConnectionPoolMethod.  May return {@code null}
   *
   * @see #setPropConnectionPoolMethod(String)
   *
   * 
   */
  public String getPropConnectionPoolMethod()
  {
    return m_Connection.getPropConnectionPoolMethod();
  }

  /**
   * PropConnectionPoolSize attribute
   *
   * @param PropConnectionPoolSize     Value for the {@code PropConnectionPoolSize}
   *             managed bean attribute.
   *
   * @see #getPropConnectionPoolSize()
   *
   * 
   */
  public void setPropConnectionPoolSize(Integer PropConnectionPoolSize)
  {
    m_Connection.setPropConnectionPoolSize(PropConnectionPoolSize);
  }

  /**
   * PropConnectionPoolSize attribute
   *
   * @return The current value of PropConnectionPoolSize.  May return {@code null}
   *
   * @see #setPropConnectionPoolSize(Integer)
   *
   * 
   */
  public Integer getPropConnectionPoolSize()
  {
    return m_Connection.getPropConnectionPoolSize();
  }

  /**
   * PropConnectionWaitTime attribute
   *
   * @param PropConnectionWaitTime     Value for the {@code PropConnectionWaitTime}
   *             managed bean attribute.
   *
   * @see #getPropConnectionWaitTime()
   *
   * 
   */
  public void setPropConnectionWaitTime(Integer PropConnectionWaitTime)
  {
    m_Connection.setPropConnectionWaitTime(PropConnectionWaitTime);
  }

  /**
   * PropConnectionWaitTime attribute
   *
   * @return The current value of PropConnectionWaitTime.  May return {@code null}
   *
   * @see #setPropConnectionWaitTime(Integer)
   *
   * 
   */
  public Integer getPropConnectionWaitTime()
  {
    return m_Connection.getPropConnectionWaitTime();
  }

  /**
   * PropCredentialUsername attribute
   *
   * @param PropCredentialUsername     Value for the {@code PropCredentialUsername}
   *             managed bean attribute.
   *
   * @see #getPropCredentialUsername()
   *
   * 
   */
  public void setPropCredentialUsername(String PropCredentialUsername)
  {
    m_Connection.setPropCredentialUsername(PropCredentialUsername);
  }

  /**
   * PropCredentialUsername attribute
   *
   * @return The current value of PropCredentialUsername.  May return {@code null}
   *
   * @see #setPropCredentialUsername(String)
   *
   * 
   */
  public String getPropCredentialUsername()
  {
    return m_Connection.getPropCredentialUsername();
  }

  /**
   * PropCredentialPassword attribute
   *
   * @param PropCredentialPassword     Value for the {@code PropCredentialPassword}
   *             managed bean attribute.
   *
   * @see #getPropCredentialPassword()
   *
   * 
   */
  public void setPropCredentialPassword(String PropCredentialPassword)
  {
    m_Connection.setPropCredentialPassword(PropCredentialPassword);
  }

  /**
   * PropCredentialPassword attribute
   *
   * @return The current value of PropCredentialPassword.  May return {@code null}
   *
   * @see #setPropCredentialPassword(String)
   *
   * 
   */
  public char[] getPropCredentialPassword()
  {
    return m_Connection.getPropCredentialPassword();
  }

  /**
   * PropCredentialAppIdKey attribute
   *
   * @param PropCredentialAppIdKey     Value for the {@code PropCredentialAppIdKey}
   *             managed bean attribute.
   *
   * @see #getPropCredentialAppIdKey()
   *
   * 
   */
  public void setPropCredentialAppIdKey(String PropCredentialAppIdKey)
  {
    m_Connection.setPropCredentialAppIdKey(PropCredentialAppIdKey);
  }

  /**
   * PropCredentialAppIdKey attribute
   *
   * @return The current value of PropCredentialAppIdKey.  May return {@code null}
   *
   * @see #setPropCredentialAppIdKey(String)
   *
   * 
   */
  public String getPropCredentialAppIdKey()
  {
    return m_Connection.getPropCredentialAppIdKey();
  }

  /**
   * PropCredentialImpersonationAllowed attribute
   *
   * @param PropCredentialImpersonationAllowed     Value for the {@code PropCredentialImpersonationAllowed}
   *             managed bean attribute.
   *
   * @see #getPropCredentialImpersonationAllowed()
   *
   * 
   */
  public void setPropCredentialImpersonationAllowed(Boolean PropCredentialImpersonationAllowed)
  {
    m_Connection.setPropCredentialImpersonationAllowed(PropCredentialImpersonationAllowed);
  }

  /**
   * PropCredentialImpersonationAllowed attribute
   *
   * @return The current value of PropCredentialImpersonationAllowed.  May return {@code null}
   *
   * @see #setPropCredentialImpersonationAllowed(Boolean)
   *
   * 
   */
  public Boolean getPropCredentialImpersonationAllowed()
  {
    return m_Connection.getPropCredentialImpersonationAllowed();
  }

  /**
   * PropProtocolJaxWSStack attribute
   *
   * @param PropProtocolJaxWSStack     Value for the {@code PropProtocolJaxWSStack}
   *             managed bean attribute.
   *
   * @see #getPropProtocolJaxWSStack()
   *
   * 
   */
  public void setPropProtocolJaxWSStack(String PropProtocolJaxWSStack)
  {
    m_Connection.setPropProtocolJaxWSStack(PropProtocolJaxWSStack);
  }

  /**
   * PropProtocolJaxWSStack attribute
   *
   * @return The current value of PropProtocolJaxWSStack.  May return {@code null}
   *
   * @see #setPropProtocolJaxWSStack(String)
   *
   * 
   */
  public String getPropProtocolJaxWSStack()
  {
    return m_Connection.getPropProtocolJaxWSStack();
  }

  /**
   * PropProtocolJaxWSPolicy attribute
   *
   * @param PropProtocolJaxWSPolicy     Value for the {@code PropProtocolJaxWSPolicy}
   *             managed bean attribute.
   *
   * @see #getPropProtocolJaxWSPolicy()
   *
   * 
   */
  public void setPropProtocolJaxWSPolicy(String PropProtocolJaxWSPolicy)
  {
    m_Connection.setPropProtocolJaxWSPolicy(PropProtocolJaxWSPolicy);
  }

  /**
   * PropProtocolJaxWSPolicy attribute
   *
   * @return The current value of PropProtocolJaxWSPolicy.  May return {@code null}
   *
   * @see #setPropProtocolJaxWSPolicy(String)
   *
   * 
   */
  public String getPropProtocolJaxWSPolicy()
  {
    return m_Connection.getPropProtocolJaxWSPolicy();
  }

  /**
   * PropProtocolJaxWSJpsConfigFile attribute
   *
   * @param PropProtocolJaxWSJpsConfigFile     Value for the {@code PropProtocolJaxWSJpsConfigFile}
   *             managed bean attribute.
   *
   * @see #getPropProtocolJaxWSJpsConfigFile()
   *
   * 
   */
  public void setPropProtocolJaxWSJpsConfigFile(String PropProtocolJaxWSJpsConfigFile)
  {
    m_Connection.setPropProtocolJaxWSJpsConfigFile(PropProtocolJaxWSJpsConfigFile);
  }

  /**
   * PropProtocolJaxWSJpsConfigFile attribute
   *
   * @return The current value of PropProtocolJaxWSJpsConfigFile.  May return {@code null}
   *
   * @see #setPropProtocolJaxWSJpsConfigFile(String)
   *
   * 
   */
  public String getPropProtocolJaxWSJpsConfigFile()
  {
    return m_Connection.getPropProtocolJaxWSJpsConfigFile();
  }

  /**
   * PropProtocolJaxWSSkipStackOptimize attribute
   *
   * @param PropProtocolJaxWSSkipStackOptimize     Value for the {@code PropProtocolJaxWSSkipStackOptimize}
   *             managed bean attribute.
   *
   * @see #getPropProtocolJaxWSSkipStackOptimize()
   *
   * 
   */
  public void setPropProtocolJaxWSSkipStackOptimize(Boolean PropProtocolJaxWSSkipStackOptimize)
  {
    m_Connection.setPropProtocolJaxWSSkipStackOptimize(PropProtocolJaxWSSkipStackOptimize);
  }

  /**
   * PropProtocolJaxWSSkipStackOptimize attribute
   *
   * @return The current value of PropProtocolJaxWSSkipStackOptimize.  May return {@code null}
   *
   * @see #setPropProtocolJaxWSSkipStackOptimize(Boolean)
   *
   * 
   */
  public Boolean getPropProtocolJaxWSSkipStackOptimize()
  {
    return m_Connection.getPropProtocolJaxWSSkipStackOptimize();
  }

  /**
   * PropProtocolJaxWSServerInsName attribute
   *
   * @param PropProtocolJaxWSServerInsName     Value for the {@code PropProtocolJaxWSServerInsName}
   *             managed bean attribute.
   *
   * @see #getPropProtocolJaxWSServerInsName()
   *
   * 
   */
  public void setPropProtocolJaxWSServerInsName(String PropProtocolJaxWSServerInsName)
  {
    m_Connection.setPropProtocolJaxWSServerInsName(PropProtocolJaxWSServerInsName);
  }

  /**
   * PropProtocolJaxWSServerInsName attribute
   *
   * @return The current value of PropProtocolJaxWSServerInsName.  May return {@code null}
   *
   * @see #setPropProtocolJaxWSServerInsName(String)
   *
   * 
   */
  public String getPropProtocolJaxWSServerInsName()
  {
    return m_Connection.getPropProtocolJaxWSServerInsName();
  }

  /**
   * PropProtocolJaxWSRegisterIdentitySwitchFilter attribute
   *
   * @param PropProtocolJaxWSRegisterIdentitySwitchFilter     Value for the {@code PropProtocolJaxWSRegisterIdentitySwitchFilter}
   *             managed bean attribute.
   *
   * @see #getPropProtocolJaxWSRegisterIdentitySwitchFilter()
   *
   * 
   */
  public void setPropProtocolJaxWSRegisterIdentitySwitchFilter(Boolean PropProtocolJaxWSRegisterIdentitySwitchFilter)
  {
    m_Connection.setPropProtocolJaxWSRegisterIdentitySwitchFilter(PropProtocolJaxWSRegisterIdentitySwitchFilter);
  }

  /**
   * PropProtocolJaxWSRegisterIdentitySwitchFilter attribute
   *
   * @return The current value of PropProtocolJaxWSRegisterIdentitySwitchFilter.  May return {@code null}
   *
   * @see #setPropProtocolJaxWSRegisterIdentitySwitchFilter(Boolean)
   *
   * 
   */
  public Boolean getPropProtocolJaxWSRegisterIdentitySwitchFilter()
  {
    return m_Connection.getPropProtocolJaxWSRegisterIdentitySwitchFilter();
  }

  /**
   * PropProtocolHttpLibrary attribute
   *
   * @param PropProtocolHttpLibrary     Value for the {@code PropProtocolHttpLibrary}
   *             managed bean attribute.
   *
   * @see #getPropProtocolHttpLibrary()
   *
   * 
   */
  public void setPropProtocolHttpLibrary(String PropProtocolHttpLibrary)
  {
    m_Connection.setPropProtocolHttpLibrary(PropProtocolHttpLibrary);
  }

  /**
   * PropProtocolHttpLibrary attribute
   *
   * @return The current value of PropProtocolHttpLibrary.  May return {@code null}
   *
   * @see #setPropProtocolHttpLibrary(String)
   *
   * 
   */
  public String getPropProtocolHttpLibrary()
  {
    return m_Connection.getPropProtocolHttpLibrary();
  }

  /**
   * PropProtocolIdcsAlgorithm attribute
   *
   * @param PropProtocolIdcsAlgorithm     Value for the {@code PropProtocolIdcsAlgorithm}
   *             managed bean attribute.
   *
   * @see #getPropProtocolIdcsAlgorithm()
   *
   * 
   */
  public void setPropProtocolIdcsAlgorithm(String PropProtocolIdcsAlgorithm)
  {
    m_Connection.setPropProtocolIdcsAlgorithm(PropProtocolIdcsAlgorithm);
  }

  /**
   * PropProtocolIdcsAlgorithm attribute
   *
   * @return The current value of PropProtocolIdcsAlgorithm.  May return {@code null}
   *
   * @see #setPropProtocolIdcsAlgorithm(String)
   *
   * 
   */
  public String getPropProtocolIdcsAlgorithm()
  {
    return m_Connection.getPropProtocolIdcsAlgorithm();
  }

  /**
   * PropProtocolIdcsKeystoreFile attribute
   *
   * @param PropProtocolIdcsKeystoreFile     Value for the {@code PropProtocolIdcsKeystoreFile}
   *             managed bean attribute.
   *
   * @see #getPropProtocolIdcsKeystoreFile()
   *
   * 
   */
  public void setPropProtocolIdcsKeystoreFile(String PropProtocolIdcsKeystoreFile)
  {
    m_Connection.setPropProtocolIdcsKeystoreFile(PropProtocolIdcsKeystoreFile);
  }

  /**
   * PropProtocolIdcsKeystoreFile attribute
   *
   * @return The current value of PropProtocolIdcsKeystoreFile.  May return {@code null}
   *
   * @see #setPropProtocolIdcsKeystoreFile(String)
   *
   * 
   */
  public String getPropProtocolIdcsKeystoreFile()
  {
    return m_Connection.getPropProtocolIdcsKeystoreFile();
  }

  /**
   * PropProtocolIdcsKeystorePassword attribute
   *
   * @param PropProtocolIdcsKeystorePassword     Value for the {@code PropProtocolIdcsKeystorePassword}
   *             managed bean attribute.
   *
   * @see #getPropProtocolIdcsKeystorePassword()
   *
   * 
   */
  public void setPropProtocolIdcsKeystorePassword(String PropProtocolIdcsKeystorePassword)
  {
    m_Connection.setPropProtocolIdcsKeystorePassword(PropProtocolIdcsKeystorePassword);
  }

  /**
   * PropProtocolIdcsKeystorePassword attribute
   *
   * @return The current value of PropProtocolIdcsKeystorePassword.  May return {@code null}
   *
   * @see #setPropProtocolIdcsKeystorePassword(String)
   *
   * 
   */
  public char[] getPropProtocolIdcsKeystorePassword()
  {
    return m_Connection.getPropProtocolIdcsKeystorePassword();
  }

  /**
   * PropProtocolIdcsKeystoreAlias attribute
   *
   * @param PropProtocolIdcsKeystoreAlias     Value for the {@code PropProtocolIdcsKeystoreAlias}
   *             managed bean attribute.
   *
   * @see #getPropProtocolIdcsKeystoreAlias()
   *
   * 
   */
  public void setPropProtocolIdcsKeystoreAlias(String PropProtocolIdcsKeystoreAlias)
  {
    m_Connection.setPropProtocolIdcsKeystoreAlias(PropProtocolIdcsKeystoreAlias);
  }

  /**
   * PropProtocolIdcsKeystoreAlias attribute
   *
   * @return The current value of PropProtocolIdcsKeystoreAlias.  May return {@code null}
   *
   * @see #setPropProtocolIdcsKeystoreAlias(String)
   *
   * 
   */
  public String getPropProtocolIdcsKeystoreAlias()
  {
    return m_Connection.getPropProtocolIdcsKeystoreAlias();
  }

  /**
   * PropProtocolIdcsKeystoreAliasPassword attribute
   *
   * @param PropProtocolIdcsKeystoreAliasPassword     Value for the {@code PropProtocolIdcsKeystoreAliasPassword}
   *             managed bean attribute.
   *
   * @see #getPropProtocolIdcsKeystoreAliasPassword()
   *
   * 
   */
  public void setPropProtocolIdcsKeystoreAliasPassword(String PropProtocolIdcsKeystoreAliasPassword)
  {
    m_Connection.setPropProtocolIdcsKeystoreAliasPassword(PropProtocolIdcsKeystoreAliasPassword);
  }

  /**
   * PropProtocolIdcsKeystoreAliasPassword attribute
   *
   * @return The current value of PropProtocolIdcsKeystoreAliasPassword.  May return {@code null}
   *
   * @see #setPropProtocolIdcsKeystoreAliasPassword(String)
   *
   * 
   */
  public char[] getPropProtocolIdcsKeystoreAliasPassword()
  {
    return m_Connection.getPropProtocolIdcsKeystoreAliasPassword();
  }

  /**
   * PropProtocolIdcsTrustManagerFile attribute
   *
   * @param PropProtocolIdcsTrustManagerFile     Value for the {@code PropProtocolIdcsTrustManagerFile}
   *             managed bean attribute.
   *
   * @see #getPropProtocolIdcsTrustManagerFile()
   *
   * 
   */
  public void setPropProtocolIdcsTrustManagerFile(String PropProtocolIdcsTrustManagerFile)
  {
    m_Connection.setPropProtocolIdcsTrustManagerFile(PropProtocolIdcsTrustManagerFile);
  }

  /**
   * PropProtocolIdcsTrustManagerFile attribute
   *
   * @return The current value of PropProtocolIdcsTrustManagerFile.  May return {@code null}
   *
   * @see #setPropProtocolIdcsTrustManagerFile(String)
   *
   * 
   */
  public String getPropProtocolIdcsTrustManagerFile()
  {
    return m_Connection.getPropProtocolIdcsTrustManagerFile();
  }

  /**
   * PropProtocolIdcsTrustManagerPassword attribute
   *
   * @param PropProtocolIdcsTrustManagerPassword     Value for the {@code PropProtocolIdcsTrustManagerPassword}
   *             managed bean attribute.
   *
   * @see #getPropProtocolIdcsTrustManagerPassword()
   *
   * 
   */
  public void setPropProtocolIdcsTrustManagerPassword(String PropProtocolIdcsTrustManagerPassword)
  {
    m_Connection.setPropProtocolIdcsTrustManagerPassword(PropProtocolIdcsTrustManagerPassword);
  }

  /**
   * PropProtocolIdcsTrustManagerPassword attribute
   *
   * @return The current value of PropProtocolIdcsTrustManagerPassword.  May return {@code null}
   *
   * @see #setPropProtocolIdcsTrustManagerPassword(String)
   *
   * 
   */
  public char[] getPropProtocolIdcsTrustManagerPassword()
  {
    return m_Connection.getPropProtocolIdcsTrustManagerPassword();
  }

  /**
   * PropSessionPoolSupport attribute
   *
   * @param PropSessionPoolSupport     Value for the {@code PropSessionPoolSupport}
   *             managed bean attribute.
   *
   * @see #getPropSessionPoolSupport()
   *
   * 
   */
  public void setPropSessionPoolSupport(Boolean PropSessionPoolSupport)
  {
    m_Connection.setPropSessionPoolSupport(PropSessionPoolSupport);
  }

  /**
   * PropSessionPoolSupport attribute
   *
   * @return The current value of PropSessionPoolSupport.  May return {@code null}
   *
   * @see #setPropSessionPoolSupport(Boolean)
   *
   * 
   */
  public Boolean getPropSessionPoolSupport()
  {
    return m_Connection.getPropSessionPoolSupport();
  }

  /**
   * PropSessionPoolAnonymousFallback attribute
   *
   * @param PropSessionPoolAnonymousFallback     Value for the {@code PropSessionPoolAnonymousFallback}
   *             managed bean attribute.
   *
   * @see #getPropSessionPoolAnonymousFallback()
   *
   * 
   */
  public void setPropSessionPoolAnonymousFallback(Boolean PropSessionPoolAnonymousFallback)
  {
    m_Connection.setPropSessionPoolAnonymousFallback(PropSessionPoolAnonymousFallback);
  }

  /**
   * PropSessionPoolAnonymousFallback attribute
   *
   * @return The current value of PropSessionPoolAnonymousFallback.  May return {@code null}
   *
   * @see #setPropSessionPoolAnonymousFallback(Boolean)
   *
   * 
   */
  @Override
  public Boolean getPropSessionPoolAnonymousFallback()
  {
    return m_Connection.getPropSessionPoolAnonymousFallback();
  }

  /**
   * PropSessionPoolCredentialProviderClass attribute
   *
   * @param PropSessionPoolCredentialProviderClass     Value for the {@code PropSessionPoolCredentialProviderClass}
   *             managed bean attribute.
   *
   * @see #getPropSessionPoolCredentialProviderClass()
   *
   * 
   */
  public void setPropSessionPoolCredentialProviderClass(String PropSessionPoolCredentialProviderClass)
  {
    m_Connection.setPropSessionPoolCredentialProviderClass(PropSessionPoolCredentialProviderClass);
  }

  /**
   * PropSessionPoolCredentialProviderClass attribute
   *
   * @return The current value of PropSessionPoolCredentialProviderClass.  May return {@code null}
   *
   * @see #setPropSessionPoolCredentialProviderClass(String)
   *
   * 
   */
  public String getPropSessionPoolCredentialProviderClass()
  {
    return m_Connection.getPropSessionPoolCredentialProviderClass();
  }

  public void setSessionPoolCredentialProviderClass(Class credProviderClass)
  {
    assert credProviderClass != null;
    m_SessionPoolCredProviderClass = credProviderClass;
  }

  @Override
  public Class getSessionPoolCredentialProviderClass()
  {
    return m_SessionPoolCredProviderClass;
  }

  // IdcClient.logout(IdcContext) is looked up reflectively since not every RIDC version provides it
  private static final Method s_RidcLogoutMethod;

  static {
    Method logoutMethod = null;
    try
    {
      logoutMethod = IdcClient.class.getMethod("logout", IdcContext.class);
    }
    catch (NoSuchMethodException e)
    {
      logoutMethod = null;
    }
    finally
    {
      s_RidcLogoutMethod = logoutMethod;
    }
  }
}
