/*
 * Holds the per-request state shared by POST and other HTTP methods built on the HTTPClient
 * library: the target URL, the owning client, request headers, form pairs and, once a subclass has
 * executed, the response. Request setters fill m_headers and m_formData before a subclass sends
 * them. The response getters and getURI read m_response, which stays null until a subclass stores
 * it. Library IOException and ModuleException are rethrown wrapped in ProtocolException, and
 * applyRequestConfig puts timeouts on the client's connection before sending.
 */
package oracle.stellent.ridc.protocol.http.oracle.impl;

import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.ModuleException;
import HTTPClient.NVPair;
import HTTPClient.RedirectionModule;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import oracle.stellent.ridc.IdcRequestConfig;
import oracle.stellent.ridc.common.http.RIDCHttpHeader;
import oracle.stellent.ridc.common.http.RIDCHttpMethod;
import oracle.stellent.ridc.common.http.impl.RIDCHttpHeaderImpl;
import oracle.stellent.ridc.common.util.NameValuePair;
import oracle.stellent.ridc.common.util.ServiceLog;
import oracle.stellent.ridc.protocol.ProtocolException;

/**
 * Implementation of {@link RIDCHttpMethod} interface.
 *
 */
public abstract class HttpOracleMethod implements RIDCHttpMethod
{
    protected URL m_url = null;

    protected HttpOracleClient m_client = null;

    /**
     * Request headers in insertion order; the same name can appear more than once when added
     * through addRequestHeader.
     */
    protected List<NVPair> m_headers = new ArrayList<NVPair>();

    /**
     * Name/value pairs posted as form data by the POST subclass; setQueryString replaces the whole
     * list rather than appending to it.
     */
    protected List<NVPair> m_formData = new ArrayList<NVPair>();

    protected HTTPResponse m_response = null;
    
    protected boolean m_followRedirects = true;

    /**
     * Subclasses remove this module from the connection before sending, so the library's
     * redirection module is not used for their requests.
     */
    protected final static Class redir_mod = RedirectionModule.class;
    
    protected ServiceLog m_serviceLog;
    protected IdcRequestConfig m_requestConfig;

    /**
     * Creates a method for the given URL and client.
     */
    HttpOracleMethod(URL url, HttpOracleClient httpOracleClient)
    {
        m_url = url;
        m_client = httpOracleClient;
    }

    /**
     * Case-insensitive lookup that returns the first matching header, or null when none matches.
     */
    NVPair getRequestHeader(String headerName)
    {
        for (NVPair header : m_headers) {
            if (header.getName().equalsIgnoreCase(headerName))
                return header;
        }
        return null;
    }

    /**
     * Appends without looking for an existing header of the same name.
     */
    public void addRequestHeader(String headerName, String headerValue)
    {
        NVPair pair = new NVPair(headerName, headerValue);
        m_headers.add(pair);
    }

    /**
     * Overwrites every case-insensitive match at its position and appends only when nothing
     * matched; e.g. with "content-type" at index 0, setting "Content-Type" replaces index 0 and
     * the stored name takes the new casing.
     */
    public void setRequestHeader(String headerName, String headerValue)
    {
        boolean headerFound = false;
        int i = 0;
        for (NVPair header : m_headers) {
            if (header.getName().equalsIgnoreCase(headerName)) {
                headerFound = true;
                // List.set is not a structural change, so replacing an element here does not upset
                // the enhanced-for iterator.
                m_headers.set(i, new NVPair(headerName, headerValue));
            }
            i++;
        }
        if (!headerFound) {
            addRequestHeader(headerName, headerValue);
        }
    }

    public InputStream getResponseBodyAsStream() throws IOException,
            ProtocolException
    {
        try
        {
            return m_response.getInputStream();
        }
        catch (ModuleException exception)
        {
            throw new ProtocolException(exception);
        }
    }

    public RIDCHttpHeader getResponseHeader(String headerName)
            throws ProtocolException
    {
        RIDCHttpHeader responseHeader = null;

        try
        {

            String value = m_response.getHeader(headerName);
            if (value != null)
            {
                // The lookup uses the name as passed, while the returned header carries the
                // trimmed name.
                responseHeader = new RIDCHttpHeaderImpl(headerName.trim(),
                        value);
            }
            return responseHeader;
        }
        catch (IOException exception)
        {
            throw new ProtocolException(exception);
        }
        catch (ModuleException exception)
        {
            throw new ProtocolException(exception);
        }
    }

