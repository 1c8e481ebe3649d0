// Stand-in for the Oracle WebCenter Content server (not available here): the web server in front
// of it, on which its HTTP front and the JAX-WS endpoints are published.
package contentserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import com.sun.net.httpserver.Authenticator;
import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpPrincipal;
import com.sun.net.httpserver.HttpServer;

/**
 * A small HTTP/1.1 server behind the JDK's {@link HttpServer} API, so that handlers and the JAX-WS
 * runtime publish on it as on the JDK's own. Unlike the JDK's server it writes header names in
 * their usual form ({@code Content-Length}, {@code Cache-Control}), as RIDC looks headers up by
 * their exact names. One exchange a connection; a body of unknown length ends with the connection.
 */
final class WebServer extends HttpServer {

  private final List<Context> m_contexts = new CopyOnWriteArrayList<Context>();
  private ServerSocket m_socket;

  @Override
  public void bind(InetSocketAddress address, int backlog) throws IOException {
    m_socket = new ServerSocket();
    m_socket.bind(address, backlog);
  }

  @Override
  public void start() {
    accept(m_socket, this::serve);
  }

  /** Accepts connections on a thread of its own, each handled on a new thread. */
  static void accept(ServerSocket server, Consumer<Socket> handler) {
    Thread thread = new Thread(() -> {
      try {
        while (true) {
          Socket socket = server.accept();
          Thread connection = new Thread(() -> handler.accept(socket), "contentserver-connection");
          connection.setDaemon(true);
          connection.start();
        }
      } catch (IOException closed) {
        // the listener was stopped
      }
    }, "contentserver-" + server.getLocalPort());
    thread.setDaemon(true);
    thread.start();
  }

