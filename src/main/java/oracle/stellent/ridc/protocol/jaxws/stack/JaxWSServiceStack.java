/*
 * Runs one content-server service call over JAX-WS and leaves the ports, cookie transfer and log
 * labels to subclasses. authenticateUser logs in only when the user context holds no session
 * cookie and saves the cookies that come back. performServiceRequest copies cookies, headers, user
 * agent and chunk size into the port's request context, runs the registered filters and sends the
 * protocol object, handing the reply to the connection. logout ends the session the same way
 * through the login port. Two timers are started and stopped by the private trace helpers, which
 * render JAX-WS context maps through parseJaxContext.
 */
package oracle.stellent.ridc.protocol.jaxws.stack;

import java.io.PipedOutputStream;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.activation.DataHandler;
import javax.xml.soap.MimeHeader;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.ws.BindingProvider;

import oracle.j2ee.ws.client.jaxws.OracleDispatchImpl;
import oracle.j2ee.ws.saaj.soap.soap11.Message11;
import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.RIDCCookie;
import oracle.stellent.ridc.auth.Credentials;
import oracle.stellent.ridc.auth.Credentials.BasicCredentials;
import oracle.stellent.ridc.auth.impl.AppIdClientCredentials;
import oracle.stellent.ridc.common.log.ILog;
import oracle.stellent.ridc.common.log.ILog.Level;
import oracle.stellent.ridc.common.log.LogFactory;
import oracle.stellent.ridc.common.log.Timer;
import oracle.stellent.ridc.common.log.TimerProvider;
import oracle.stellent.ridc.common.util.ServiceLog;
import oracle.stellent.ridc.common.util.StringTools;
import oracle.stellent.ridc.filter.IdcFilterType;
import oracle.stellent.ridc.i18n.locale.RIDCMessages;
import oracle.stellent.ridc.model.DataFactory;
import oracle.stellent.ridc.protocol.ProtocolException;
import oracle.stellent.ridc.protocol.ServiceRequest;
import oracle.stellent.ridc.protocol.jaxws.JaxWSClientConfig;
import oracle.stellent.ridc.protocol.jaxws.JaxWSClientConnection;
import oracle.stellent.ridc.protocol.jaxws.JaxWSProtocol;
import oracle.stellent.ridc.protocol.jaxws.obj.IdcWebLogin;
import oracle.stellent.ridc.protocol.jaxws.obj.IdcWebRequest;
import oracle.wsm.policy.model.IPolicyAttachment;
import oracle.wsm.policy.model.IPolicyReference;
import oracle.wsm.policy.model.IPolicySet;

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import weblogic.wsee.jaxws.spi.ClientInstance;
import weblogic.wsee.jaxws.spi.ClientInstanceIdentity;

/**
 * Abstract base class for service stack
 *
 */
public abstract class JaxWSServiceStack
{
    /**
     * Logger for the warning, debug and trace output below; the trace helpers check TRACE first,
     * so context rendering only runs when it will be written.
     */
    private ILog m_log = LogFactory.getLog(JaxWSServiceStack.class);
    private JaxWSClientConfig clientConfig = null;
    private PipedOutputStream pipedOutputStream = null;
    private DataFactory m_dataFactory = null;
    private ServiceRequest<JaxWSClientConnection> m_serviceRequest = null;
    private JaxWSClientConfig m_clientConfig = null;
    private JaxWSProtocol m_protocol;
    /**
     * Name of the cookie-setting response header, public so other code can share the same
     * spelling.
     */
    public static final String SET_COOKIE_HEADER = "Set-cookie";

    /**
     * Times the login round trip: started in logJaxWSAuthenticateUserRequest, stopped in
     * logJaxWSAuthenticateUserResponse and cleaned up in the finally block of authenticateUser.
     */
    private final Timer timerJaxwsLogin;
    /**
     * Times the service round trip with the same start, stop and cleanup pattern, driven from
     * performServiceRequest.
     */
    private final Timer timerJaxwsRequest;

