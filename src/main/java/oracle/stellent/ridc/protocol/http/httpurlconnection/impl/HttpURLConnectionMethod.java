/*
 * Builds, sends and reads one request on HttpURLConnection. Callers set headers, query, service
 * log and request config, then call execute. execute opens a fresh connection through the client's
 * proxy and calls the client's prepare. It writes any body from getRequestEntity, wraps the answer
 * in a Response, and hands its Set-Cookie values back to the client. The response accessors need
 * execute to have run first.
 */
package oracle.stellent.ridc.protocol.http.httpurlconnection.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.stellent.ridc.IdcRequestConfig;
import oracle.stellent.ridc.common.http.RIDCHttpHeader;
import oracle.stellent.ridc.common.http.RIDCHttpMethod;
import oracle.stellent.ridc.common.http.impl.RIDCHttpHeaderImpl;
import oracle.stellent.ridc.common.log.ILog;
import oracle.stellent.ridc.common.log.LogFactory;
import oracle.stellent.ridc.common.util.HttpUtils;
import oracle.stellent.ridc.common.util.NameValuePair;
import oracle.stellent.ridc.common.util.ServiceLog;

/**
 * An HTTP request on a {@link HttpURLConnection} with the client's proxy, cookies and credentials;
 * a Basic challenge to a request sent without the credentials is answered once.
 */
public abstract class HttpURLConnectionMethod implements RIDCHttpMethod, HttpURLConnectionListener {

  private final ILog m_log = LogFactory.getLog(HttpURLConnectionMethod.class);
  private final String m_method;
  private final HttpURLConnectionClient m_client;
  private final List<NameValuePair> m_headers = new ArrayList<>();
  /**
   * setQueryString replaces this URI, so the last call wins.
   */
  private URI m_uri;
  private boolean m_followRedirects = true;
  /**
   * Set before the retry and passed to prepare on that and any later execute. It is never cleared.
   */
  private boolean m_challenged;
  private ServiceLog m_serviceLog;
  private IdcRequestConfig m_requestConfig;
  /**
   * The last execute's connection; getResponseHeaders reads from it.
   */
  private HttpURLConnection m_connection;
  private Response m_response;
  private int m_status;
  private String m_statusLine;

  HttpURLConnectionMethod(String method, String url, HttpURLConnectionClient client) {
    m_method = method;
    m_uri = URI.create(url);
    m_client = client;
  }

  /**
   * Subclasses that send a body override this. Null means no output stream is opened and no
   * content headers are set.
   */
  RequestEntity getRequestEntity() throws UnsupportedEncodingException {
    return null;
  }

  @Override
  public void addRequestHeader(String name, String value) {
    m_headers.add(new NameValuePair(name, value));
  }

  /**
   * Removes every earlier header of this name, ignoring case, then appends, so one header of that
   * name remains.
   */
  @Override
  public void setRequestHeader(String name, String value) {
    for (Iterator<NameValuePair> it = m_headers.iterator(); it.hasNext();) {
      if (it.next().getName().equalsIgnoreCase(name)) {
        it.remove();
      }
    }
    addRequestHeader(name, value);
  }

  @Override
  public InputStream getResponseBodyAsStream() throws IOException {
    return m_response.getInputStream();
  }

  @Override
  public InputStream interpretResponseStream(InputStream stream) {
    return stream;
  }

  @Override
  public RIDCHttpHeader getResponseHeader(String headerName) {
    String value = m_response.headers.getFirst(headerName);
    return value == null ? null : new RIDCHttpHeaderImpl(headerName, value);
  }

  @Override
  public List<RIDCHttpHeader> getResponseHeaders() {
    List<RIDCHttpHeader> headers = new ArrayList<>();
    for (Map.Entry<String, List<String>> header : m_connection.getHeaderFields().entrySet()) {
      // HttpURLConnection lists the status line under a null key; it is skipped.
      if (header.getKey() != null) {
        for (String value : header.getValue()) {
          headers.add(new RIDCHttpHeaderImpl(header.getKey(), value));
        }
      }
    }
    return headers;
  }

  @Override
  public int getStatusCode() {
    return m_status;
  }

  @Override
  public String getStatusLine() {
    return m_statusLine;
  }

  @Override
  public URI getURI() throws URISyntaxException {
    // Before execute this is the request URI with any query set; afterwards it comes from the
    // response.
    return m_response != null ? m_response.getURI() : m_uri;
  }

  @Override
  public void releaseConnection() {
    if (m_response != null) {
      m_response.release();
    }
  }

