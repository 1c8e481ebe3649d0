/*
 * Proxies content downloads from a content server over RIDC for GET, HEAD and OPTIONS requests.
 * service dispatches on the HTTP method. doGetOrHead turns the single path segment ("thumbnail" or
 * "generic") and the query parameters into a request DataBinder and gets a per-thread RidcSession
 * for the chosen connection. getResponseStream then sends the request and wraps a streamed reply
 * in ResponseStream, whose headers and body are copied to the servlet response. Failures become
 * HttpServiceException instances that handleException maps to an HTTP error status, and service's
 * finally block always calls cleanup to release the thread's cached sessions.
 */
package oracle.wcc.ridc.adfca.http.internal;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Formatter;
import java.util.List;
import java.util.logging.Level;
import java.util.regex.Pattern;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.adf.share.logging.ADFLogger;
import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.protocol.ServiceResponse;
import oracle.wcc.ridc.adfca.RidcConfiguration;
import oracle.wcc.ridc.adfca.framework.RidcConnectionUtils;
import oracle.wcc.ridc.adfca.http.RidcProxyService;
import oracle.wcc.ridc.adfca.http.internal.exception.BadRequestException;
import oracle.wcc.ridc.adfca.http.internal.exception.HttpServiceException;
import oracle.wcc.ridc.adfca.http.internal.exception.HttpServiceExceptionFactory;
import oracle.wcc.ridc.adfca.http.internal.exception.InternalServerErrorException;
import oracle.wcc.ridc.adfca.http.internal.exception.NotFoundException;
import oracle.wcc.ridc.adfca.resource.RidcMsgBundle;
import oracle.wcc.ridc.adfca.session.RidcSession;

public class RidcProxyServiceImpl implements RidcProxyService
{
  // ---- static fields

  private static final String CLASS = RidcProxyServiceImpl.class.getName();
  /**
   * Bundle that LOGGER resolves message keys against, such as "SERVICE_EXCEPTION" used in
   * getResponseStream.
   */
  private static final String RESOURCE_BUNDLE_NAME = RidcMsgBundle.class.getName();

  private static final ADFLogger LOGGER = ADFLogger.createADFLogger(
      RidcProxyServiceImpl.class, RESOURCE_BUNDLE_NAME);

  // ---- instance fields

  private final HttpServlet m_Servlet;
  private final HttpServiceExceptionFactory m_ExceptionFactory;
  /**
   * Per-thread session cache: initialValue gives each thread a fresh manager on its first get, and
   * cleanup removes it so a reused servlet thread starts the next request with no sessions held.
   */
  private final ThreadLocal<ThreadRidcSessionManager> m_threadSessionManager;

  /** 
   * Local data key carrying the name of the RIDC connection used for the request;
   * it is removed from the binder before the request is sent.
   */
  private static final String RIDC_BINDER_LOCALDATA_CONNECTION_NAME_KEY = "#RidcConnection";

  
  /** The splitter for path segments.  Leading and trailing slashes are ignored. */
  private static final Pattern PATH_SPLITTER = Pattern.compile("/+");

  /**
   * Copy buffer size for streaming content to the client: 8 * 1024 = 8192 bytes per read.
   */
  private static final int DEFAULT_BUFFER_SIZE = 8 * 1024;
  
  /** The supported HTTP methods that retrieve contents. */
  private static final List<String> CONTENT_METHODS = Arrays.asList(new String[] { "GET", "HEAD", "OPTIONS" });

  // ---- constructors

  public RidcProxyServiceImpl(HttpServlet servlet)
  {
    m_Servlet = servlet;
    // The factory is given this class's logger, so exceptions it builds share the same logging
    // target.
    m_ExceptionFactory = new HttpServiceExceptionFactory(LOGGER);
    m_threadSessionManager = new ThreadLocal<ThreadRidcSessionManager>()
    {
      @Override
      protected ThreadRidcSessionManager initialValue()
      {
        return new ThreadRidcSessionManager();
      }
    };
  }