    /**
     * Keeps the request, data factory, config and protocol for later calls and creates both
     * timers; the service request must be non-null because its service name is read here.
     */
    public JaxWSServiceStack(ServiceRequest<JaxWSClientConnection> serviceRequest, DataFactory dataFactory, JaxWSClientConfig config,
        JaxWSProtocol protocol) throws ProtocolException
    {
        super();
        m_serviceRequest = serviceRequest;
        m_dataFactory = dataFactory;
        m_clientConfig = config;
        m_protocol = protocol;

        m_serviceRequest.getServiceLog();

        // Both timers are labelled with the service name, so elapsed times in the log can be told
        // apart per service.
        String service = m_serviceRequest.getService();
        TimerProvider timerProvider = ServiceLog.getTimerProvider();
        timerJaxwsLogin = timerProvider.createTimer("jaxwsLoginRequest", service, "Jax-ws Login Request");
        timerJaxwsRequest = timerProvider.createTimer("jaxwsServiceRequest", service, "Jax-ws Service Request");
    }

    public ServiceRequest<JaxWSClientConnection> getServiceRequest()
    {
        return m_serviceRequest;
    }

    public JaxWSClientConfig getClientConfig()
    {
        return m_clientConfig;
    }

    public JaxWSProtocol getProtocol()
    {
        return m_protocol;
    }

    /**
     * Logs a WARN naming the user, the user context's identity hash in hex, the expected session
     * cookie name and every cookie name the context actually holds.
     */
    public void logCookieWarning()
    {
        String username = this.getServiceRequest().getUserContext().getUser();
        String hashcode = String.format("%x", this.getServiceRequest().getUserContext().hashCode());
        String cookie = this.getServiceRequest().getUserContext().getSessionCookie();

        String foundNames = "";

        // Names are joined with ", " and the trailing separator is cut: cookies A and B give "A,
        // B, " and then "A, B"; with no cookies the string stays empty and the length check skips
        // the substring.
        for(String name : this.getServiceRequest().getUserContext().getCookieNames())
        {
            foundNames += name + ", ";
        }
        if(foundNames.length() > 2)
        {
            foundNames = foundNames.substring(0, foundNames.length() - 2); // trim off last comma
        }

        m_log.log(RIDCMessages.protocol_jaxws_authenticate_user_cookie_not_found(username, hashcode, cookie, foundNames),
            ILog.Level.WARN);
    }

    /**
     * Port for login and logout; authenticateUser and logout cast it to BindingProvider, so
     * implementations must return an object that implements that interface.
     */
    public abstract IdcWebLogin getLoginPort() throws ProtocolException;

    /**
     * Port for the service call; performServiceRequest also casts it to BindingProvider.
     */
    public abstract IdcWebRequest getRequestPort() throws ProtocolException;

    /**
     * Called right after the login call to copy session cookies from the port into the user
     * context; its return value becomes the result of authenticateUser.
     */
    public abstract boolean saveCookiesToUserContext(IdcWebLogin loginPort);

    /**
     * Copies cookies held in the user context into the JAX-WS request context so the server sees
     * the existing session; used before both the service call and logout.
     */
    public abstract void getCookiesFromUserContext(IdcContext userContext, Map<String, Object> requestContext) throws ProtocolException;

    /**
     * Label placed in the [JAXWS-...] tag of login trace lines.
     */
    public abstract String getLoginStackNameForLog();

    /**
     * Label placed in the [JAXWS-...] tag of service request trace lines.
     */
    public abstract String getRequestStackNameForLog();