    public List<RIDCHttpHeader> getResponseHeaders() throws ProtocolException
    {
        List<RIDCHttpHeader> responseHeaders = new ArrayList<RIDCHttpHeader>();
        try
        {
            Enumeration keys = m_response.listHeaders();
            while (keys.hasMoreElements())
            {
                String key = (String)keys.nextElement();
                // Each listed name is fetched again with getHeader, so the stored value is
                // whatever getHeader yields for that name.
                responseHeaders.add(new RIDCHttpHeaderImpl(key, m_response.getHeader(key)));
            }
            return responseHeaders;
        }
        catch (IOException exception)
        {
            throw new ProtocolException(exception);
        }
        catch (ModuleException exception)
        {
            throw new ProtocolException(exception);
        }
    }

    public int getStatusCode() throws ProtocolException
    {
        try
        {
            return m_response.getStatusCode();
        }
        catch (IOException exception)
        {
            throw new ProtocolException(exception);
        }
        catch (ModuleException exception)
        {
            throw new ProtocolException(exception);
        }
    }

    public String getStatusLine() throws ProtocolException
    {
        try
        {
            return m_response.getReasonLine();
        }
        catch (IOException exception)
        {
            throw new ProtocolException(exception);
        }
        catch (ModuleException exception)
        {
            throw new ProtocolException(exception);
        }
    }

    public URI getURI() throws URISyntaxException 
    {
        // Starts from the request URL and replaces it only when a response exists and reports an
        // effective URI.
        URI uri = m_url.toURI();
        if (m_response != null) // if the connection was made
        {
            try
            {
                HTTPClient.URI hUri = m_response.getEffectiveURI();
                if (hUri != null)
                {
                    // escape ^ and | chars before building a java.net.URI
                    String location = hUri.toExternalForm();
                    // java.net.URI rejects raw ^ and | characters, so they are percent-encoded
                    // first; e.g. "...?a=x|y" becomes "...?a=x%7Cy".
                    location = location.replace("^", "%5E").replace("|", "%7C");
                    uri = new URI(location);
                }
            }
            catch (Exception e)
            {
                // Any failure here is printed and swallowed, and the request URL is returned
                // instead.
                e.printStackTrace();
            }
        }
        return uri;
    }

    public void applyRequestConfig()
    {
        // Timeouts go on the client's delegate connection, not on this method object.
        HTTPConnection con = getRidcClient().getDelegateObject();
        // IdcRequestConfig takes precedence 
        if (m_requestConfig != null)
        {
            con.setTimeout(m_requestConfig.getReadTimeout());
            con.setConnectionTimeout(m_requestConfig.getConnectTimeout());
        }
        // fall back to socket timeout config in client if request timeout is not set
        else
        {
            // Used only when zero or more; the read timeout is twice the connect timeout, e.g.
            // 30000 gives read 60000 and connect 30000.
            int timeout = getRidcClient().m_socketTimeout;
            if (timeout >= 0)
            {
                con.setTimeout(timeout * 2);
                con.setConnectionTimeout(timeout);
            }
        }
    }

    public void releaseConnection() 
    {
        // Null implementation
    }

    public void setCookiePolicy(String policy) 
    {
        // Null implementation
    }

    public void setFollowRedirects(boolean followRedirects) 
    {
            m_followRedirects = followRedirects;
    }

    public void setParameter(String param, String value) 
    {
        // Null implementation
    }

    public void setQueryString(List<NameValuePair> paramList) 
    {
        // attaches query params in the query string
        m_formData = new ArrayList<NVPair>();
        // A null list leaves the form data empty rather than keeping earlier pairs.
        if (paramList != null)
        {
            for (NameValuePair binderPair : paramList)
            {
                m_formData.add(new NVPair(binderPair.getName(), binderPair
                        .getValue()));
            }
        }        
    }

    public HttpOracleClient getRidcClient()
    {
        return this.m_client;
    }
    
    public void setServiceLog(ServiceLog serviceLog)
    {
        m_serviceLog = serviceLog;
    }
    
    public void setRequestConfig(IdcRequestConfig requestConfig)
    {
        m_requestConfig = requestConfig;
    }
}