  // ---- methods

  @Override
  public void service(HttpServletRequest request, HttpServletResponse response) throws IOException
  {
    final String METHOD = "service(HttpServletRequest request, HttpServletResponse response)";
    try
    {
      LOGGER.entering(CLASS, METHOD);

      logRequest(request);
      String method = request.getMethod();
      try
      {
        // GET and HEAD share one handler; doGetOrHead checks the method itself and skips only the
        // body copy for HEAD.
        if ("GET".equals(method) || "HEAD".equals(method))
        {
          doGetOrHead(request, response);
        }
        else if ("OPTIONS".equals(method))
        {
          doOptions(request, response);
        }
        else
        {
          // Any other method, for example POST, is turned into a forbidden error that the catch
          // below sends as a status code.
          throw getExceptionFactory().createForbidden(CLASS, METHOD, "HTTPSTATUS_FORBIDDEN", method, null);
        }
      }
      catch (HttpServiceException e)
      {
        handleException(e, response);
      }
      catch (Throwable e)
      {
        HttpServiceException hse = getExceptionFactory().createInternalServerError(CLASS, METHOD, e);
        handleException(hse, response);
      }
      // Reached only when handleException did not itself throw; the finally below runs either way.
      LOGGER.exiting(CLASS, METHOD);
    }
    finally
    {
      // Returning the borrowed sessions here, in finally, keeps them from staying attached to the
      // thread when handling fails part way.
      cleanup();
    }
  }