    /**
     * Authenticates the user unless the user is anonymous or a session cookie already exists.
     * 
     * @return true if the user is anonymous, already has a session cookie, or the saved login cookies were accepted
     * @exception ProtocolException
     */
    public boolean authenticateUser() throws ProtocolException
    {
        boolean result = false;

        String userName = this.getServiceRequest().getUserContext().getUser();
        // The literal user "anonymous" never triggers a login and counts as authenticated.
        if(userName != null && userName.equals("anonymous"))
        {
            return true;
        }

        // Only initiate request if no valid session cookie exists in user context

        RIDCCookie authCookie = this.getServiceRequest().getUserContext()
            .getCookie(this.getServiceRequest().getUserContext().getSessionCookie());

        // The session cookie is found by the name the user context reports for it, and a present
        // cookie is accepted without contacting the server. In the debug line the cookie value is
        // wrapped in fixed text and hashed, so the log shows a hex fingerprint rather than the
        // value itself.
        if(m_log.isLogEnabled(Level.DEBUG) && authCookie != null)
        {
            String username = this.getServiceRequest().getUserContext().getUser();
            String hashcode = String.format("%x", this.getServiceRequest().getUserContext().hashCode());
            String cookie = String.format("%s(hash %x)", authCookie.getName(), ("ha" + authCookie.getValue() + "sh").hashCode());

            m_log.log(RIDCMessages.protocol_jaxws_authenticate_user_cookie_found(username, hashcode, cookie), Level.DEBUG);
        }

        if(authCookie == null)
        {

            if(m_log.isLogEnabled(Level.DEBUG))
            {
                String username = this.getServiceRequest().getUserContext().getUser();
                String hashcode = String.format("%x", this.getServiceRequest().getUserContext().hashCode());
                String cookie = this.getServiceRequest().getUserContext().getSessionCookie();

                m_log.log(RIDCMessages.protocol_jaxws_authenticate_user_cookie_not_found(username, hashcode, cookie, null),
                    Level.DEBUG);
            }

            // Session maintenance is turned on so the JAX-WS runtime keeps the cookies returned by
            // the login on this port, where saveCookiesToUserContext reads them.
            IdcWebLogin loginPort = this.getLoginPort();
            Map<String, Object> requestContext = ((BindingProvider) loginPort).getRequestContext();
            requestContext.put(BindingProvider.SESSION_MAINTAIN_PROPERTY, true);

            // Get credentials from the context or just from the user (for embedded credentials)
            Credentials credentials = this.getServiceRequest().getUserContext().getCredentials();
            // Credentials are applied before the filter runs, so filters registered for
            // beforeJaxwsAuthenicateUser see, and may change, the user name, password or app id
            // already in the context.
            applyCredentialsToRequest(userName, requestContext, credentials);

            // Run before-JAX-WS-AUTHN filter
            try
            {
                m_protocol.getFilterManager().executeFilters(IdcFilterType.beforeJaxwsAuthenicateUser,
                    this.getServiceRequest().getUserContext(), this.getServiceRequest().getDataBinder(), requestContext);
            } catch(IdcClientException e)
            {
                // A filter failure stops authentication before any login call and reaches the
                // caller as a ProtocolException.
                throw new ProtocolException(e);
            }

            try
            {
                // The login timer starts inside this helper, before the login call, and the
                // finally block cleans it up even when the login or the cookie save throws.
                logJaxWSAuthenticateUserRequest(requestContext);
                loginPort.contentServerLogin();
                // The response context is logged only after cookies are saved; an exception from
                // contentServerLogin skips both steps and propagates to the caller.
                result = this.saveCookiesToUserContext(loginPort);
                Map<String, Object> responseContext = ((BindingProvider) loginPort).getResponseContext();
                logJaxWSAuthenticateUserResponse(responseContext);
            } finally
            {
                timerJaxwsLogin.cleanup(); // end
            }
        } else
        {
            // An existing session cookie counts as authenticated without a login round trip.
            result = true;
        }

        return result;
    }