  @Override
  public void setCookiePolicy(String cookiePolicy) {
    // the client keeps every cookie
  }

  @Override
  public void setFollowRedirects(boolean followRedirects) {
    m_followRedirects = followRedirects;
  }

  @Override
  public void setParameter(String param, String value) {
    // a HttpURLConnection has no such parameters
  }

  @Override
  public void setQueryString(List<NameValuePair> nvpairList) {
    // The pairs are url-encoded in UTF-8 by FormEntity.encode before going into the URI.
    m_uri = HttpUtils.replaceQueryString(m_uri, FormEntity.encode(nvpairList));
  }

  @Override
  public HttpURLConnectionClient getRidcClient() {
    return m_client;
  }

  @Override
  public int execute() throws IOException {
    // Without a service log, an id derived from the current nano time still ties the request's log
    // lines together.
    String logID = m_serviceLog != null ? m_serviceLog.getLogId() : ServiceLog.toId(System.nanoTime());
    // openConnection takes a java.net.Proxy here, so the client's delegate is the proxy route.
    // Each call opens a new connection.
    HttpURLConnection uc = (HttpURLConnection) m_uri.toURL().openConnection(m_client.getDelegateObject());
    uc.setRequestMethod(m_method);
    uc.setInstanceFollowRedirects(m_followRedirects);
    // IdcRequestConfig takes precedence over the client's socket timeout
    uc.setConnectTimeout(m_requestConfig != null ? m_requestConfig.getConnectTimeout() : m_client.m_socketTimeout);
    uc.setReadTimeout(m_requestConfig != null ? m_requestConfig.getReadTimeout() : m_client.m_socketTimeout);
    uc.setRequestProperty("Accept-Encoding", "gzip, deflate");
    // Uses addRequestProperty after Accept-Encoding, so a caller header of that name adds a value
    // rather than replacing it.
    for (NameValuePair header : m_headers) {
      uc.addRequestProperty(header.getName(), header.getValue());
    }
    // The boolean from the client's prepare, kept as heldBack, is one condition of the retry
    // below.
    boolean heldBack = m_client.prepare(uc, m_challenged);
    RequestEntity entity = getRequestEntity();
    if (entity != null) {
      // setDoOutput and the entity's headers must precede getOutputStream, after which request
      // properties can no longer change. They also precede logRequest, so they appear in the log.
      uc.setDoOutput(true);
      entity.prepareOutBoundRequest(uc, m_client.m_config);
    }
    logRequest(logID, uc, entity);
    if (entity != null) {
      // Closing the output stream completes the body before the response is read.
      try (OutputStream out = uc.getOutputStream()) {
        entity.writeTo(out);
      }
    }
    m_connection = uc;
    // Set-Cookie values are passed to the client with the connection's URL.
    m_response = new Response(uc, this);
    m_client.saveCookies(uc.getURL(), m_response.headers.get("Set-Cookie"));
    m_status = m_response.getStatusCode();
    m_statusLine = m_response.getStatusLine();
    // Retries only when prepare reported held-back credentials on this attempt and the 401 carries
    // a Basic challenge. The first response is released, and the recursive call rebuilds the whole
    // request with m_challenged set. Example: a Basic 401 on the first try leads to one more
    // execute, whose status is returned.
    if (m_status == 401 && heldBack && m_response.hasBasicAuthChallenge()) {
      m_response.release();
      m_challenged = true;
      return execute();
    }
    return m_status;
  }

  @Override
  public void setServiceLog(ServiceLog serviceLog) {
    m_serviceLog = serviceLog;
  }

  @Override
  public void setRequestConfig(IdcRequestConfig requestConfig) {
    m_requestConfig = requestConfig;
  }

  /**
   * Formats method, URL, request headers and the entity's own log only when TRACE is enabled. It
   * runs before getOutputStream, while getRequestProperties can still be read.
   */
  private void logRequest(String logID, HttpURLConnection uc, RequestEntity entity) {
    if (m_log.isLogEnabled(ILog.Level.TRACE)) {
      StringBuilder sb = new StringBuilder();
      Formatter f = new Formatter(sb);
      f.format("[->]%s [REQUEST]%n%s %s%nRequest headers:%n", logID, m_method, uc.getURL());
      for (Map.Entry<String, List<String>> header : uc.getRequestProperties().entrySet()) {
        f.format("  %s: %s%n", header.getKey(), header.getValue());
      }
      if (entity != null) {
        entity.log(sb, f);
      }
      m_log.log(sb.toString(), ILog.Level.TRACE);
    }
  }
}
