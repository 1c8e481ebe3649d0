/*
 * Wraps an Apache HttpClient 4 request so RIDC callers can configure it, send it through the RIDC
 * client's delegate, and read the result. The setters write into the wrapped request's headers,
 * params and URI, so they must run before execute. execute creates a fresh context, stores the
 * response and context, and then logs at trace level. The status, header and body readers and the
 * context branch of getURI read that stored state, so they only work after execute.
 */
package oracle.stellent.ridc.protocol.http.apache4.impl;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import oracle.stellent.ridc.IdcRequestConfig;
import oracle.stellent.ridc.RIDCCookie;
import oracle.stellent.ridc.common.http.RIDCHttpClient;
import oracle.stellent.ridc.common.http.RIDCHttpHeader;
import oracle.stellent.ridc.common.http.RIDCHttpMethod;
import oracle.stellent.ridc.common.http.impl.RIDCHttpHeaderImpl;
import oracle.stellent.ridc.common.log.ILog;
import oracle.stellent.ridc.common.log.LogFactory;
import oracle.stellent.ridc.common.util.HttpUtils;
import oracle.stellent.ridc.common.util.NameValuePair;
import oracle.stellent.ridc.common.util.ServiceLog;
import oracle.stellent.ridc.protocol.http.apache4.utils.Apache4Utils;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * Apache implementation of the http method interface.
 */
