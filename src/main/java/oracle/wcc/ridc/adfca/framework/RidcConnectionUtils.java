/*
 * Provides helpers for ADF connections to a WebCenter Content server: building messages from a
 * logger's resource bundle, logging RIDC failures as warnings, writing two ADF configuration
 * files, and managing WccConnection entries. generateConnectionsFile writes an empty References
 * document at the same relative path that the two-argument create and update methods use by
 * default. Creating binds a new connection into a file-backed JNDI context, updating looks up an
 * existing entry and rebinds it, and each of these opens its own context and closes it in a
 * finally block. Lookups for normal use go through the current ADFContext instead of the file.
 */
package oracle.wcc.ridc.adfca.framework;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;

import oracle.adf.mbean.share.connection.wcc.WccConnection;
import oracle.adf.share.ADFContext;
import oracle.adf.share.jndi.AdfInitialContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.protocol.ServiceException;

/**
 * Generic utilities for RIDC connection implementation
 */
public class RidcConnectionUtils
{

    /**
     * The text comes from the logger's resource bundle. It runs through MessageFormat only when
     * params are given, so a pattern such as "Hi {0}" comes back unchanged when there are no
     * params, and becomes "Hi Ann" when the param is "Ann".
     */
    public static String getMessage(ADFLogger logger, String msgKey,
                                    Object... params)
    {
        String message = logger.getResourceBundle().getString(msgKey);
        if (params != null && params.length > 0)
        {
            message = MessageFormat.format(message, params);
        }
        return message;
    }

    public static void logServiceException(ADFLogger logger, String clazz,
                                           String method, ServiceException se,
                                           String connectionName,
                                           String operation)
    {
        // Status code, status message, IdcService and dUser are read from the exception and its
        // binder. Their position in the array passed below decides which placeholder of
        // SERVICE_EXCEPTION each value fills.
        int code = se.getStatusCode();
        String msg = se.getStatusMessage();
        String service = se.getBinder().getLocal("IdcService");
        String user = se.getBinder().getLocal("dUser");
        logger.logp(ADFLogger.WARNING, clazz, method, "SERVICE_EXCEPTION",
                    new Object[] { connectionName, service, code, msg, user,
                                   operation }, se);
    }

    public static void logIdcClientException(ADFLogger logger, String clazz,
                                             String method, IdcClientException e,
                                             String connectionName,
                                             String operation)
    {
        // A ServiceException carries a binder, so it gets the fuller service log. Any other
        // IdcClientException logs only its message under RIDC_EXCEPTION.
        if (e instanceof ServiceException)
        {
            logServiceException(logger, clazz, method, (ServiceException)e,
                                connectionName, operation);
        }
        else
        {
            String msg = e.getMessage();
            logger.logp(ADFLogger.WARNING, clazz, method, "RIDC_EXCEPTION",
                        new Object[] { connectionName, operation, msg }, e);
        }
    }

    public static void generateConnectionsFile() throws IOException
    {
        // The path is relative to the working directory, and is the same path the two-argument
        // create and update methods use by default.
        String fileName = "../.adf/META-INF/connections.xml";
        File file = new File(fileName);
        // createNewFile returns false when the file already exists. FileWriter then truncates it,
        // so any existing references are replaced by the empty element.
        file.createNewFile();
        FileWriter fstream = new FileWriter(fileName);
        BufferedWriter out = new BufferedWriter(fstream);
        out.write("<?xml version = '1.0' encoding = 'UTF-8'?>\n" +
            "<References xmlns=\"http://xmlns.oracle.com/adf/jndi\">\n" +
            "</References>");
        out.close();
        
        // rc_ext.xml is written after connections.xml, so one call produces both files.
        generateConnectionType() ; 
    }

    /**
     * Overwrites rc_ext.xml with an extension document that declares WccConnectionType as a
     * connection type.
     */
    private static void generateConnectionType() throws IOException {
        String fileName = "../.adf/META-INF/rc_ext.xml";
        File file = new File(fileName);
        file.createNewFile();
        FileWriter fstream = new FileWriter(fileName);
        BufferedWriter out = new BufferedWriter(fstream);
        out.write("<?xml version = '1.0' encoding = 'UTF-8'?>\n" +
            "<rc:extension xmlns:rc=\"http://xmlns.oracle.com/adf/rc/extension\"\n" +
            "              id=\"oracle.adf.share\"\n" +
            "              name=\"ADF Share Extensions\"\n" +
            "              version=\"11.1.1.0.0\">\n" +
            "  <rc:connection-type class=\"oracle.adf.mbean.share.connection.wcc.WccConnectionType\"/>\n" +
            "</rc:extension>");
        out.close();
    }
    
