// Stand-in for Oracle HTTPClient (not available here): HTTPConnection, the client of one http(s)
// server. Each request is handed on to java.net.HttpURLConnection (see HTTPResponse), with the added
// modules run around it and the stored authorizations of the context applied.
package HTTPClient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.StringJoiner;
import java.util.WeakHashMap;

public class HTTPConnection {

  final URL m_server;
  final List<Class<?>> m_modules = new ArrayList<Class<?>>();
  final Set<HttpURLConnection> m_open = Collections.newSetFromMap(new WeakHashMap<HttpURLConnection, Boolean>());
  Proxy m_proxy = Proxy.NO_PROXY;
  int m_timeout;
  int m_connectionTimeout;
  boolean m_chunking;
  int m_chunkSize;
  boolean m_allowUserInteraction;
  private Object m_context;

  public HTTPConnection(URL url) throws ProtocolNotSuppException {
    if (!"http".equals(url.getProtocol()) && !"https".equals(url.getProtocol())) {
      throw new ProtocolNotSuppException("Protocol not supported: " + url.getProtocol());
    }
    m_server = url;
  }

  /**
   * Runs a new instance of {@code module} (an {@link HTTPClientModule}) around each request.
   *
   * @param pos place among the modules, 0 first
   */
  public void addModule(Class<?> module, int pos) {
    if (!m_modules.contains(module)) {
      m_modules.add(Math.min(pos, m_modules.size()), module);
    }
  }

  public void removeModule(Class<?> module) {
    m_modules.remove(module);
  }

  /**
   * @param context the object cookies and authorizations are kept for
   */
  public void setContext(Object context) {
    m_context = context;
  }

  public Object getContext() {
    return m_context;
  }

  public void setAllowUserInteraction(boolean allow) {
    m_allowUserInteraction = allow;
  }

  /**
   * @param timeout read timeout in milliseconds, 0 for none
   */
  public void setTimeout(int timeout) {
    m_timeout = timeout;
  }

  public void setConnectionTimeout(int timeout) {
    m_connectionTimeout = timeout;
  }

  /**
   * Bodies of unknown length are sent chunked while on.
   */
  public void setChunking(boolean chunking) {
    m_chunking = chunking;
  }

  public void setChunkSize(int chunkSize) {
    m_chunkSize = chunkSize;
  }

  public void setCurrentProxy(String host, int port) {
    m_proxy = host == null ? Proxy.NO_PROXY : new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
  }

  public String getHost() {
    return m_server.getHost();
  }

  public int getPort() {
    return port(m_server);
  }

  /**
   * Closes the connections of the requests made.
   */
  public void stop() {
    for (HttpURLConnection conn : new ArrayList<HttpURLConnection>(m_open)) {
      conn.disconnect();
    }
    m_open.clear();
  }

  /**
   * @param form sent as the query string
   */
  public HTTPResponse Get(String file, NVPair[] form, NVPair[] headers) throws IOException, ModuleException {
    String query = form.length == 0 ? "" : (file.indexOf('?') < 0 ? "?" : "&") + query(form);
    return new HTTPResponse(this, "GET", file + query, null, headers, null);
  }

  /**
   * @param form sent url-encoded as the body
   */
  public HTTPResponse Post(String file, NVPair[] form, NVPair[] headers) throws IOException, ModuleException {
    return Post(file, query(form).getBytes(StandardCharsets.US_ASCII), headers);
  }

  public HTTPResponse Post(String file, byte[] data, NVPair[] headers) throws IOException, ModuleException {
    return new HTTPResponse(this, "POST", file, data, headers, null);
  }

  /**
   * @param stream the body, written and closed after this returns
   */
  public HTTPResponse Post(String file, HttpOutputStream stream, NVPair[] headers)
      throws IOException, ModuleException {
    return new HTTPResponse(this, "POST", file, null, headers, stream);
  }

  static int port(URL url) {
    return url.getPort() < 0 ? url.getDefaultPort() : url.getPort();
  }

  private static String query(NVPair[] form) {
    StringJoiner query = new StringJoiner("&");
    for (NVPair pair : form) {
      query.add(URLEncoder.encode(pair.getName(), StandardCharsets.UTF_8) + "="
          + URLEncoder.encode(pair.getValue(), StandardCharsets.UTF_8));
    }
    return query.toString();
  }
}