public abstract class HttpApache4Method<M extends HttpRequestBase>
  implements RIDCHttpMethod {

  /**
   * The wrapped request that every setter writes into, so it must be assigned before any
   * configuration call.
   */
  protected M method = null;
  /**
   * Assigned only by execute, so the response readers throw NullPointerException if called before
   * it.
   */
  private HttpResponse response;
  /**
   * Filled by the client during execute with the request actually sent and its target host; getURI
   * reads it so the reported location follows redirects.
   */
  private HttpContext context;
  protected HttpApache4Client httpClient;
  private ILog m_log = LogFactory.getLog(HttpApache4Method.class);
  protected ServiceLog serviceLog;
  protected IdcRequestConfig requestConfig;

  /**
   * Add a string key-value pair request header.
   *
   * @param name
   * @param value
   */
  @Override
  public void addRequestHeader(String name, String value) {
    method.addHeader(name, value);
  }

  /**
   * Get method response as a stream.
   *
   * @return
   * @throws IOException
   */
  @Override
  public InputStream getResponseBodyAsStream() throws IOException {
    return response.getEntity().getContent();
  }

  /**
   * Get a single response header by name.
   *
   * @param headerName
   * @return
   */
  @Override
  public RIDCHttpHeader getResponseHeader(String headerName) {

    // When the header repeats, only the first occurrence is returned; a missing header gives null.
    Header[] headers = response.getHeaders(headerName);
    if (headers != null && headers.length > 0) {
      return new RIDCHttpHeaderImpl(headers[0].getName(), headers[0].getValue());
    }
    return null;
  }

  /**
   * Get a list of all response headers.
   *
   * @return
   */
  @Override
  public List<RIDCHttpHeader> getResponseHeaders() {

    Header[] allHeaders = response.getAllHeaders();
    return Apache4Utils.convertToRIDCHeaders(allHeaders);
  }

  /**
   * Get the response status code.
   *
   * @return
   */
  @Override
  public int getStatusCode() {
    return response.getStatusLine().getStatusCode();
  }

  /**
   * Get the status line.
   *
   * @return
   */
  @Override
  public String getStatusLine() {
    return response.getStatusLine().toString();
  }

  /**
   * Get the URI for this method.
   *
   * @return
   */
  @Override
  public URI getURI() throws URISyntaxException {
    if (context == null) {
      return method.getURI();
    }
    // After redirects, the last request sent can differ from method, so it is read from the
    // context rather than from the wrapped request.
    HttpUriRequest currentReq = (HttpUriRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
    HttpHost currentHost = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
    return currentReq.getURI().isAbsolute() ? currentReq.getURI() : new URI(currentHost.toURI()).resolve(currentReq.getURI());
  }

  /**
   * Release the method's connection and any system resources it might hold.
   */
  @Override
  public void releaseConnection() {
    // Aborts the request instead of only consuming the entity, so any unread response stream stops
    // being usable.
    method.abort();
  }

  /**
   * Set the cookie policy to use.
   *
   * @param cookiePolicy
   */
  @Override
  public void setCookiePolicy(String cookiePolicy) {

    HttpClientParams.setCookiePolicy(method.getParams(), cookiePolicy);
  }

  /**
   * Set the redirect policy to use.
   *
   * @param followRedirects
   */
  @Override
  public void setFollowRedirects(boolean followRedirects) {
    HttpParams httpParams = method.getParams();
    // The circular-redirect and maximum-redirect settings are written even when redirects are
    // turned off.
    HttpClientParams.setRedirecting(httpParams, followRedirects);
    // Allowing circular redirects keeps a chain that revisits a URI from failing, while the limit
    // of 25 still stops endless loops.
    httpParams.setBooleanParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS,
                  true);
    httpParams.setIntParameter(ClientPNames.MAX_REDIRECTS,
                  25);
  }

  /**
   * Set the request header.
   *
   * @param headerName
   * @param headerValue
   */
  @Override
  public void setRequestHeader(String headerName, String headerValue) {
    // Replaces any existing headers of the same name, unlike addRequestHeader, which appends
    // another one.
    method.setHeader(headerName, headerValue);
  }

  /**
   * Adds a RIDC configurable parameter.
   * @param param
   * @param value
   */
  @Override
  public void setParameter(String param, String value) {
    method.getParams().setParameter(param, value);
  }

  @Override
  public void setQueryString(List<NameValuePair> nvpairList) {
    // Pairs are form-encoded as UTF-8, e.g. a=1 and b="x y" become a=1&b=x+y.
    String formattedString = URLEncodedUtils.format(Apache4Utils.convertNVPair(nvpairList), "UTF-8");
    // The whole existing query is replaced, not merged with the new pairs.
    URI uri = HttpUtils.replaceQueryString(method.getURI(), formattedString);
    method.setURI(uri);
  }

  @Override
  public RIDCHttpClient getRidcClient() {
    return httpClient;
  }

  @Override
  public int execute() throws IOException {

    // Without a service log, an id is derived from the current nano time so the request and
    // response log entries can still be matched.
    String logID = serviceLog != null ? serviceLog.getLogId() : ServiceLog.toId(System.nanoTime());

    logRequest(logID, method);

    DefaultHttpClient client = (DefaultHttpClient) getRidcClient().getDelegateObject();
    // A new context for each run keeps getURI from reporting a target left over from an earlier
    // execution.
    context = new BasicHttpContext();
    response = client
      .execute(method, context);

    logResponse(logID, method, response);

    // Returns the same value that getStatusCode gives afterwards.
    return response.getStatusLine().getStatusCode();
  }

  @Override
  public void setServiceLog(ServiceLog serviceLog) {

    this.serviceLog = serviceLog;
  }

  @Override
  public void setRequestConfig(IdcRequestConfig requestConfig) {
    this.requestConfig = requestConfig;
    if (requestConfig != null) {
      // The read timeout becomes the socket timeout; a null config leaves both timeouts at
      // whatever the request params already hold.
      HttpConnectionParams.setSoTimeout(method.getParams(), requestConfig.getReadTimeout());
      HttpConnectionParams.setConnectionTimeout(method.getParams(), requestConfig.getConnectTimeout());
    }
  }

  /**
   * Override this method to add logging functionality.
   * @param logID
   * @param method
   */
  protected void logRequest(String logID, M method) {
    //no-op
  };

  /**
   * Log response information.
   *
   * @param logID
   * @param method
   * @param httpResponse
   */
  protected void logResponse(String logID, M method, HttpResponse httpResponse) {
    if (m_log.isLogEnabled(ILog.Level.TRACE)) {
      StringBuilder sb = new StringBuilder();
      // Any request that is not a POST is labelled GET.
      String m = method instanceof HttpPost ? "POST " : "GET ";
      sb.append(m).append("response status: ").append(getStatusCode());
      sb.append(" ").append(getStatusLine()).append("\n");
      try {
        // If the URI cannot be built, only this line is left out and the rest of the log entry is
        // kept.
        sb.append("URI: ").append(getURI()).append("\n");
      } catch (URISyntaxException e) {
        // leave the URI out of the log
      }
      sb.append("Client cookies: \n");
      for (RIDCCookie cookie : getRidcClient().getCookies()) {
        sb.
          append("  ").
          append(cookie.toString()).append("; domain=").append(cookie.getDomain()).append("\n");
      }
      sb.append("Response headers: \n");
      for (RIDCHttpHeader h : getResponseHeaders()) {
        sb.append("  ").append(h.getName()).append(": ").append(h.getValue());
        sb.append("\n");
      }
      // The [<-] prefix and the shared log id tie this entry to the matching request entry.
      m_log.log(String.format("[<-]%s [RESPONSE]\n%s", logID, sb.toString()), ILog.Level.TRACE);
    }
  }
}
