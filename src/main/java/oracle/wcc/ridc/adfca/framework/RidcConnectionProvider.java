/*
 * Builds RIDC connections from WebCenter Content connection definitions and caches them by name.
 * The cache is a concurrent map kept in the ADF application scope under this class's name. The
 * first request for a name follows one path: the definition is looked up in the ADF connections
 * context, wrapped in a RidcConnectionImpl, validated, given an IdcClient, configured, pinged and
 * then given session-pool settings. Only after all of that is it cached. Creation of both the map
 * and each connection is guarded by one static lock. dispose drops the map, so the next request
 * rebuilds it from scratch.
 */
package oracle.wcc.ridc.adfca.framework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.CompoundName;
import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

import oracle.adf.mbean.share.connection.wcc.WccConnection;
import oracle.adf.mbean.share.connection.wcc.WccConnectionUtils;
import oracle.adf.share.ADFContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcClientConfig;
import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.IdcClientManager;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.common.http.utils.RIDCHttpConstants;
import oracle.stellent.ridc.filter.IdcFilterException;
import oracle.stellent.ridc.filter.adapters.BeforeJaxwsServiceFilter;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.protocol.http.IdcHttpClientConfig;
import oracle.stellent.ridc.protocol.intradoc.IntradocClientConfig;
import oracle.stellent.ridc.protocol.jaxws.JaxWSClientConfig;
import oracle.wcc.ridc.adfca.RidcConnection;
import oracle.wcc.ridc.adfca.session.auth.ADFSecurityContextCredentialProvider;
import oracle.wcc.ridc.adfca.session.auth.RidcCredentialProvider;

public class RidcConnectionProvider {

    /**
     * Fully qualified class name, used as the logging source class and as the application-scope
     * key for the connection map.
     */
    private static final String CLASS = RidcConnectionProvider.class.getName();
    private static final ADFLogger LOGGER =
            ADFLogger.createADFLogger(RidcConnectionProvider.class, "oracle.wcc.ridc.adfca.resource.RidcMsgBundle");

    //application scope key of the connection name -> connection map
    private static final String APP_SCOPE_CONN_MAP_KEY = CLASS;
    /**
     * Single lock shared by map creation and connection creation, so two names are never
     * initialised at the same time.
     */
    private static final Object SYNCHRONIZER = new Object();

    /**
     * Returns the cached connection for the name, building and initialising it on first use. It
     * throws NullPointerException for a null name. Besides the declared exceptions, validation
     * failures surface as RuntimeException.
     */
    public static RidcConnection getConnection(String connectionName) throws NamingException, IdcClientException {
        if(connectionName == null) {
            throw new NullPointerException("connectionName");
        }

        RidcConnection conn = null;

        // The map lives in the application scope of the current ADF context, so every caller in
        // the application shares the same connections.
        ADFContext adfContext = ADFContext.getCurrent();
        @SuppressWarnings("unchecked")
        ConcurrentHashMap<String, RidcConnection> map
                = (ConcurrentHashMap<String, RidcConnection>) adfContext.getApplicationScope().get(APP_SCOPE_CONN_MAP_KEY);
        /**
         * Double-checked locking so that the map, and each connection below, is created only once.
        **/
        if(map == null) {
            synchronized (SYNCHRONIZER) {
                map = (ConcurrentHashMap<String, RidcConnection>) adfContext.getApplicationScope().get(APP_SCOPE_CONN_MAP_KEY);
                if(map == null) {
                    map = new ConcurrentHashMap<String, RidcConnection>();
                    adfContext.getApplicationScope().put(APP_SCOPE_CONN_MAP_KEY, map);
                }
            }
        }

        // Lock-free read first; the lock is taken only when the name is missing.
        conn = map.get(connectionName);
        if(conn == null) {
            synchronized (SYNCHRONIZER) {
                // Re-read under the lock so that a thread that waited does not build a second
                // connection for the same name.
                conn = map.get(connectionName);
                if(conn == null) {
                    // The connection is put into the map only after initialisation, including the
                    // ping, succeeds. If any step throws, nothing is cached and the next call
                    // tries again from the start.
                    conn = __internalGetConnection(adfContext, connectionName);
                    initializeConnection(conn);
                    map.put(connectionName, conn);
                }
            }
        }

        return conn;
    }