    /**
     * Creates a <code>WccConnection</code>
     * Uses the file ../.adf/META-INF/connections.xml relative to the working directory.
     *
     * @param connectionName
     * @param connectionUrl
     * @return created connection
     */
    public static WccConnection __createWccConnection(String connectionName,
                                                      String connectionUrl) throws NamingException {
            return __createWccConnection(connectionName, connectionUrl, "../.adf/META-INF/connections.xml") ;
    }

    public static WccConnection __createWccConnection(String connectionName,
                                                      String connectionUrl,
                                                      String connectionXmlProvider) throws NamingException
    {
        Context jndiDef = null;
        WccConnection conn = null;
        try
        {
            // Each call gets a fresh context backed by the file at connectionXmlProvider, as
            // configured in getNamedContext.
            jndiDef = getNamedContext(connectionXmlProvider);
            conn = new WccConnection();
            conn.setConnectionName(connectionName);

            conn.setPropConnectionUrl(connectionUrl);
            // Under the JNDI Context contract, bind fails if the name is already bound, so an
            // existing connection must be changed through __updateWccConnection. On failure the
            // exception propagates and nothing is returned, and the finally block still closes the
            // context.
            jndiDef.bind(connectionName, conn);

        }
        finally
        {
            if (jndiDef != null)
                jndiDef.close();
        }
        return conn;
    }

    /**
     * Updates the <code>WccConnection</code>
     * Uses the file ../.adf/META-INF/connections.xml relative to the working directory.
     *
     * @param connectionName
     * @param connectionUrl
     * @return the updated wccConnection
     */
    public static WccConnection __updateWccConnection(String connectionName,
                                                      String connectionUrl) throws NamingException
    {
            return __updateWccConnection(connectionName, connectionUrl,"../.adf/META-INF/connections.xml") ; 
    }
    
    
    public static WccConnection __updateWccConnection(String connectionName,
                                                      String connectionUrl,
                                                      String connectionXmlProvider) throws NamingException {

        Context jndiDef = null;
        WccConnection conn = null;
        try {
            jndiDef = getNamedContext(connectionXmlProvider);
            // A missing name makes lookup throw NamingException, and an entry of another type
            // fails the cast. rebind then replaces the stored entry with the changed URL.
            conn = (WccConnection) jndiDef.lookup(connectionName);
            conn.setPropConnectionUrl(connectionUrl);
            jndiDef.rebind(connectionName, conn);

        } finally {
            if (jndiDef != null)
                jndiDef.close();
        }

        return conn;
    }
    
    public static WccConnection __getWccConnection(String connectionName)
    throws NamingException {
    // This reads from the current ADFContext's connections context, not from a file path, so it
    // needs an active ADF context.
    return (WccConnection)ADFContext.getCurrent().getConnectionsContext().lookup(connectionName);
    }   

    private static Context getNamedContext(String providerUrl) throws NamingException {
        // The factory, the provider URL (the connections file path) and the file-system document
        // store together make AdfInitialContext read and write that file.
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY,
                "oracle.adf.share.jndi.InitialContextFactoryImpl");
        env.put(Context.PROVIDER_URL, providerUrl);
        env.put("oracle.adf.share.jndi.documentstore",
                "oracle.adf.share.jndi.FileSystemBackingStore");
        return new AdfInitialContext(env);
    }

    /**
     * Whitespace counts as empty here, so "  " gives false, while nonEmpty gives true for it.
     */
    public static boolean nonEmptyPostTrim(String s)
    {
        return (s != null && s.trim().length() > 0);
    }

    public static boolean nonEmpty(String s)
    {
        return (s != null && s.length() > 0);
    }

    /**
     * Only a zero-length string becomes null; " " is returned unchanged.
     */
    public static final String normalizeEmptyStringToNull(String s)
    {
        if (s != null && s.length() == 0)
        {
            s = null;
        }
        return s;
    }
}