  private void serve(Socket socket) {
    try {
      InputStream in = new BufferedInputStream(socket.getInputStream());
      String[] requestLine = readLine(in).split(" ");
      Headers headers = new Headers();
      for (String line; (line = readLine(in)) != null && !line.isEmpty();) {
        int idx = line.indexOf(':');
        headers.add(line.substring(0, idx).trim(), line.substring(idx + 1).trim());
      }
      OutputStream out = new BufferedOutputStream(socket.getOutputStream());
      byte[] body;
      if ("chunked".equalsIgnoreCase(headers.getFirst("Transfer-Encoding"))) {
        ByteArrayOutputStream chunks = new ByteArrayOutputStream();
        for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
          chunks.write(in.readNBytes(size));
        }
        while (!readLine(in).isEmpty()) {
          // trailers
        }
        body = chunks.toByteArray();
      } else {
        String length = headers.getFirst("Content-Length");
        body = in.readNBytes(length == null ? 0 : Integer.parseInt(length));
      }
      URI uri = new URI(requestLine[1]);
      Context context = null;
      for (Context c : m_contexts) {
        if (uri.getPath().startsWith(c.m_path) && (context == null || c.m_path.length() > context.m_path.length())) {
          context = c;
        }
      }
      Exchange exchange = new Exchange(socket, requestLine, uri, headers, new ByteArrayInputStream(body), out, context);
      if (context == null || context.m_handler == null) {
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
      } else {
        context.m_handler.handle(exchange);
      }
    } catch (IOException | URISyntaxException | RuntimeException e) {
      try {
        socket.close();
      } catch (IOException ignore) {
        // closing
      }
    }
  }

  /** Reads a line of ISO-8859-1 text without its line end; null at the end of the stream. */
  static String readLine(InputStream in) throws IOException {
    StringBuilder sb = new StringBuilder();
    int c;
    while ((c = in.read()) >= 0 && c != '\n') {
      sb.append((char) c);
    }
    if (c < 0 && sb.length() == 0) {
      return null;
    }
    int end = sb.length();
    return end > 0 && sb.charAt(end - 1) == '\r' ? sb.substring(0, end - 1) : sb.toString();
  }

  /** Writes a status line and the headers, each name as usually written, e.g. Content-Length. */
  static void writeHead(OutputStream out, int code, Map<String, List<String>> headers) throws IOException {
    StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(code).append(code == 200 ? " OK" : code == 401 ?
                                                                          " Unauthorized" : " ").append("\r\n");
    for (Map.Entry<String, List<String>> header : headers.entrySet()) {
      for (String value : header.getValue()) {
        boolean upper = true;
        for (char c : header.getKey().toCharArray()) {
          sb.append(upper ? Character.toUpperCase(c) : c);
          upper = c == '-';
        }
        sb.append(": ").append(value).append("\r\n");
      }
    }
    out.write(sb.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
  }

  /**
   * The executor is ignored here, and getExecutor always gives null, unlike the JDK's server,
   * which runs exchanges on the executor it was given; here each connection gets a new thread from
   * accept.
   */
  @Override
  public void setExecutor(Executor executor) {
  }

  @Override
  public Executor getExecutor() {
    return null;
  }

  /**
   * The delay is ignored and only the listening socket is closed; the JDK's server waits up to
   * that many seconds for exchanges to finish and then closes its connections.
   */
  @Override
  public void stop(int delay) {
    try {
      m_socket.close();
    } catch (IOException ignore) {
      // stopped
    }
  }

  /**
   * A path already in use gets a second context here, where the JDK's server throws
   * IllegalArgumentException.
   */
  @Override
  public HttpContext createContext(String path, HttpHandler handler) {
    Context context = new Context(path);
    context.m_handler = handler;
    m_contexts.add(context);
    return context;
  }

  @Override
  public HttpContext createContext(String path) {
    return createContext(path, null);
  }

  /**
   * Removes nothing, unlike the JDK's server, which drops the context and throws
   * IllegalArgumentException when no context has that path.
   */
  @Override
  public void removeContext(String path) {
  }

  @Override
  public void removeContext(HttpContext context) {
  }

  @Override
  public InetSocketAddress getAddress() {
    return (InetSocketAddress) m_socket.getLocalSocketAddress();
  }

  private final class Context extends HttpContext {

    private final String m_path;
    private volatile HttpHandler m_handler;

    Context(String path) {
      m_path = path;
    }

    @Override
    public HttpHandler getHandler() {
      return m_handler;
    }

    @Override
    public void setHandler(HttpHandler handler) {
      m_handler = handler;
    }

    @Override
    public String getPath() {
      return m_path;
    }

    @Override
    public HttpServer getServer() {
      return WebServer.this;
    }

    /**
     * An empty map that cannot be changed, where the JDK's context gives a map that keeps
     * attributes.
     */
    @Override
    public Map<String, Object> getAttributes() {
      return Collections.emptyMap();
    }

    /**
     * Filters cannot be added and none run, unlike the JDK's context, whose list can be changed.
     */
    @Override
    public List<Filter> getFilters() {
      return Collections.emptyList();
    }

    @Override
    public Authenticator setAuthenticator(Authenticator authenticator) {
      throw new UnsupportedOperationException("authenticators are not supported");
    }

    @Override
    public Authenticator getAuthenticator() {
      return null;
    }
  }

  private static final class Exchange extends HttpExchange {

    private final Socket m_socket;
    private final String[] m_requestLine;
    private final URI m_uri;
    private final Headers m_requestHeaders;
    private final Headers m_responseHeaders = new Headers();
    private final OutputStream m_out;
    private final Context m_context;
    private final InputStream m_in;
    private int m_code = -1;

    Exchange(Socket socket, String[] requestLine, URI uri, Headers requestHeaders, InputStream in, OutputStream out,
             Context context) {
      m_socket = socket;
      m_requestLine = requestLine;
      m_uri = uri;
      m_requestHeaders = requestHeaders;
      m_in = in;
      m_out = out;
      m_context = context;
    }

    /**
     * @param length the body's length; 0 when not known (the body ends with the connection), -1 for none
     */
    @Override
    public void sendResponseHeaders(int code, long length) throws IOException {
      m_code = code;
      if (length != 0) {
        m_responseHeaders.set("Content-Length", Long.toString(Math.max(0, length)));
      }
      m_responseHeaders.set("Connection", "close");
      writeHead(m_out, code, m_responseHeaders);
    }

    @Override
    public void close() {
      try (Socket socket = m_socket) {
        m_out.flush();
      } catch (IOException ignore) {
        // the client went away
      }
    }

    @Override
    public Headers getRequestHeaders() {
      return m_requestHeaders;
    }

    @Override
    public Headers getResponseHeaders() {
      return m_responseHeaders;
    }

    @Override
    public URI getRequestURI() {
      return m_uri;
    }

    @Override
    public String getRequestMethod() {
      return m_requestLine[0];
    }

    @Override
    public String getProtocol() {
      return m_requestLine[2];
    }

    @Override
    public HttpContext getHttpContext() {
      return m_context;
    }

    @Override
    public InputStream getRequestBody() {
      return m_in;
    }

    @Override
    public OutputStream getResponseBody() {
      return m_out;
    }

    /**
     * The streams are kept as they are, where the JDK's exchange puts the given ones in their
     * place.
     */
    @Override
    public void setStreams(InputStream in, OutputStream out) {
    }

    @Override
    public int getResponseCode() {
      return m_code;
    }

    @Override
    public InetSocketAddress getRemoteAddress() {
      return (InetSocketAddress) m_socket.getRemoteSocketAddress();
    }

    @Override
    public InetSocketAddress getLocalAddress() {
      return (InetSocketAddress) m_socket.getLocalSocketAddress();
    }

    @Override
    public Object getAttribute(String name) {
      return null;
    }

    /**
     * The value is dropped, and getAttribute always gives null, unlike the JDK's exchange, which
     * stores attributes.
     */
    @Override
    public void setAttribute(String name, Object value) {
    }

    @Override
    public HttpPrincipal getPrincipal() {
      return null;
    }
  }
}
