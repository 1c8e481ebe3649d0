/*
 * Runs a service request over HTTP. execute builds a fresh library client for the request and
 * primes it with the context's cookies and credentials. When the context has a login form and
 * Basic credentials, it posts that form first, then sends the service call that createMethod
 * builds. Afterwards the context's cookies are replaced by the client's, and a 401 becomes a
 * ProtocolException. Any other answer is wrapped in a ServiceResponse whose close releases the
 * method's connection. The library client comes from providers found by name through ServiceLoader
 * once, when the class is initialized.
 */
package oracle.stellent.ridc.protocol.http;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.IdcClientManager;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.RIDCCookie;
import oracle.stellent.ridc.auth.Credentials;
import oracle.stellent.ridc.common.http.RIDCHttpClient;
import oracle.stellent.ridc.common.http.RIDCHttpClientProvider;
import oracle.stellent.ridc.common.http.RIDCHttpHeader;
import oracle.stellent.ridc.common.http.RIDCHttpMethod;
import oracle.stellent.ridc.common.http.RIDCHttpPostMethod;
import oracle.stellent.ridc.common.http.utils.Multipart;
import oracle.stellent.ridc.common.log.ILog;
import oracle.stellent.ridc.common.log.LogFactory;
import oracle.stellent.ridc.common.util.NameValuePair;
import oracle.stellent.ridc.i18n.locale.RIDCMessages;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.serialize.HdaBinderSerializer;
import oracle.stellent.ridc.protocol.ProtocolException;
import oracle.stellent.ridc.protocol.ServiceRequest;
import oracle.stellent.ridc.protocol.ServiceResponse;

/**
 * Client of the HTTP protocol. Each request runs on a new client of the configured HTTP library,
 * holding only the cookies and credentials of the request's context; the cookies are saved back.
 * A binder with files is sent as a multipart POST, one with result sets as an HDA POST, and one
 * with local data only as a GET.
 */
public class IdcHttpClient extends IdcClient {

  public static final String ENCODING = "UTF-8";

  /**
   * Providers are keyed by their own getName. createHttpClient looks up the configured library's
   * enum name here, so a provider whose name differs from the enum constant is never found.
   */
  private static final Map<String, RIDCHttpClientProvider> s_providers = loadProviders();

  private final ILog m_log = LogFactory.getLog(IdcHttpClient.class);

  public IdcHttpClient(IdcClientManager clientManager, IdcHttpClientConfig config) {
    super(clientManager, config);
  }

  @Override
  public IdcHttpClientConfig getConfig() {
    return (IdcHttpClientConfig) super.getConfig();
  }

  @Override
  protected ServiceResponse execute(ServiceRequest<Object> request) throws IdcClientException {
    IdcContext context = request.getUserContext();
    DataBinder binder = request.getDataBinder();
    RIDCHttpClient httpClient = createHttpClient();
    // Recorded on the request, so anything holding the request can reach the client through
    // getConnection.
    request.setConnection(httpClient);
    for (RIDCCookie cookie : context.getCookies()) {
      httpClient.addCookie(cookie);
    }
    Credentials credentials = context.getCredentials();
    if (credentials != null) {
      // The scope string is passed through as given. The Apache 4 client does not use it and
      // registers the credentials for AuthScope.ANY.
      httpClient.setCredentials("any", credentials);
      httpClient.setAuthenticationPreemptive(true);
    }
    try {
      // The login form is posted only with Basic credentials. Its body is not read, and its
      // connection is released before the same httpClient carries the service call.
      if (context.getLoginForm() != null && credentials instanceof Credentials.BasicCredentials) {
        RIDCHttpPostMethod login = httpClient.getPostMethod(context.getLoginForm().getURL());
        login.addLoginFormCredentials(context.getLoginForm(), (Credentials.BasicCredentials) credentials);
        login.setServiceLog(request.getServiceLog());
        login.execute();
        login.releaseConnection();
      }
      RIDCHttpMethod method = createMethod(httpClient, binder);
      for (Map.Entry<String, String> header : context.getHeaders().entrySet()) {
        method.addRequestHeader(header.getKey(), header.getValue());
      }
      // Context headers are added, while User-Agent is set after them. With the HttpURLConnection
      // method, setRequestHeader removes earlier headers of that name, so this value wins.
      if (context.getUserAgent() != null) {
        method.setRequestHeader("User-Agent", context.getUserAgent());
      }
      method.setServiceLog(request.getServiceLog());
      method.setRequestConfig(request.getRequestConfig());
      int status = method.execute();
      // Cookies are copied back right after execute, before the status is checked, so even a 401
      // updates the context. Clearing first drops cookies the client no longer holds.
      context.clearCookies();
      for (RIDCCookie cookie : httpClient.getCookies()) {
        context.addCookie(cookie);
      }
      // The status line is read before the release. Only 401 fails here; other statuses reach the
      // caller as a response body.
      if (status == 401) {
        String statusLine = method.getStatusLine();
        method.releaseConnection();
        throw new ProtocolException(status + " " + statusLine);
      }
      // Keeps only the first value of a repeated header, in arrival order. Names keep their
      // received case and LinkedHashMap is case-sensitive, so getHeader needs the exact case.
      Map<String, String> headers = new LinkedHashMap<String, String>();
      for (RIDCHttpHeader header : method.getResponseHeaders()) {
        headers.putIfAbsent(header.getName(), header.getValue());
      }
      // The method's connection stays open while the caller reads the body. ServiceResponse.close
      // runs the release at most once.
      return new ServiceResponse(method.getResponseBodyAsStream(), headers, getClientManager().getDataFactory(),
                                 new Runnable() {
                                   @Override
                                   public void run() {
                                     method.releaseConnection();
                                   }
                                 });
    } catch (IOException e) {
      throw new ProtocolException(e);
    }
  }