    /**
     * Resolves the name in the ADF connections context and wraps the result. Nothing is validated
     * or contacted here; that is left to initializeConnection.
     */
    protected static RidcConnection __internalGetConnection(ADFContext adfContext, String connectionName) throws NamingException {
        final String METHOD = "__internalGetConnection";
        LOGGER.entering(CLASS, METHOD, new Object[]{adfContext, connectionName});

        Context wccConnectionsCtx = adfContext.getConnectionsContext();
        Object o = wccConnectionsCtx.lookup(connectionName);

        if(o == null) {
            LOGGER.warning(CLASS, METHOD, "CONNECTION_NOT_FOUND", new Object[]{connectionName});
            /**
             * The lookup returned null instead of failing, so report it as a missing name.
            **/
            NameNotFoundException nnf = new NameNotFoundException(connectionName);
            // A CompoundName built with empty syntax properties uses flat syntax, so the whole
            // connection name becomes a single remaining-name component.
            Properties defaultNameSyntax = new Properties();
            nnf.setRemainingName(new CompoundName(connectionName, defaultNameSyntax));
            throw nnf;
        }
        // A name that resolves to some other kind of connection is rejected with a NamingException
        // naming both the connection and the class actually found.
        if(!(o instanceof WccConnection)) {
            String className = o.getClass().getName();
            LOGGER.warning(CLASS, METHOD, "NOT_RIDC_CONNECTION_ERROR", new Object[]{connectionName, className});
            String msg = RidcConnectionUtils.getMessage(LOGGER, "NOT_RIDC_CONNECTION_ERROR",
                    connectionName, className);
            throw new NamingException(msg);
        }


        LOGGER.exiting(CLASS, METHOD);
        return new RidcConnectionImpl((WccConnection) o);
    }

    /**
     * Turns a freshly wrapped connection into a usable one. The order of steps matters: validation
     * runs before any client is created, and properties are applied before the ping, so that
     * timeouts and protocol settings already govern that first request. Session-pool settings are
     * applied only once the server has answered.
     */
    protected static void initializeConnection(RidcConnection conn) throws IdcClientException {
        final String METHOD = "initializeConnection";
        LOGGER.entering(CLASS, METHOD, new Object[]{conn});

        // Throws RuntimeException if the definition has errors, before any network activity.
        validateConnectionDefinition(conn);

        // A new client manager is created per connection. The URL's form decides which IdcClient,
        // and therefore which config class, comes back; setConnectionProperties branches on that
        // config class.
        IdcClientManager clientManager = new IdcClientManager();
        RidcConnectionImpl connection = (RidcConnectionImpl) conn;
        IdcClient client = clientManager.createClient(connection.getPropConnectionUrl());
        connection.setIdcClient(client);
        LOGGER.info(CLASS, METHOD, "RIDC_VERSION", client.getVersion());

        setConnectionProperties(conn, client);

        try {
            // The ping proves the server is reachable and the configuration works. A failure is
            // logged and rethrown, so getConnection never caches a connection that could not reach
            // the server.
            DataBinder response = conn.ping();
            LOGGER.fine(CLASS, METHOD, "PING_SUCCESS", new Object[]{
                    conn.getConnectionName(),
                    response.getLocal("dUser")
            });
        } catch (IdcClientException e) {
            RidcConnectionUtils.logIdcClientException(LOGGER, CLASS, METHOD, e, conn.getConnectionName(), "connection.ping()");
            throw e;
        }

        setSessionPoolProperties(conn, client);

        LOGGER.exiting(CLASS, METHOD);
    }