  void doGetOrHead(HttpServletRequest httpRequest, HttpServletResponse httpResponse) 
    throws BadRequestException, NotFoundException, InternalServerErrorException, IOException
  {
    final String METHOD = "doGetOrHead(HttpServletRequest httpRequest, HttpServletResponse httpResponse)";
    // For HEAD the status and headers are still set from the RIDC reply; only the body copy is
    // skipped.
    boolean headersOnly = "HEAD".equals(httpRequest.getMethod());
    String pathInfo = httpRequest.getPathInfo();
    // Exactly one path segment is accepted: "/generic" passes, while "/generic/x" (two segments)
    // and "/" (null from splitPath) are rejected as bad requests.
    String[] pathElems = splitPath(pathInfo);
    if (pathElems == null || pathElems.length != 1)
    {
      throw getExceptionFactory().createBadRequest(CLASS, METHOD, "HTTPSTATUS_BAD_REQUEST");
    }
    String cmd = pathElems[0];
    // "thumbnail" maps to GET_THUMBNAIL and needs a dID. "generic" maps to GET_FILE and accepts
    // either dID or dDocName.
    boolean isThumbnail = "thumbnail".equals(cmd);
    boolean isGeneric = "generic".equals(cmd);
    if (!isThumbnail && !isGeneric)
    {
      throw getExceptionFactory().createBadRequest(CLASS, METHOD, "HTTPSTATUS_BAD_REQUEST");
    }
    String serviceName = null;
    String dID = null;
    String dDocName = null;
    String rendition = null;
    boolean isAttachment = false;
    boolean isWeb = false;
    if (isThumbnail)
    {
      serviceName = "GET_THUMBNAIL";
      dID = RidcConnectionUtils.normalizeEmptyStringToNull(httpRequest.getParameter("dID"));
      if (dID == null)
      {
        throw getExceptionFactory().createBadRequest(CLASS, METHOD, "HTTPSTATUS_BAD_REQUEST");
      }
    }
    else if (isGeneric)
    {
      serviceName = "GET_FILE";
      dID = RidcConnectionUtils.normalizeEmptyStringToNull(httpRequest.getParameter("dID"));
      dDocName = RidcConnectionUtils.normalizeEmptyStringToNull(httpRequest.getParameter("dDocName"));
      if (dID == null && dDocName == null)
      {
        throw getExceptionFactory().createBadRequest(CLASS, METHOD, "HTTPSTATUS_BAD_REQUEST");
      }
      rendition = RidcConnectionUtils.normalizeEmptyStringToNull(httpRequest.getParameter("Rendition"));
      // IsAttachment counts only when it is exactly "1". isWeb needs rendition "web" in any case
      // and no attachment flag, so Rendition=Web gives isWeb true, but adding IsAttachment=1 makes
      // it false.
      isAttachment = "1".equals(httpRequest.getParameter("IsAttachment"));
      isWeb = !isAttachment && "web".equalsIgnoreCase(rendition);
      // An attachment request must name its rendition; otherwise a missing Rendition defaults to
      // "primary".
      if (rendition == null)
      {
        if (isAttachment)
        {
          throw getExceptionFactory().createBadRequest(CLASS, METHOD, "HTTPSTATUS_BAD_REQUEST");
        }
        rendition = "primary";
      }
    }
    String userAgent = httpRequest.getHeader("User-Agent");
    // The optional conn parameter picks the RIDC connection; without it the configured primary
    // connection is used.
    String connectionName = RidcConnectionUtils.normalizeEmptyStringToNull(httpRequest.getParameter("conn"));
    if (connectionName == null)
    {
      connectionName = RidcConfiguration.getInstance().getPrimaryConnectionName();
    }
    // Taken from the thread's cache, so a second lookup of the same connection within this request
    // returns the same session.
    RidcSession session = getSession(connectionName);
    IdcClient idcClient = session.getIdcClient();
    IdcContext idcContext = session.getIdcContext();
    DataBinder requestBinder = idcClient.createBinder();
    requestBinder.putLocal("IdcService", serviceName);
    requestBinder.putLocal("allowInterrupt", "1");
    requestBinder.putLocal("ForceCacheHeaders", "1");
    // Thumbnail requests ask the server for privateCache, while file requests set noCache plus the
    // rendition and attachment flags chosen above.
    if (isThumbnail)
    {
      requestBinder.putLocal("privateCache", "3600");
    }
    else
    {
      requestBinder.putLocal("noCache", "1");
      if (rendition != null)
      {
        requestBinder.putLocal("Rendition", rendition);
      }
      if (isAttachment)
      {
        requestBinder.putLocal("IsAttachment", "1");
      }
      if (isWeb)
      {
        requestBinder.putLocal("noSaveAs", "1");
      }
    }
    // dID wins when both are given: dID=5&dDocName=X sends only dID. With dDocName alone, the
    // LatestReleased revision is requested.
    if (dID != null)
    {
      requestBinder.putLocal("dID", dID);
    }
    else
    {
      assert dDocName != null;
      requestBinder.putLocal("dDocName", dDocName);
      requestBinder.putLocal("RevisionSelectionMethod", "LatestReleased");
    }
    // The client's User-Agent is passed on to the service request.
    if (userAgent != null)
    {
      requestBinder.putLocal("User-Agent", userAgent);
    }
    // Carries the connection name to getResponseStream, which removes it before sending and uses
    // it only for logging.
    requestBinder.putLocal(RIDC_BINDER_LOCALDATA_CONNECTION_NAME_KEY, connectionName);
    ResponseStream ridcStream = getResponseStream(idcClient, idcContext, requestBinder);
    if (ridcStream != null)
    {
      ServletOutputStream httpOutputStream = null;
      try
      {
        InputStream contentStream = ridcStream.getInputStream();
        assert contentStream != null;
        // The content type header is looked up under "Content-Type" first, then under the
        // lower-case variant "Content-type".
        String contentType = ridcStream.getHeader(ResponseStream.CONTENT_TYPE_HEADER_NAME);
        if (contentType == null)
        {
          contentType = ridcStream.getHeader(ResponseStream.FALLBACK_CONTENT_TYPE_HEADER_NAME);
        }
        assert contentType != null;
        String contentLength = ridcStream.getHeader(ResponseStream.CONTENT_LENGTH_HEADER_NAME);
        assert contentLength != null;
        String cacheControl = ridcStream.getHeader(ResponseStream.CACHE_CONTROL_HEADER_NAME);
        // The asserts record expectations about the reply: Cache-Control may be missing only for
        // MSIE user agents, and Content-Disposition is present exactly for generic requests.
        assert (cacheControl != null || ((userAgent != null) && userAgent.contains("MSIE")));
        String contentDisposition = ridcStream.getHeader(ResponseStream.CONTENT_DISPOSITION_HEADER_NAME);
        assert isThumbnail == (contentDisposition == null);
        // All headers and the status are set before the output stream is obtained and written,
        // because once written data is flushed the response is committed and headers can no longer
        // change.
        httpResponse.setContentType(contentType);
        httpResponse.setHeader(ResponseStream.CONTENT_LENGTH_HEADER_NAME, contentLength);
        if (cacheControl != null)
        {
          httpResponse.setHeader(ResponseStream.CACHE_CONTROL_HEADER_NAME, cacheControl);
        }
        if (contentDisposition != null)
        {
          httpResponse.setHeader(ResponseStream.CONTENT_DISPOSITION_HEADER_NAME, contentDisposition);
        }
        httpResponse.setStatus(HttpServletResponse.SC_OK);
        // The stream is obtained for HEAD too, so the finally block flushes and commits the
        // headers in both cases.
        httpOutputStream = httpResponse.getOutputStream();
        if (! headersOnly)
        {
          byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
          int len;
          // read returns -1 at end of content; a zero-length read writes nothing and the loop
          // continues.
          while ((len = contentStream.read(buffer)) >= 0)
          {
            httpOutputStream.write(buffer, 0, len);
          }
        }
      }
      finally
      {
        // The RIDC response is closed even if copying fails; the servlet stream is then flushed so
        // any bytes already written reach the client.
        ridcStream.close();
        if (httpOutputStream != null)
        {
          httpOutputStream.flush();
        }
      }
    }
    return;
  }

