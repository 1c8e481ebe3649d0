package oracle.stellent.ridc.protocol;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.DataFactory;
import oracle.stellent.ridc.model.serialize.HdaBinderSerializer;

/**
 * The answer of the content server: a binder, or a stream such as a downloaded file, with the
 * headers that came with it. Closing it frees the connection it holds.
 */
public class ServiceResponse {

  public enum ResponseType {
    BINDER, STREAM
  }

  private final BufferedInputStream m_stream;
  private final Map<String, String> m_headers;
  private final DataFactory m_dataFactory;
  private Runnable m_onClose;
  private boolean m_closed;

  /**
   * @param headers the headers by their names as received
   * @param onClose run once when the response is closed
   */
  public ServiceResponse(InputStream stream, Map<String, String> headers, DataFactory dataFactory,
                         Runnable onClose) {
    m_stream = new BufferedInputStream(stream);
    m_headers = headers;
    m_dataFactory = dataFactory;
    m_onClose = onClose;
  }

  public ResponseType getResponseType() {
    byte[] start = HdaBinderSerializer.HEADER_START.getBytes(StandardCharsets.US_ASCII);
    byte[] read = new byte[start.length];
    try {
      m_stream.mark(start.length);
      int n = m_stream.readNBytes(read, 0, read.length);
      m_stream.reset();
      return n == read.length && Arrays.equals(start, read) ? ResponseType.BINDER : ResponseType.STREAM;
    } catch (IOException e) {
      return ResponseType.STREAM;
    }
  }

  /**
   * Reads the answer as a binder and closes the response.
   *
   * @throws ServiceException when the server answered a negative status code
   */
  public DataBinder getResponseAsBinder() throws IdcClientException {
    return getResponseAsBinder(true);
  }

  /**
   * Reads the answer as a binder and closes the response.
   *
   * @param checkStatus whether a negative status code throws a {@link ServiceException}
   */
  public DataBinder getResponseAsBinder(boolean checkStatus) throws IdcClientException {
    DataBinder binder;
    try {
      binder = HdaBinderSerializer.parse(m_stream, m_dataFactory);
    } finally {
      close();
    }
    String statusCode = binder.getLocal("StatusCode");
    if (checkStatus && statusCode != null && statusCode.trim().startsWith("-")) {
      throw new ServiceException(Integer.parseInt(statusCode.trim()), binder.getLocal("StatusMessage"), binder);
    }
    return binder;
  }

  /**
   * Adds an action that closing the response runs after those given before.
   */
  public synchronized void addCloseAction(Runnable action) {
    Runnable before = m_onClose;
    m_onClose = before == null ? action : new Runnable() {
      @Override
      public void run() {
        before.run();
        action.run();
      }
    };
  }

  public InputStream getResponseStream() {
    return m_stream;
  }

  /**
   * @param name the header's name as received
   */
  public String getHeader(String name) {
    return m_headers.get(name);
  }

  public Collection<String> getHeaderNames() {
    return m_headers.keySet();
  }

  public void close() {
    Runnable onClose;
    synchronized (this) {
      if (m_closed) {
        return;
      }
      m_closed = true;
      onClose = m_onClose;
    }
    try {
      m_stream.close();
    } catch (IOException ignore) {
      // the connection is released below
    }
    if (onClose != null) {
      onClose.run();
    }
  }
}
