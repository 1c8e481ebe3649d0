// Stand-in for Oracle HTTPClient (not available here): HTTPResponse, the answer to a request of an
// HTTPConnection, made through java.net.HttpURLConnection. The request is sent when the answer is
// first needed (a streamed body is written and closed before that); a 401 Basic challenge is
// answered once from the context's stored authorizations, when the body can be sent again.
package HTTPClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HTTPResponse {

  private final HTTPConnection m_con;
  private final String m_method;
  private final URL m_url;
  private final byte[] m_data;
  private final NVPair[] m_headers;
  private final boolean m_streamed;
  private final List<HTTPClientModule> m_modules = new ArrayList<HTTPClientModule>();
  private String m_authorization;
  private HttpURLConnection m_conn;
  private Map<String, List<String>> m_fields;

  HTTPResponse(HTTPConnection con, String method, String file, byte[] data, NVPair[] headers,
      HttpOutputStream stream) throws IOException, ModuleException {
    m_con = con;
    m_method = method;
    m_url = new URL(con.m_server, file);
    m_data = data;
    m_headers = headers;
    m_streamed = stream != null;
    for (Class<?> module : con.m_modules) {
      try {
        m_modules.add((HTTPClientModule) module.getDeclaredConstructor().newInstance());
      } catch (ReflectiveOperationException e) {
        throw new ModuleException("Cannot create module " + module.getName() + ": " + e);
      }
    }
    m_authorization = AuthorizationInfo.authorize(m_url, null, con.getContext());
    if (m_streamed) {
      open();
      if (stream.m_length >= 0) {
        m_conn.setFixedLengthStreamingMode(stream.m_length);
      } else if (con.m_chunking) {
        m_conn.setChunkedStreamingMode(con.m_chunkSize);
      }
      stream.m_out = m_conn.getOutputStream();
    }
  }

  public int getStatusCode() throws IOException, ModuleException {
    return answer().getResponseCode();
  }

  public String getReasonLine() throws IOException, ModuleException {
    return answer().getResponseMessage();
  }

  /**
   * @return the header's values joined by ", ", or null
   */
  public String getHeader(String name) throws IOException, ModuleException {
    answer();
    List<String> values = m_fields.get(name);
    return values == null ? null : String.join(", ", values);
  }

  public Enumeration<String> listHeaders() throws IOException, ModuleException {
    answer();
    return Collections.enumeration(m_fields.keySet());
  }

  /**
   * @return the body; for a status of 400 or more, the error body
   */
  public InputStream getInputStream() throws IOException, ModuleException {
    HttpURLConnection conn = answer();
    if (conn.getResponseCode() < 400) {
      return conn.getInputStream();
    }
    InputStream error = conn.getErrorStream();
    return error == null ? InputStream.nullInputStream() : error;
  }

  /**
   * @return the address that answered, after any redirects
   */
  public URI getEffectiveURI() throws IOException, ModuleException {
    return new URI(answer().getURL());
  }

  private synchronized HttpURLConnection answer() throws IOException {
    while (m_fields == null) {
      if (m_conn == null) {
        open();
        if (m_data != null) {
          try (OutputStream out = m_conn.getOutputStream()) {
            out.write(m_data);
          }
        }
      }
      int status = m_conn.getResponseCode();
      Map<String, List<String>> fields = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
      m_conn.getHeaderFields().forEach((name, values) -> {
        if (name != null) {
          fields.put(name, values);
        }
      });
      for (HTTPClientModule module : m_modules) {
        module.responseHandler(m_con, m_conn.getURL(), fields);
      }
      String authorization = status != 401 || m_streamed ? null
          : AuthorizationInfo.authorize(m_url, m_conn.getHeaderField("WWW-Authenticate"), m_con.getContext());
      if (authorization != null && !authorization.equals(m_authorization)) {
        m_authorization = authorization;
        m_conn.disconnect();
        m_conn = null;
      } else {
        m_fields = fields;
      }
    }
    return m_conn;
  }

  private void open() throws IOException {
    List<NVPair> headers = new ArrayList<NVPair>(Arrays.asList(m_headers));
    if (m_authorization != null) {
      headers.add(new NVPair("Authorization", m_authorization));
    }
    for (HTTPClientModule module : m_modules) {
      module.requestHandler(m_con, m_url, headers);
    }
    m_conn = (HttpURLConnection) m_url.openConnection(m_con.m_proxy);
    m_conn.setRequestMethod(m_method);
    m_conn.setDoOutput("POST".equals(m_method));
    // Redirects are followed only when RedirectionModule was added, since in this stub a
    // connection starts with no modules, unlike HTTPClient, whose HTTPConnection starts with its
    // default modules, RedirectionModule among them.
    m_conn.setInstanceFollowRedirects(m_con.m_modules.contains(RedirectionModule.class));
    m_conn.setReadTimeout(m_con.m_timeout);
    m_conn.setConnectTimeout(m_con.m_connectionTimeout);
    m_conn.setAllowUserInteraction(m_con.m_allowUserInteraction);
    for (NVPair header : headers) {
      m_conn.addRequestProperty(header.getName(), header.getValue());
    }
    m_con.m_open.add(m_conn);
  }
}