  private ResponseStream getResponseStream(IdcClient idcClient, IdcContext idcContext, DataBinder requestBinder)
    throws NotFoundException
  {
    final String METHOD = "getResponseStream(IdcClient idcClient, IdcContext idcContext, DataBinder requestBinder)";
    ResponseStream contentStream = null;
    // The key is removed before sending so it never reaches the server; its value is kept for the
    // log entry below.
    String connectionName = requestBinder.getLocalData().remove(RIDC_BINDER_LOCALDATA_CONNECTION_NAME_KEY);
    try
    {
      ServiceResponse serviceResponse = idcClient.sendRequest(idcContext, requestBinder);
      // A STREAM reply carries content and is wrapped. A BINDER reply is a status answer and is
      // always reported as not found, whatever its StatusCode. Any other type throws
      // IllegalStateException, which service maps to an internal server error.
      if (serviceResponse.getResponseType() == ServiceResponse.ResponseType.STREAM)
      {
        contentStream = new ResponseStream(serviceResponse);
      }
      else if (serviceResponse.getResponseType() == ServiceResponse.ResponseType.BINDER)
      {
        DataBinder responseBinder = serviceResponse.getResponseAsBinder(false);
        assert responseBinder != null;
        String s = responseBinder.getLocalData().get("StatusCode");
        // A missing StatusCode counts as 0; a value such as "-1" gives -1, while a non-numeric
        // value throws NumberFormatException.
        int statusCode = (s == null) ? 0 : Integer.valueOf(s);
        if (statusCode != 0)
        {
          String statusMessageKey = responseBinder.getLocal("StatusMessageKey");
          assert statusMessageKey != null : "Service error without StatusMessageKey";
        }
        // Built only when FINE is enabled; the argument order must match the SERVICE_EXCEPTION
        // message.
        if (LOGGER.isFine())
        {
          String serviceName = requestBinder.getLocal("IdcService");
          String statusMessage = responseBinder.getLocal("StatusMessage");
          String user = responseBinder.getLocal("dUser");
          String operation = "Download";
          Object[] args = new Object[] { connectionName, serviceName, statusCode, statusMessage, user, operation };
          LOGGER.fine(CLASS, METHOD, "SERVICE_EXCEPTION", args);
        }
        throw getExceptionFactory().createNotFound(CLASS, METHOD, "HTTPSTATUS_NOTFOUND", null, null);
      }
      else
      {
        throw new IllegalStateException("Unexpected RIDC response type: " + serviceResponse.getResponseType());
      }
      return contentStream;
    }
    catch (IdcClientException e)
    {
      // A failure while sending the request is also reported to the client as not found.
      throw getExceptionFactory().createNotFound(CLASS, METHOD, "HTTPSTATUS_NOTFOUND", null, e);
    }
  }