    /**
     * Copies optional definition properties onto the client's config. A null number, or a string
     * that is blank after trimming, leaves the client's own default in place. It also records on
     * the connection which protocol the config class represents.
     */
    protected static void setConnectionProperties(RidcConnection conn, IdcClient client) {
        final String METHOD = "setConnectionProperties()";

        String connectionName = conn.getConnectionName();
        RidcConnectionImpl connection = (RidcConnectionImpl) conn;
        //set idc client properties
        Integer timeout = connection.getPropConnectionSocketTimeout();
        if(timeout != null) {
            // The definition holds seconds and the config takes milliseconds, e.g. 30 becomes
            // 30000.
            int timeoutMilliseconds = timeout * 1000;
            client.getConfig().setSocketTimeout(timeoutMilliseconds);
            LOGGER.finest(CLASS, METHOD, "SOCKET_TIMEOUT_SET", new Object[]{connectionName, timeout});
        }

        String poolMethod = connection.getPropConnectionPoolMethod();
        if(RidcConnectionUtils.nonEmptyPostTrim(poolMethod)) {
            client.getConfig().setConnectionPool(poolMethod);
            LOGGER.finest(CLASS, METHOD, "POOL_METHOD_SET", new Object[]{connectionName, poolMethod});
        }

        Integer poolSize = connection.getPropConnectionPoolSize();
        if(poolSize != null) {
            client.getConfig().setConnectionSize(poolSize);
            LOGGER.finest(CLASS, METHOD, "POOL_SIZE_SET", new Object[]{connectionName, poolSize});
        }

        Integer waitTime = connection.getPropConnectionWaitTime();
        if(waitTime != null) {
            client.getConfig().setConnectionWaitTime(waitTime);
            LOGGER.finest(CLASS, METHOD, "CONNECTION_WAITTIME_SET", new Object[]{connectionName, waitTime});
        }

        //set protocol specific properties
        IdcClientConfig idcConfig = client.getConfig();
        // Exactly one branch applies, chosen by the runtime type of the client config. Each branch
        // stores the matching Protocol value on the connection.
        if(idcConfig instanceof IntradocClientConfig) {
            connection.setProtocol(RidcConnection.Protocol.intradoc);
            IntradocClientConfig config = (IntradocClientConfig) idcConfig;
            //IDCS properties
            String algorithm = connection.getPropProtocolIdcsAlgorithm();
            if(RidcConnectionUtils.nonEmptyPostTrim(algorithm)) {
                config.setAlgorithm(algorithm);
                LOGGER.finest(CLASS, METHOD, "IDCS_ALGORITHM_SET", new Object[]{connectionName, algorithm});
            }
            String keystoreFile = connection.getPropProtocolIdcsKeystoreFile();
            if(RidcConnectionUtils.nonEmptyPostTrim(keystoreFile)) {
                config.setKeystoreFile(keystoreFile);
                LOGGER.finest(CLASS, METHOD, "IDCS_KEYSTORE_SET", new Object[]{connectionName, keystoreFile});
            }
            char[] keystorePassword = connection.getPropProtocolIdcsKeystorePassword();
            // Passwords are char arrays, so emptiness is checked by length rather than by
            // trimming. The log entry records the connection name only, not the password.
            if(keystorePassword != null && keystorePassword.length > 0) {
                config.setKeystorePassword(keystorePassword);
                LOGGER.finest(CLASS, METHOD, "IDCS_KEYSTOREPASSWORD_SET", new Object[]{connectionName});
            }
            String keystoreAlias = connection.getPropProtocolIdcsKeystoreAlias();
            if(RidcConnectionUtils.nonEmptyPostTrim(keystoreAlias)) {
                config.setKeystoreAlias(keystoreAlias);
                LOGGER.finest(CLASS, METHOD, "IDCS_KEYSTOREALIAS_SET", new Object[]{connectionName, keystoreAlias});
            }
            char[] keystoreAliasPassword = connection.getPropProtocolIdcsKeystoreAliasPassword();
            if(keystoreAliasPassword != null && keystoreAliasPassword.length > 0) {
                config.setKeystoreAliasPassword(keystoreAliasPassword);
                LOGGER.finest(CLASS, METHOD, "IDCS_KEYSTOREALIASPASSWORD_SET", new Object[]{connectionName});
            }
            String trustManagerFile = connection.getPropProtocolIdcsTrustManagerFile();
            if(RidcConnectionUtils.nonEmptyPostTrim(trustManagerFile)) {
                config.setTrustManagerFile(trustManagerFile);
                LOGGER.finest(CLASS, METHOD, "IDCS_TRUSTMANAGER_SET", new Object[]{connectionName, trustManagerFile});
            }
            char[] trustManagerPassword = connection.getPropProtocolIdcsTrustManagerPassword();
            if(trustManagerPassword != null && trustManagerPassword.length > 0) {
                config.setTrustManagerPassword(trustManagerPassword);
                LOGGER.finest(CLASS, METHOD, "IDCS_TRUSTMANAGERPASSWORD_SET", new Object[]{connectionName});
            }

        } else if(idcConfig instanceof IdcHttpClientConfig) {
            connection.setProtocol(RidcConnection.Protocol.http);
            IdcHttpClientConfig config = (IdcHttpClientConfig) idcConfig;
            String httpLibrary = connection.getPropProtocolHttpLibrary();
            if(RidcConnectionUtils.nonEmptyPostTrim(httpLibrary)) {
                // valueOf needs the exact constant name. validateConnectionDefinition has already
                // rejected any other value, so this call does not fail for a definition that
                // passed validation.
                config.setHttpLibrary(RIDCHttpConstants.HttpLibrary.valueOf(httpLibrary));
                LOGGER.finest(CLASS, METHOD, "HTTP_LIBRARY_SET", new Object[]{connectionName, httpLibrary});
            }
        } else if(idcConfig instanceof JaxWSClientConfig) {
            connection.setProtocol(RidcConnection.Protocol.jaxws);
            JaxWSClientConfig config = (JaxWSClientConfig) idcConfig;
            String instanceName = connection.getPropProtocolJaxWSServerInsName();
            // Unlike the other strings, an empty or blank instance name is still applied. It only
            // produces a warning that mentions "/cs/"; the value is skipped only when it is null.
            if(instanceName != null) {
                if(instanceName.trim().length() == 0) {
                    LOGGER.warning(CLASS, METHOD, "JAXWS_INSTANCENAME_EMPTY", new Object[]{connectionName, "/cs/"});
                }
                config.setServerInstanceName(instanceName);
                LOGGER.finest(CLASS, METHOD, "JAXWS_INSTANCENAME_SET", new Object[]{connectionName, instanceName});
            }

            String stack = connection.getPropProtocolJaxWSStack();
            if(RidcConnectionUtils.nonEmptyPostTrim(stack)) {
                config.setJaxWSStack(JaxWSClientConfig.JAXWSSTACK.valueOf(stack));
                LOGGER.finest(CLASS, METHOD, "JAXWS_STACK_SET", new Object[]{connectionName, stack});
            }

            // When no policy is given, nothing is set and the fact is logged under the
            // JAXWS_POLICY_GPA key.
            String policy = connection.getPropProtocolJaxWSPolicy();
            if(RidcConnectionUtils.nonEmptyPostTrim(policy)) {
                config.setClientSecurityPolicy(policy);
                LOGGER.finest(CLASS, METHOD, "JAXWS_POLICY_SET", new Object[]{connectionName, policy});
            } else {
                LOGGER.finest(CLASS, METHOD, "JAXWS_POLICY_GPA", new Object[]{connectionName});
            }

            String jpsConfigFile = connection.getPropProtocolJaxWSJpsConfigFile();
            if(RidcConnectionUtils.nonEmptyPostTrim(jpsConfigFile)) {
                config.setJpsConfigFile(jpsConfigFile);
                LOGGER.finest(CLASS, METHOD, "JAXWS_JPSCONFIGFILE_SET", new Object[]{connectionName, jpsConfigFile});
            }

            Boolean skipOptimizations = connection.getPropProtocolJaxWSSkipStackOptimize();
            // Applied only when the definition sets a value and the running RIDC JaxWSClientConfig
            // has the setter found by the static initialiser. The Boolean is unboxed to the
            // setter's boolean parameter by reflection.
            if(skipOptimizations != null && s_RidcJaxWSStackOptimizeSkipMethod != null) {
                try {
                    s_RidcJaxWSStackOptimizeSkipMethod.invoke(config, skipOptimizations);//same as config.setStackOptimizationsSkipped
                    LOGGER.finest(CLASS, METHOD, "JAXWS_STACKOPTIMIZATIONSSKIPPED_SET", new Object[]{connectionName, skipOptimizations});
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }

            Boolean registerFilter = connection.getPropProtocolJaxWSRegisterIdentitySwitchFilter();
            // A null value counts as false, so the filter is registered only when it is explicitly
            // enabled.
            if(registerFilter != null && registerFilter) {
                IdcClientManager clientManager = client.getClientManager();
                try {
                    // The filter is registered at priority 100 on the client's filter manager.
                    // Before each JAX-WS user authentication it sets oracle.wsm.subject.precedence
                    // to false in the request context. A registration failure is turned into a
                    // RuntimeException, which aborts initialisation.
                    clientManager.getFilterManager().registerFilter(100, new BeforeJaxwsServiceFilter() {
                        @Override
                        public void beforeJaxwsAuthenticateUser(IdcContext context, DataBinder binder, Map<String, Object> requestContext) throws IdcClientException {
                            requestContext.put("oracle.wsm.subject.precedence", "false");
                        }
                    });
                } catch (IdcFilterException e) {
                    String msg = RidcConnectionUtils.getMessage(LOGGER, "RIDC_FILTER_REGISTRATION_FAILURE", connectionName);
                    throw new RuntimeException(msg, e);
                }
                LOGGER.finest(CLASS, METHOD, "JAXWS_IDENTITYSWITCH_FILTER_REGISTERED", new Object[]{connectionName});
            }
        }
    }

    /**
     * Runs only when session pooling is explicitly TRUE; a null flag counts as off. It resolves
     * the credential provider class and fills in the anonymous-fallback default.
     */
    protected static void setSessionPoolProperties(RidcConnection conn, IdcClient client) {
        //set session pooling properties
        final String METHOD = "setSessionPoolProperties()";

        RidcConnectionImpl connection = (RidcConnectionImpl) conn;
        if(Boolean.TRUE.equals(connection.getPropSessionPoolSupport())) {
            String credProviderClassName = connection.getPropSessionPoolCredentialProviderClass();
            Class credProviderClass = null;
            if(RidcConnectionUtils.nonEmptyPostTrim(credProviderClassName)) {
                try {
                    // An unloadable or blank class name does not fail here. It falls through to
                    // ADFSecurityContextCredentialProvider below.
                    credProviderClass = Class.forName(credProviderClassName);
                } catch (ClassNotFoundException e) {
                    //this should have been validated for correctness before
                    credProviderClass = null;
                }
            }
            if(credProviderClass == null) {
                credProviderClass = ADFSecurityContextCredentialProvider.class;
            }
            connection.setSessionPoolCredentialProviderClass(credProviderClass);

            //set default to true if this is not set by the users
            if(conn.getPropSessionPoolAnonymousFallback() == null) {
                connection.setPropSessionPoolAnonymousFallback(Boolean.TRUE);
            }
        }
    }

    /**
     * Removes the whole connection map from the application scope. Callers that already hold a
     * connection keep it. The next getConnection creates a new map and builds and pings each
     * connection again.
     */
    public static void dispose() {
        ADFContext adfContext = ADFContext.getCurrent();
        adfContext.getApplicationScope().remove(APP_SCOPE_CONN_MAP_KEY);
        LOGGER.info("CONNECTION_MAP_DISPOSED");
    }

    /**
     * Lists the root of the ADF connections context and keeps only the names whose bound class
     * WccConnectionUtils recognises as a WebCenter Content connection. It returns an empty array
     * when there are none.
     */
    public static String[] listRidcConnections() throws NamingException {
        final String METHOD = "listRidcConnections()";
        LOGGER.entering(CLASS, METHOD);

        ADFContext adfContext = ADFContext.getCurrent();
        Context context = adfContext.getConnectionsContext();
        List<String> ridcConnections = new ArrayList<String>();
        // The empty name lists the top level of the connections context, so only root-level
        // bindings are considered.
        NamingEnumeration<NameClassPair> connections = context.list("");
        while (connections.hasMore()) {
            NameClassPair obj = connections.next();
            String className = obj.getClassName();
            String connectionName = obj.getName();

            if(WccConnectionUtils.isWccConnection(className)) {
                ridcConnections.add(connectionName);
                LOGGER.fine(CLASS, METHOD, "Found WebCenter Content connection: " + connectionName);
            } else {
                LOGGER.fine(CLASS, METHOD, "Skip non-applicable connection: " + connectionName
                            + " of class: " + className);
            }
        }

        LOGGER.exiting(CLASS, METHOD);
        return ridcConnections.toArray(new String[ridcConnections.size()]);
    }

    /**
     * Checks every property that could make client setup fail and collects all problems. Each
     * problem is logged as a warning, and then a single RuntimeException is thrown. A definition
     * with no problems returns without side effects other than logging.
     */
    protected static void validateConnectionDefinition(RidcConnection conn) {
        final String METHOD = "validateConnectionDefinition()";
        LOGGER.entering(CLASS, METHOD);

        String connectionName = conn.getConnectionName();
        RidcConnectionImpl connection = (RidcConnectionImpl) conn;

        //collect errors instead of throwing immediately so they can all be logged
        List<String> errors = new ArrayList<String>();

        String connectionUrl = connection.getPropConnectionUrl();
        if(!RidcConnectionUtils.nonEmptyPostTrim(connectionUrl)) {
            errors.add(RidcConnectionUtils.getMessage(LOGGER, "CONNECTION_URL_INVALID", connectionName, connectionUrl));
        }

        Integer timeout = connection.getPropConnectionSocketTimeout();
        // Zero and negative timeouts are rejected; null means the property is not set.
        if(timeout != null && timeout <= 0) {
            errors.add(RidcConnectionUtils.getMessage(LOGGER, "SOCKET_TIMEOUT_INVALID", connectionName, timeout));
        }

        String poolMethod = connection.getPropConnectionPoolMethod();
        if(RidcConnectionUtils.nonEmptyPostTrim(poolMethod)) {
            // Pool methods other than simple and pool are allowed through with only a warning,
            // since the client may accept other pool names.
            if(!"simple".equals(poolMethod) && !"pool".equals(poolMethod)) {
                LOGGER.warning(CLASS, METHOD, "CUSTOM_POOL_METHOD", new Object[]{connectionName, poolMethod});
            }
        }

        Integer connectionSize = connection.getPropConnectionPoolSize();
        // A pool size must be at least 1, whereas a wait time of 0 passes the check below because
        // only negatives are rejected.
        if(connectionSize != null && connectionSize <= 0) {
            errors.add(RidcConnectionUtils.getMessage(LOGGER, "POOL_SIZE_INVALID", connectionName, connectionSize));
        }

        Integer waitTime = connection.getPropConnectionWaitTime();
        if(waitTime != null && waitTime < 0) {
            errors.add(RidcConnectionUtils.getMessage(LOGGER, "CONNECTION_WAITTIME_INVALID", connectionName, waitTime));
        }

        String stack = connection.getPropProtocolJaxWSStack();
        if(RidcConnectionUtils.nonEmptyPostTrim(stack)) {
            boolean match = false;
            StringBuffer csv = new StringBuffer();
            // The match is exact and case-sensitive against the enum constant names, because
            // setConnectionProperties later passes the same untrimmed string to valueOf. The csv
            // list is only used on a mismatch, and then it holds every constant name. For example,
            // constants A and B with the value "C" give the list "A, B".
            for(JaxWSClientConfig.JAXWSSTACK jaxWsStackConst : JaxWSClientConfig.JAXWSSTACK.values()) {
                if(stack.equals(jaxWsStackConst.name())) {
                    match = true;
                    break;
                }
                if(csv.length() > 0) {
                    csv.append(", ");
                }
                csv.append(jaxWsStackConst.name());
            }
            if(!match) {
                errors.add(RidcConnectionUtils.getMessage(LOGGER, "JAXWS_STACK_INVALID", connectionName, stack, csv.toString()));
            }
        }

        String httpLib = connection.getPropProtocolHttpLibrary();
        if(RidcConnectionUtils.nonEmptyPostTrim(httpLib)) {
            boolean match = false;
            StringBuffer csv = new StringBuffer();
            // Same exact-name check as for the JAX-WS stack, applied to the HTTP library enum.
            for(RIDCHttpConstants.HttpLibrary httpLibConst : RIDCHttpConstants.HttpLibrary.values()) {
                if(httpLib.equals(httpLibConst.name())) {
                    match = true;
                    break;
                }
                if(csv.length() > 0) {
                    csv.append(", ");
                }
                csv.append(httpLibConst.name());
            }
            if(!match) {
                errors.add(RidcConnectionUtils.getMessage(LOGGER, "HTTP_LIBRARY_INVALID", connectionName, httpLib, csv.toString()));
            }
        }

        String credProviderClassName = connection.getPropSessionPoolCredentialProviderClass();
        Class credProviderClass = null;
        if(RidcConnectionUtils.nonEmptyPostTrim(credProviderClassName)) {
            try {
                // Loading alone is not enough. The class must also have an accessible no-argument
                // constructor and be a RidcCredentialProvider. Load and construction failures each
                // add an error and also log the exception at ERROR level.
                credProviderClass = Class.forName(credProviderClassName);
                //instantiate to verify the class is a usable credential provider
                RidcCredentialProvider p = (RidcCredentialProvider) credProviderClass.newInstance();
            } catch (ClassNotFoundException e) {
                errors.add(RidcConnectionUtils.getMessage(LOGGER, "CREDENTIALPROVIDER_CLASS_NOTFOUND",
                        connectionName, credProviderClassName));
                LOGGER.logp(ADFLogger.ERROR, CLASS, METHOD, "CREDENTIALPROVIDER_CLASS_NOTFOUND",
                        new Object[]{connectionName, credProviderClassName}, e);
                credProviderClass = null;
            } catch (InstantiationException e) {
                errors.add(RidcConnectionUtils.getMessage(LOGGER, "CREDENTIALPROVIDER_CLASS_INVALID",
                        connectionName, credProviderClassName));
                LOGGER.logp(ADFLogger.ERROR, CLASS, METHOD, "CREDENTIALPROVIDER_CLASS_INVALID",
                        new Object[]{connectionName, credProviderClassName}, e);
                credProviderClass = null;
            } catch (IllegalAccessException e) {
                errors.add(RidcConnectionUtils.getMessage(LOGGER, "CREDENTIALPROVIDER_CLASS_INVALID",
                        connectionName, credProviderClassName));
                LOGGER.logp(ADFLogger.ERROR, CLASS, METHOD, "CREDENTIALPROVIDER_CLASS_INVALID",
                        new Object[]{connectionName, credProviderClassName}, e);
                credProviderClass = null;
            }
        }

        //logging validation errors and throwing exceptions
        if(errors.size() > 0) {
            for(String error : errors) {
                LOGGER.warning(CLASS, METHOD, error);
            }
            String msg = RidcConnectionUtils.getMessage(LOGGER, "RIDC_CONNECTION_VALIDATION_FAILURE", connectionName);
            throw new RuntimeException(msg);
        }

        LOGGER.exiting(CLASS, METHOD);
    }

    /**
     * Looked up by reflection because not every RIDC version has setStackOptimizationsSkipped.
     * When the method is missing, the setting is simply skipped and no error is thrown.
    **/
    private static final Method s_RidcJaxWSStackOptimizeSkipMethod;
    static {
        // The static initialiser finishes before any static method of the class can run, so
        // setConnectionProperties always sees the final value of this field, even though it is
        // declared at the end of the class.
        Method skipOptimizationsMethod = null;
        try {
            skipOptimizationsMethod =
                    JaxWSClientConfig.class.getMethod("setStackOptimizationsSkipped", boolean.class);
        } catch (NoSuchMethodException e) {
            skipOptimizationsMethod = null;
        } finally {
            // Assigning in finally gives the final field exactly one value whether or not the
            // lookup succeeds.
            s_RidcJaxWSStackOptimizeSkipMethod = skipOptimizationsMethod;
        }
    }
}
