/*
 * Sends a POST through the client's HTTPClient connection and stores the response for the getters
 * inherited from the base class. execute chooses one body: multipart parts if set, else the
 * encoded string entity, else the form pairs. Callers set the body through setRequestEntity or
 * addParameter before calling execute. The request and its response are logged at TRACE under one
 * id, taken from the service log when one is set. Library ModuleException is rethrown as
 * ProtocolException.
 */
package oracle.stellent.ridc.protocol.http.oracle.impl;

import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.HttpOutputStream;
import HTTPClient.ModuleException;
import HTTPClient.NVPair;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.RIDCCookie;
import oracle.stellent.ridc.auth.Credentials;
import oracle.stellent.ridc.common.http.RIDCHttpHeader;
import oracle.stellent.ridc.common.http.RIDCHttpPart;
import oracle.stellent.ridc.common.http.RIDCHttpPostMethod;
import oracle.stellent.ridc.common.http.utils.Multipart;
import oracle.stellent.ridc.common.log.ILog;
import oracle.stellent.ridc.common.log.LogFactory;
import oracle.stellent.ridc.common.util.ServiceLog;
import oracle.stellent.ridc.model.TransferFile;
import oracle.stellent.ridc.protocol.ProtocolException;

/**
 * Implementation of {@link RIDCHttpPostMethod} interface.
 *
 */