    /**
     * Sends the service request and hands the response to the connection
     * 
     * @throws ProtocolException
     */
    public void performServiceRequest() throws ProtocolException
    {
        IdcContext userContext = this.getServiceRequest().getUserContext();
        IdcWebRequest requestPort = getRequestPort();

        // The request context is filled in a fixed order (session maintenance, cookies, custom
        // headers, user agent, chunk size, then filters), so a later step overwrites an earlier
        // key of the same name.
        Map<String, Object> requestContext = ((BindingProvider) requestPort).getRequestContext();
        requestContext.put(BindingProvider.SESSION_MAINTAIN_PROPERTY, true);
        getCookiesFromUserContext(userContext, requestContext);

        if(userContext.getHeaders().size() > 0)
        {
            for(Map.Entry<String, String> entry : userContext.getHeaders().entrySet())
            {
                String header = entry.getKey();
                String value = entry.getValue();
                // Headers with null values are skipped, so a null entry never clears a key already
                // placed by getCookiesFromUserContext.
                if(value != null)
                {
                    requestContext.put(header, value);
                }
            }
        }
        // User-Agent is set after the custom headers, so a non-empty user agent replaces a header
        // entry with the same key; an empty or null agent leaves the context as it is.
        if(!StringTools.isEmpty(userContext.getUserAgent()))
        {
            requestContext.put("User-Agent", userContext.getUserAgent());
        }
        // The streaming chunk size from the client config goes under the JAX-WS HTTP client
        // property for chunked streaming of the request body.
        requestContext.put("com.sun.xml.ws.transport.http.client.streaming.chunk.size", this.getClientConfig().getStreamingChunkSize());

        // Run before-JAX-WS-REQUEST filter
        try
        {
            // The filter runs after every request property is set, so it sees the final context
            // and its changes are what gets sent; a failure stops the call as a ProtocolException.
            m_protocol.getFilterManager().executeFilters(IdcFilterType.beforeJaxwsServiceRequest,
                this.getServiceRequest().getUserContext(), this.getServiceRequest().getDataBinder(), requestContext);
        } catch(IdcClientException e)
        {
            throw new ProtocolException(e);
        }

        try
        {
            // Starts the request timer; the finally block below cleans it up even if the call
            // throws.
            logJaxWSRequest(((BindingProvider) requestPort).getRequestContext());
            // The protocol object is wrapped as the request attachment and the server instance
            // name from the config goes with it; the returned handler is stored as the response of
            // the service request's connection.
            DataHandler dataHandler = new DataHandler(this.getProtocol());
            DataHandler responseDataHandler = requestPort.contentServerRequest(this.getClientConfig().getServerInstanceName(),
                dataHandler);
            logJaxWSResponse(((BindingProvider) requestPort).getResponseContext());
            this.getServiceRequest().getConnection().setResponse(responseDataHandler);
        } finally
        {
            timerJaxwsRequest.cleanup(); // end
        }
    }

    /**
     * Ends the server session if there is one: returns without a call when the context is missing,
     * holds no session cookie or belongs to "anonymous", and swallows every exception, so logout
     * never throws.
     */
    public void logout()
    {
        IdcContext context = null;
        try
        {
            context = this.getServiceRequest().getUserContext();
            if(context == null || context.getCookie(context.getSessionCookie()) == null)
            {
                return;
            }

            String userName = context.getUser();
            if(userName != null && userName.equals("anonymous"))
            {
                return;
            }
            IdcWebLogin loginPort = this.getLoginPort();
            Map<String, Object> requestContext = ((BindingProvider) loginPort).getRequestContext();
            requestContext.put(BindingProvider.SESSION_MAINTAIN_PROPERTY, true);
            // Builds the logout context like performServiceRequest (cookies, non-null headers,
            // user agent) and also applies credentials, since logout goes through the login port.
            getCookiesFromUserContext(context, requestContext);

            if(context.getHeaders().size() > 0)
            {
                for(Map.Entry<String, String> entry : context.getHeaders().entrySet())
                {
                    String header = entry.getKey();
                    String value = entry.getValue();
                    if(value != null)
                    {
                        requestContext.put(header, value);
                    }
                }
            }
            if(!StringTools.isEmpty(context.getUserAgent()))
            {
                requestContext.put("User-Agent", context.getUserAgent());
            }

            // Get credentials from the context or just from the user (for embedded
            // credentials)
            Credentials credentials = context.getCredentials();
            applyCredentialsToRequest(userName, requestContext, credentials);

            // Run before-JAX-WS-Logout filter
            try
            {
                // A filter failure is wrapped and thrown only to be caught by the outer catch, so
                // the logout call is skipped without notice.
                m_protocol.getFilterManager().executeFilters(IdcFilterType.beforeJaxwsLogoutUser,
                    this.getServiceRequest().getUserContext(), this.getServiceRequest().getDataBinder(), requestContext);
            } catch(IdcClientException e)
            {
                throw new ProtocolException(e);
            }
            loginPort.contentServerLogout();
        } catch(Exception ignore)
        {
        }
    }