  private RidcSession getSession(String connectionName)
    throws NotFoundException, InternalServerErrorException
  {
    final String METHOD = "getSession(String connectionName)";
    RidcSession session = null;
    try
    {
      // NameNotFoundException is caught before NamingException because it is a subclass: an
      // unknown connection name yields not found, and other naming or RIDC failures yield an
      // internal server error.
      session = getThreadRidcSessionManager().getSession(connectionName);
      return session;
    }
    catch (NameNotFoundException e)
    {
      throw getExceptionFactory().createNotFound(CLASS, METHOD, "HTTPSTATUS_NOTFOUND", null, e);
    }
    catch (NamingException e)
    {
      throw getExceptionFactory().createInternalServerError(CLASS, METHOD, e);
    }
    catch (IdcClientException e)
    {
      throw getExceptionFactory().createInternalServerError(CLASS, METHOD, e);
    }
  }

  /**
   * Answers OPTIONS with Allow and Accept-Ranges headers and an empty body, leaving the status at
   * the container default.
   */
  void doOptions(HttpServletRequest request, HttpServletResponse response)
  {
    final String METHOD = "doOptions(HttpServletRequest request, HttpServletResponse response)";
    try
    {
      LOGGER.entering(CLASS, METHOD);

      addStandardResponseHeaders(response);
      response.setContentLength(0);

      LOGGER.exiting(CLASS, METHOD);
    }
    catch (Throwable e)
    {
      throw e;
    }
  }

  ThreadRidcSessionManager getThreadRidcSessionManager()
  {
   // The first call on a thread, or the first after cleanup, creates a new manager through
   // initialValue.
   return m_threadSessionManager.get();
  }

  public void cleanup()
  {
    // Borrowed sessions are released before the ThreadLocal entry is removed; if no manager
    // existed yet, the get creates an empty one that is discarded straight away.
    getThreadRidcSessionManager().cleanup();
    m_threadSessionManager.remove();
  }

  
  /**
   * Allow is built from CONTENT_METHODS with ", " between entries, giving "GET, HEAD, OPTIONS".
   * Accept-Ranges is "none".
   */
  private void addStandardResponseHeaders(HttpServletResponse response)
  {
    response.addHeader("Accept-Ranges", "none");
    StringBuffer allowValue = new StringBuffer();
    boolean first = true;
    for (String method : CONTENT_METHODS)
    {
      if (!first)
      {
        allowValue.append(", ");
      }
      allowValue.append(method);
      first = false;
    }
    response.addHeader("Allow", allowValue.toString());
  }