  /**
   * Picks the request form by content, in priority order. Any file forces a multipart POST even
   * when result sets are present; otherwise result sets force an HDA body; otherwise every local
   * value goes into a GET query. Example: a binder holding only IdcService=X becomes a GET with
   * IdcService=X in its query.
   */
  private RIDCHttpMethod createMethod(RIDCHttpClient httpClient, DataBinder binder) throws IOException {
    String url = getConfig().getConnectionString();
    if (!binder.getFiles().isEmpty()) {
      RIDCHttpPostMethod post = httpClient.getPostMethod(url);
      post.setRequestEntity(Multipart.getParts(binder, ENCODING), ENCODING);
      return post;
    } else if (!binder.getResultSetNames().isEmpty()) {
      RIDCHttpPostMethod post = httpClient.getPostMethod(url);
      post.setRequestEntity(HdaBinderSerializer.serialize(binder), "text/hda", ENCODING);
      return post;
    }
    List<NameValuePair> query = new ArrayList<NameValuePair>();
    for (Map.Entry<String, String> local : binder.getLocalData().entrySet()) {
      query.add(new NameValuePair(local.getKey(), local.getValue()));
    }
    RIDCHttpMethod get = httpClient.getGetMethod(url);
    get.setQueryString(query);
    return get;
  }

  /**
   * A library with no loaded provider throws IdcClientException. The false is the multiThreaded
   * flag, as each client here serves one request. The config's socket timeout is applied to every
   * client.
   */
  private RIDCHttpClient createHttpClient() throws IdcClientException {
    IdcHttpClientConfig config = getConfig();
    RIDCHttpClientProvider provider = s_providers.get(config.getHttpLibrary().name());
    if (provider == null) {
      throw new IdcClientException(RIDCMessages.http_utils_invalid_client_lib(config.getHttpLibrary()));
    }
    if (m_log.isLogEnabled(ILog.Level.TRACE)) {
      m_log.log("HTTP library " + provider.getName(), ILog.Level.TRACE);
    }
    RIDCHttpClient httpClient = provider.createHttpClient(config, false);
    httpClient.setSocketTimeout(config.getSocketTimeout());
    return httpClient;
  }

  /**
   * If two providers share a name, the later one in ServiceLoader order replaces the earlier.
   * Discovery uses this class's loader, so providers must be visible to it.
   */
  private static Map<String, RIDCHttpClientProvider> loadProviders() {
    Map<String, RIDCHttpClientProvider> providers = new LinkedHashMap<String, RIDCHttpClientProvider>();
    for (RIDCHttpClientProvider provider : ServiceLoader.load(RIDCHttpClientProvider.class,
                                                              IdcHttpClient.class.getClassLoader())) {
      providers.put(provider.getName(), provider);
    }
    return providers;
  }
}