    /**
     * Puts the user name, password or app id into the request context.
     * 
     * @param userName
     * @param requestContext
     * @param credentials
     */
    protected void applyCredentialsToRequest(String userName, Map<String, Object> requestContext, Credentials credentials)
    {
        // Explicit credentials take precedence over the user name argument; with neither, nothing
        // is added and the request carries no user name.
        if(credentials != null)
        {
            requestContext.put(BindingProvider.USERNAME_PROPERTY, credentials.getUserName());
            // Only BasicCredentials add a password, and only when it is non-null; it is converted
            // to a String for the JAX-WS password property.
            if(credentials instanceof BasicCredentials)
            {
                BasicCredentials basicCreds = (BasicCredentials) credentials;
                if(basicCreds.getPassword() != null)
                {
                    requestContext.put(BindingProvider.PASSWORD_PROPERTY, new String(basicCreds.getPassword()));
                }
            } else if(credentials instanceof AppIdClientCredentials)
            {
                // App id credentials send the app id under the oracle.wsm.csf-key property instead
                // of a password; other credential types contribute only the user name.
                AppIdClientCredentials appIdCreds = (AppIdClientCredentials) credentials;
                requestContext.put("oracle.wsm.csf-key", appIdCreds.getAppId());
            }
        } else if(userName != null)
        {
            requestContext.put(BindingProvider.USERNAME_PROPERTY, userName);
        }
    }

    /**
     * Log id of the current service log, used to tie each trace line to one service call.
     */
    private String getLogId()
    {
        return getServiceRequest().getServiceLog().getLogId();
    }

    /**
     * Starts the request timer and writes the request context to the trace log
     * 
     * @param requestContext
     */
    private void logJaxWSRequest(Map<String, Object> requestContext)
    {
        // The timer starts before the TRACE check, so timing is taken even when trace output is
        // off.
        timerJaxwsRequest.start(); // begin
        if(m_log.isLogEnabled(Level.TRACE))
        {
            m_log.log(
                String.format("[+>]%s [JAXWS-%s]\n%s", getLogId(), getRequestStackNameForLog(), parseJaxContext(requestContext)),
                Level.TRACE);
        }
    }

    /**
     * Stops the request timer and writes the response context to the trace log
     * 
     * @param responseContext
     */
    private void logJaxWSResponse(Map<String, Object> responseContext)
    {
        // Stops the timer started in logJaxWSRequest, so the elapsed time covers the request trace
        // rendering and the service call.
        timerJaxwsRequest.stop(); // end
        if(m_log.isLogEnabled(Level.TRACE))
        {
            m_log.log(
                String.format("[<+]%s [JAXWS-%s] %s\n%s", getLogId(), getRequestStackNameForLog(),
                    timerJaxwsRequest.getElapsedTimeString(), parseJaxContext(responseContext)), Level.TRACE);
        }
    }

    /**
     * Starts the login timer and writes the login request context to the trace log
     * 
     * @param requestContext
     */
    private void logJaxWSAuthenticateUserRequest(Map<String, Object> requestContext)
    {
        timerJaxwsLogin.start(); // begin
        if(m_log.isLogEnabled(Level.TRACE))
        {

            String securityPolicy = "";
            // A security policy line is added only when the config names a client security policy.
            if(!StringTools.isEmpty(m_clientConfig.getClientSecurityPolicy()))
            {
                securityPolicy = String.format("  Local Security Policy: %s\n", m_clientConfig.getClientSecurityPolicy());
            }

            String userName = "";
            Credentials credentials = m_serviceRequest.getUserContext().getCredentials();
            // The user is shown as "APPID <id>" for app id credentials, as the credential user
            // name for other credentials, and as empty when there are none.
            if(credentials instanceof AppIdClientCredentials)
            {
                userName = String.format("APPID %s", ((AppIdClientCredentials) credentials).getAppId());
            } else if(credentials != null)
            {
                userName = credentials.getUserName();
            }

            m_log.log(
                String.format("[*>]%s [JAXWS-%s] authenticate user: '%s'\n%s%s", getLogId(), getLoginStackNameForLog(), userName,
                    securityPolicy, parseJaxContext(requestContext)), Level.TRACE);
        }

    }