  private void logRequest(HttpServletRequest request)
  {
    // Returns early so headers and parameters are not formatted when FINE logging is off.
    if (!LOGGER.isLoggable(Level.FINE))
    {
      return;
    }

    final String METHOD = "logRequest(HttpServletRequest request)";

    StringBuilder logEntry = new StringBuilder();
    Formatter formatter = new Formatter(logEntry);
    // A request without a query string prints "null" in the last position.
    formatter.format("Handling request:%n%s %s %s %s%n", request.getMethod(), request.getRequestURI(),
        request.getProtocol(), request.getQueryString());

    Enumeration<String> headerNames = request.getHeaderNames();
    while (headerNames != null && headerNames.hasMoreElements())
    {
      String headerName = headerNames.nextElement();
      Enumeration<String> headers = request.getHeaders(headerName);
      while (headers != null && headers.hasMoreElements())
      {
        formatter.format("header: %s=%s%n", headerName, headers.nextElement());
      }
    }

    Enumeration<String> parameterNames = request.getParameterNames();
    while (parameterNames != null && parameterNames.hasMoreElements())
    {
      String parameterName = parameterNames.nextElement();
      // Each value of a repeated parameter gets its own line, for example two lines for
      // dID=1&dID=2.
      for (String value : request.getParameterValues(parameterName))
      {
        formatter.format("parameter: %s=%s%n", parameterName, value);
      }
    }
    LOGGER.logp(Level.FINE, CLASS, METHOD, logEntry.toString());
  }

  void handleException(HttpServiceException exception, HttpServletResponse response) throws IOException
  {
    final String METHOD = "handleException(HttpServiceException exception, HttpServletResponse response)";
    LOGGER.logp(Level.FINE, CLASS, METHOD, "Handling exception: " + exception.getMessage());

    // Once the response is committed, for example after part of the body was flushed during the
    // copy, no status can be sent and the exception is only logged.
    if (!response.isCommitted())
    {
      try
      {
        // reset clears headers already set, such as Content-Type and Content-Length from
        // doGetOrHead, so they do not accompany the error status.
        response.reset();
        response.sendError(exception.getHttpStatus().getCode());
      }
      catch (IllegalStateException e)
      {
        // reset or sendError can still fail if the response becomes committed in between; that is
        // logged and ignored.
        LOGGER.logp(Level.FINE, CLASS, METHOD, "Ignoring IllegalStateException: " + e.getMessage());
      }
    }
  }

  HttpServiceExceptionFactory getExceptionFactory()
  {
    return m_ExceptionFactory;
  }

  private String[] splitPath(String path)
  {
    String[] result = null;
    if (path != null)
    {
      // pathInfo begins with "/", so the first split element is the empty string and is dropped.
      // "/generic" splits to ["", "generic"] and returns ["generic"]; "/" splits to an empty
      // array, giving len -1 and a null result.
      String[] elements = PATH_SPLITTER.split(path);
      int len = elements.length - 1;
      if (len > 0)
      {
        result = new String[len];
        System.arraycopy(elements, 1, result, 0, len);
      }
    }
    return result;
  }

  // ---- static classes

  /**
   * A class to make it easier to deal with a RIDC service response stream.
   */
  public static final class ResponseStream
  {
    public static final String CONTENT_TYPE_HEADER_NAME = "Content-Type";
    public static final String FALLBACK_CONTENT_TYPE_HEADER_NAME = "Content-type";
    public static final String CONTENT_LENGTH_HEADER_NAME = "Content-Length";
    public static final String CONTENT_DISPOSITION_HEADER_NAME = "Content-Disposition";
    public static final String CACHE_CONTROL_HEADER_NAME = "Cache-Control";

    /**
     * The underlying reply; close() releases it, and doGetOrHead calls close() in its finally
     * block.
     */
    private final ServiceResponse m_ServiceResponse;

    /**
     * Private, so only the enclosing class creates instances, in getResponseStream for STREAM
     * replies.
     */
    private ResponseStream(ServiceResponse serviceResponse)
    {
      m_ServiceResponse = serviceResponse;
    }

    public Collection<String> getHeaderNames()
    {
      return m_ServiceResponse.getHeaderNames();
    }

    public String getHeader(String headerName)
    {
      return m_ServiceResponse.getHeader(headerName);
    }

    public InputStream getInputStream()
    {
      // Body of the reply, read until -1 by doGetOrHead before close() is called.
      return m_ServiceResponse.getResponseStream();
    }

    public void close()
    {
      m_ServiceResponse.close();
    }
  }

}