public class HttpOraclePostMethod extends HttpOracleMethod implements
        RIDCHttpPostMethod
{
    private ILog m_log = LogFactory.getLog(HttpOraclePostMethod.class);
    /**
     * Encoded bytes of the string entity; posted only when no multipart parts are set.
     */
    byte[] m_data = null;
    /**
     * When non-null these parts are the body, ahead of m_data and the form pairs.
     */
    private List<RIDCHttpPart<?>> m_multipartParts;
    /**
     * Charset given with the last entity; used to decode m_data for logging and passed along with
     * the parts.
     */
    private String m_encoding;

    /**
     * Creates a POST method for the given URL and client.
     */
    HttpOraclePostMethod(URL url, HttpOracleClient httpOracleClient)
    {
        super(url, httpOracleClient);
    }

    public int execute() throws ProtocolException, IOException
    {
        // apply request config settings before making request
        applyRequestConfig();

        HTTPConnection con = getRidcClient().getDelegateObject();
        // Disable the redirection module
        con.removeModule(redir_mod);
        // The form pairs are copied to an array even when another body is chosen later.
        NVPair[] form_data = new NVPair[m_formData.size()];
        form_data = m_formData.toArray(form_data);
        String boundary = null;
        try
        {
            // MultiPart setup
            if (m_multipartParts != null) 
            {
                // A new random boundary on every execute; setRequestHeader replaces any earlier
                // Content-Type, including one set by the string form of setRequestEntity.
                boundary = UUID.randomUUID().toString();
                setRequestHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
            }
            
            // Add all request headers
            NVPair[] headers = new NVPair[m_headers.size()];
            // The array is built after the multipart Content-Type is set, so both the request and
            // the log include that header.
            headers = m_headers.toArray(headers);
            
            HTTPResponse response = null;
            
            // Use the service log id if available
            String logID = this.m_serviceLog != null ? this.m_serviceLog.getLogId() : ServiceLog.toId(System.nanoTime());
            
            if (m_multipartParts != null)
            {
                OutputStream os = null;
                try
                {
                    // log the request
                    logRequest(logID, m_url.getFile(), headers, m_multipartParts, m_encoding);
                    
                    // The full body length is computed from the parts and boundary before anything
                    // is written.
                    long contentLength = Multipart.getContentLength(m_multipartParts, boundary);
                    int chunkSize = getRidcClient().getConfig().getChunkSize();
                    HttpOutputStream httpOS = null;
                    // If content-Length is available and within the limit of 
                    // an integer, set it to the content length, else use chunking
                    if (contentLength > 0 && contentLength <= Integer.MAX_VALUE)
                    {
                        // The length fits in an int, so a fixed-length stream is used; e.g. 5000
                        // bytes gives HttpOutputStream(5000).
                        httpOS = new HttpOutputStream((int) contentLength);
                    } 
                    else
                    {
                        // Reached when the length is zero, negative or above 2147483647; the body
                        // is then sent in chunks of the configured size.
                        con.setChunking(true);
                        con.setChunkSize(chunkSize);
                        httpOS = new HttpOutputStream();
                    }
                    // Buffered with the chunk size so small part writes are grouped before
                    // reaching httpOS.
                    os = new BufferedOutputStream(httpOS,chunkSize);
                    // Post is issued with the stream before the body exists; Multipart.write then
                    // streams the parts, and closing os in the finally block flushes the buffer
                    // and closes httpOS.
                    response = con.Post(m_url.getFile(), httpOS, headers);
                    Multipart.write(os, m_multipartParts, boundary);
                }
                finally
                {
                    if (os != null)
                    {
                        os.close();
                    }
                }
            }
            else if (m_data != null)
            {
                logRequest(logID, m_url.getFile(), headers, m_data, m_encoding);
                // Bytes go out unchanged with the Content-Type that setRequestEntity placed in the
                // headers.
                response = con.Post(m_url.getFile(), m_data, headers);
            }
            else
            {
                logRequest(logID, m_url.getFile(), headers, form_data);
                // Posts the form pairs, which may be an empty array.
                response = con.Post(m_url.getFile(), form_data, headers);
            }

            // Stored before logResponse, because the status, URI and header getters it calls all
            // read m_response.
            m_response = response;
            int statusCode = m_response.getStatusCode();
            
            // log the response
            logResponse(logID);
            
            return statusCode;
        }
        catch (ModuleException exception)
        {
            throw new ProtocolException(exception);
        }
    }

    public void setRequestEntity(String content, String contentType,
            String encoding) throws UnsupportedEncodingException
    {
        // e.g. "text/xml" and "UTF-8" gives "text/xml; charset=UTF-8"; an unsupported charset
        // throws after the header is already replaced but before m_data changes.
        setRequestHeader("Content-Type", contentType + "; "
                + "charset=" + encoding);
        m_data = content.getBytes(encoding);
        this.m_encoding = encoding;
    }

    public void setRequestEntity(List<RIDCHttpPart<?>> multipartParts, String encoding)
    {
        // Keeps the list reference; the parts are read only when execute runs.
        m_multipartParts = multipartParts;
        this.m_encoding = encoding;
    }

    public void addParameter(String name, String value)
    {
        // Recreates the list if it is null, then appends, so repeated names are all sent.
        if (m_formData == null)
            m_formData = new ArrayList<NVPair>();
        m_formData.add(new NVPair(name, value));
    }

    public void addLoginFormCredentials(IdcContext.LoginForm loginForm,
            Credentials.BasicCredentials credentials)
    {
            // Username and password become ordinary form parameters, so they are sent only when no
            // entity or multipart body is set.
            addParameter(loginForm.getUsernameField(),
                    credentials.getUserName());
            addParameter(loginForm.getPasswordField(),
                    new String(credentials.getPassword()));
    }
    
    /**
     * Builds the message only when TRACE is on, listing client cookies, request headers and form
     * pairs.
     */
    private void logRequest(String logID, String dest, NVPair[] headers, NVPair[] formData)
    {
        // check if trace is enabled
        if (m_log.isLogEnabled(ILog.Level.TRACE))
        {
            // stringbuilder for creating log message
            StringBuilder sb = new StringBuilder();
            sb.append("POST ").append(dest).append("\n");
            
            // write out cookies going to server
            sb.append("Client cookies: ").append("\n");
            for (RIDCCookie cookie : getRidcClient().getCookies())
            {
                sb.append("  ").append(cookie.toString()).append("; domain=").append(cookie.getDomain()).append("\n");
            }

            sb.append("Request headers: ").append("\n");
            for (int i=0; i<headers.length; i++)
            {
                NVPair p = headers[i];
                sb.append("  ").append(p.getName()).append(": ").append(p.getValue());
                sb.append("\n");
            }
            
            sb.append("Request form data: ").append("\n");
            for (int i=0; i<formData.length; i++)
            {
                NVPair p = formData[i];
                sb.append("  ").append(p.getName()).append(": ");
                // mask any passwords set in form data
                sb.append((p.getName()==null || !p.getName().trim().toLowerCase().endsWith("password")) ? p.getValue() : "########");
                sb.append("\n");
            }

            m_log.log(String.format("[->]%s [STANDARD REQUEST]\n%s", logID, sb.toString()), ILog.Level.TRACE);
        }
    }
    
    private void logRequest(String logID, String dest, NVPair[] headers, byte[] data, String encoding)
    {
        if (m_log.isLogEnabled(ILog.Level.TRACE))
        {
            StringBuilder sb = new StringBuilder();
            sb.append("POST ").append(dest).append("\n");
            sb.append("Client cookies: ").append("\n");
            for (RIDCCookie cookie : getRidcClient().getCookies())
            {
                sb.append("  ").append(cookie.toString()).append("; domain=").append(cookie.getDomain()).append("\n");
            }
            
            sb.append("Request headers: ").append("\n");
            for (int i=0; i<headers.length; i++)
            {
                NVPair p = headers[i];
                sb.append("  ").append(p.getName()).append(": ").append(p.getValue());
                sb.append("\n");
            }

            sb.append("Request data: ").append("\n");
            try
            {
                // Decodes the body bytes with the same charset they were encoded with; an
                // unsupported charset logs the exception message instead.
                sb.append(new String(data, encoding)).append("\n");
            }
            catch (UnsupportedEncodingException e)
            {
                sb.append(e.getMessage()).append("\n");
            }

            m_log.log(String.format("[->]%s [STANDARD REQUEST]\n%s", logID, sb.toString()), ILog.Level.TRACE);
        }
    }
    
    /**
     * Logs part metadata only, never file content; parts whose type is neither STRING nor
     * TRANSFERFILE are skipped.
     */
    private void logRequest(String logID, String dest, NVPair[] headers, List<RIDCHttpPart<?>> multipartParts, String encoding)
    {
        if (m_log.isLogEnabled(ILog.Level.TRACE))
        {
            StringBuilder sb = new StringBuilder();
            sb.append("POST (multipart)").append(dest).append("\n");

            sb.append("Client cookies: ").append("\n");
            for (RIDCCookie cookie : getRidcClient().getCookies())
            {
                sb.append("  ").append(cookie.toString()).append("; domain=").append(cookie.getDomain()).append("\n");
            }
            
            sb.append("Request headers: ").append("\n");
            for (int i=0; i<headers.length; i++)
            {
                NVPair p = headers[i];
                sb.append("  ").append(p.getName()).append(": ").append(p.getValue());
                sb.append("\n");
            }
            
            sb.append("multipart data: ").append("\n");
            String partName;
            for (RIDCHttpPart<?> p : multipartParts)
            {
                partName = p.getName();
                if (RIDCHttpPart.PartType.STRING == p.getType())
                {
                    String partContent = (String)p.getContent();
                    sb.append("  part (string) - name:").append(partName);
                    sb.append("; content:").append(partContent).append("\n");
                }
                else if (RIDCHttpPart.PartType.TRANSFERFILE == p.getType())
                {
                    TransferFile file  = (TransferFile)p.getContent();
                    String fileName = file.getFileName();
                    String contentType = file.getContentType();
                    long length = file.getContentLength();
                    sb.append("  part (transferfile) - name:").append(partName);
                    sb.append("; filename:").append(fileName);
                    sb.append("; length:").append(length);
                    sb.append("; contentType:").append(contentType).append("\n");
                }
            }

            m_log.log(String.format("[->]%s [MULTIPART REQUEST]\n%s", logID, sb.toString()), ILog.Level.TRACE);
        }
    }
    
    /**
     * Relies on m_response being set; a URISyntaxException from getURI just leaves the URI line
     * out.
     */
    private void logResponse(String logID) throws ProtocolException
    {
        if (m_log.isLogEnabled(ILog.Level.TRACE))
        {
            StringBuilder sb = new StringBuilder();
            sb.append("POST response status: ").append(getStatusCode());
            sb.append(" ").append(getStatusLine()).append("\n");
            try
            {
                sb.append("URI: ").append(getURI()).append("\n");
            }
            catch (URISyntaxException e) { }
            
            sb.append("Client cookies: ").append("\n");
            for (RIDCCookie cookie : getRidcClient().getCookies())
            {
                sb.append("  ").append(cookie.toString()).append("; domain=").append(cookie.getDomain()).append("\n");
            }
            
            sb.append("Response headers: ").append("\n");
            for (RIDCHttpHeader h : getResponseHeaders())
            {
                sb.append("  ").append(h.getName()).append(": ").append(h.getValue());
                sb.append("\n");
            }

            m_log.log(String.format("[<-]%s [RESPONSE]\n%s", logID, sb.toString()), ILog.Level.TRACE);
        }
    }
}