    /**
     * Stops the login timer and writes the login response context to the trace log
     * 
     * @param responseContext
     */
    private void logJaxWSAuthenticateUserResponse(Map<String, Object> responseContext)
    {
        // Stops the login timer, so the elapsed time covers the request trace rendering and the
        // login call.
        timerJaxwsLogin.stop(); // end
        if(m_log.isLogEnabled(Level.TRACE))
        {

            // The user label is built the same way as in the request trace, so both lines name the
            // same principal.
            String userName = "";
            Credentials credentials = m_serviceRequest.getUserContext().getCredentials();
            if(credentials instanceof AppIdClientCredentials)
            {
                userName = String.format("APPID %s", ((AppIdClientCredentials) credentials).getAppId());
            } else if(credentials != null)
            {
                userName = credentials.getUserName();
            }

            m_log.log(
                String.format("[<*]%s [JAXWS-%s] authenticate user: '%s' %s\n%s", getLogId(), getLoginStackNameForLog(), userName,
                    timerJaxwsLogin.getElapsedTimeString(), parseJaxContext(responseContext)), Level.TRACE);
        }
    }

    /*
     * Reads through jax context and returns it as a String to be written to the log
     */
    @IgnoreJRERequirement
    private String parseJaxContext(Map<String, Object> jaxContext)
    {

        // Builds the text one line per entry, with two spaces before each key and four before
        // nested items; null values are skipped. The type checks run before the catch-all branch
        // at the end, so specific types never fall through to plain toString output.
        String loginfo = "";
        for(Map.Entry<String, Object> item : jaxContext.entrySet())
        {
            Object value = item.getValue();
            if(value == null)
            {
                continue;
            }
            // A map prints its key once and then one "key: value" line per entry, e.g. a key k
            // holding {Cookie=[a]} gives "  k:" then "    Cookie: [a]"; an empty map prints
            // nothing.
            if(value instanceof Map)
            {
                Map ref = ((Map) value);
                if(ref != null && !ref.isEmpty())
                {
                    loginfo += String.format("  %s:\n", item.getKey());
                    for(Object key : ref.keySet())
                    {
                        loginfo += String.format("    %s: %s\n", key, ref.get(key));
                    }
                }
            } else if(value instanceof InputSource)
            {
                // An input source is shown by its public id, falling back to its system id, never
                // by its content.
                InputSource source = (InputSource) value;
                if(source != null)
                {
                    String id = source.getPublicId();
                    if(id == null)
                    {
                        id = source.getSystemId();
                    }
                    loginfo += String.format("  %s: %s\n", item.getKey(), id);
                }
            } else if(value instanceof List)
            {
                // A list prints its key and then each element on its own line, so an empty list
                // shows just the key line.
                List list = ((List) value);
                if(list != null)
                {
                    loginfo += String.format("  %s:\n", item.getKey());

                    Iterator iterator = list.iterator();
                    while(iterator.hasNext())
                    {
                        loginfo += String.format("    %s\n", iterator.next());
                    }
                }
            } else if(value instanceof WeakReference)
            {
                // Weak references are followed only to client instances; a cleared reference or
                // another referent prints nothing, and an identity whose text is "none" is left
                // out.
                Object ref = ((WeakReference) value).get();
                if(ref instanceof ClientInstance)
                {
                    ClientInstance ci = (ClientInstance) ref;
                    ClientInstanceIdentity id = ci.getId();
                    String idvalue = id.toString();
                    if(!idvalue.equals("none"))
                    {
                        loginfo += String.format("  %s: %s\n", item.getKey(), idvalue);
                    }
                }
            } else if(value instanceof OracleDispatchImpl)
            {
                try
                {
                    // Policy URIs are read through the reflectively found getPolicyAttachments
                    // method, only when the static lookup succeeded; any error drops the policy
                    // lines without affecting the other entries.
                    OracleDispatchImpl dispatch = (OracleDispatchImpl) value;
                    if(s_getPolicyAttachmentsMethodFound)
                    {
                        List<IPolicyAttachment> policies = (List<IPolicyAttachment>) s_getPolicyAttachmentsMethod
                            .invoke(dispatch.getPolicySet());
                        for(IPolicyAttachment policy : policies)
                        {
                            List<IPolicyReference> references = policy.getPolicyReferences();
                            for(IPolicyReference ref : references)
                            {
                                loginfo += String.format("  PolicyAttachment: %s\n", ref.getPolicyURI());
                            }
                        }
                    }
                } catch(Throwable t)
                {
                    // policy attachments cannot be read; skip them
                }
            } else if(value instanceof Element)
            {
                try
                {
                    // DOM elements are serialized with an identity transformer; a configuration or
                    // transform failure prints the key with the reason instead.
                    TransformerFactory tfactory = TransformerFactory.newInstance();
                    Transformer xform = tfactory.newTransformer();
                    Source src = new DOMSource((Element) value);
                    StringWriter writer = new StringWriter();
                    Result result = new StreamResult(writer);
                    xform.transform(src, result);
                    loginfo += String.format("  %s:\n%s\n", item.getKey(), writer.toString());
                } catch(TransformerConfigurationException e)
                {
                    loginfo += String.format("  %s\nCannot display because: %s\n", item.getKey(), e.getMessage());
                } catch(TransformerException e)
                {
                    loginfo += String.format("  %s\nCannot display because: %s\n", item.getKey(), e.getMessage());
                }
            } else if(value instanceof Message11)
            {
                try
                {
                    // SOAP 1.1 messages are shown by their MIME headers only, one "name: value"
                    // line each; a LinkageError appends a fixed note, and any other error leaves
                    // the key line without headers.
                    Message11 message = (Message11) value;
                    loginfo += String.format("  %s (headers):\n", item.getKey());
                    Iterator iter = message.getMimeHeaders().getAllHeaders();
                    while(iter.hasNext())
                    {
                        MimeHeader mimeheader = (MimeHeader) iter.next();
                        loginfo += String.format("    %s: %s\n", mimeheader.getName(), mimeheader.getValue());
                    }
                } catch(LinkageError le)
                {
                    loginfo += "Java 1.6 or greater is needed to use oracle.j2ee.ws.saaj.soap.soap11.Message11";
                } catch(Throwable t)
                {
                    // If it is not available, there are no headers
                }
            } else if(value != null && !value.equals("none"))
            {
                // Any key containing "assword" (matching "password" and "Password") has its value
                // masked, so a key ending in "password" holding "abc" is logged with "******".
                if(item.getKey().contains("assword"))
                {
                    value = "******";
                }

                // Plain values print as "key: value" through their toString, except values equal
                // to the string "none", which the branch above skips.
                loginfo += String.format("  %s: %s\n", item.getKey(), value);
            }
        }
        return loginfo;
    }

    /**
     * Reflected handle to IPolicySet.getPolicyAttachments, resolved once per class load so
     * parseJaxContext does not repeat the lookup.
     */
    private static Method s_getPolicyAttachmentsMethod = null;
    /**
     * Set by the static block before any instance exists; parseJaxContext invokes the method only
     * when this is true.
     */
    private static Boolean s_getPolicyAttachmentsMethodFound = null;
    static
    {
        try
        {
            // getDeclaredMethod throws instead of returning null when the method is absent, so the
            // catch records the false case; catching Throwable also covers a policy class that
            // cannot be loaded.
            s_getPolicyAttachmentsMethod = IPolicySet.class.getDeclaredMethod("getPolicyAttachments");
            if(s_getPolicyAttachmentsMethod == null)
            {
                s_getPolicyAttachmentsMethodFound = false;
            } else
            {
                s_getPolicyAttachmentsMethodFound = true;
            }
        } catch(Throwable t)
        {
            s_getPolicyAttachmentsMethodFound = false;
        }
    }
}
