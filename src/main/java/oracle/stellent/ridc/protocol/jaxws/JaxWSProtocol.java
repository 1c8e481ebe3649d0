package oracle.stellent.ridc.protocol.jaxws;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.activation.DataHandler;
import javax.activation.DataSource;

import oracle.stellent.ridc.common.http.RIDCHttpPart;
import oracle.stellent.ridc.common.http.utils.Multipart;
import oracle.stellent.ridc.common.log.ILog;
import oracle.stellent.ridc.common.log.LogFactory;
import oracle.stellent.ridc.filter.IdcFilterManager;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.serialize.HdaBinderSerializer;
import oracle.stellent.ridc.protocol.ProtocolException;
import oracle.stellent.ridc.protocol.ServiceRequest;
import oracle.stellent.ridc.protocol.ServiceResponse;

/**
 * A service request in the JAX-WS form: the {@link DataSource} the request port sends (the binder as
 * HDA, or multipart when it has files), and the reader of the answer the connection got.
 */
public class JaxWSProtocol implements DataSource {

  private static final String ENCODING = "UTF-8";

  private final ILog m_log = LogFactory.getLog(JaxWSProtocol.class);
  private final ServiceRequest<JaxWSClientConnection> m_request;
  private final String m_boundary;

  public JaxWSProtocol(ServiceRequest<JaxWSClientConnection> request) {
    m_request = request;
    // The boundary is built from the request's log id, so each request gets its own. The writer
    // thread below is named with the same text.
    m_boundary = "RIDC-" + request.getServiceLog().getLogId();
  }

  /**
   * @return the filters of the client's manager
   */
  public IdcFilterManager getFilterManager() {
    return m_request.getClient().getClientManager().getFilterManager();
  }

  @Override
  public String getContentType() {
    // This must make the same files-or-not choice as getInputStream. If only one of them changed,
    // the body would no longer match the declared type.
    return m_request.getDataBinder().getFiles().isEmpty() ? "text/hda; charset=" + ENCODING
                                                          : "multipart/form-data; boundary=" + m_boundary;
  }

  /**
   * @return the HDA, or the multipart body written by a thread of its own as it is read
   */
  @Override
  public InputStream getInputStream() throws IOException {
    DataBinder binder = m_request.getDataBinder();
    if (binder.getFiles().isEmpty()) {
      return new ByteArrayInputStream(HdaBinderSerializer.serialize(binder).getBytes(StandardCharsets.UTF_8));
    }
    List<RIDCHttpPart<?>> parts = Multipart.getParts(binder, ENCODING);
    // The pipe holds this many bytes. The writer blocks until the reader drains them, and
    // PipedInputStream refuses a size of zero or less.
    int chunkSize = ((JaxWSClientConfig) m_request.getClient().getConfig()).getStreamingChunkSize();
    PipedInputStream in = new PipedInputStream(chunkSize);
    OutputStream out = new PipedOutputStream(in);
    // The multipart body is written on its own thread because one thread writing and reading the
    // same pipe blocks for good once the buffer is full.
    Thread writer = new Thread(new Runnable() {
      @Override
      public void run() {
        // on an error the pipe stays open, so that the reader fails when this thread has ended
        try {
          Multipart.write(out, parts, m_boundary);
          out.close();
        } catch (IOException e) {
          m_log.log("Multipart request of " + getName() + " not written", ILog.Level.ERROR, e);
        }
      }
    }, "RIDC JAX-WS " + m_boundary);
    // As a daemon, a writer stuck on a pipe that nobody reads does not keep the JVM running.
    writer.setDaemon(true);
    writer.start();
    return in;
  }

  @Override
  public OutputStream getOutputStream() throws IOException {
    // Only the request body is read from this source. Writing into it is refused.
    throw new IOException("read only");
  }

  @Override
  public String getName() {
    return m_request.getService();
  }

  /**
   * Reads the answer the connection got; its content type is the response's {@code Content-Type}.
   */
  public ServiceResponse getResponse() throws ProtocolException {
    DataHandler answer = m_request.getConnection().getResponse();
    Map<String, String> headers = new LinkedHashMap<String, String>();
    // The content type is the only header the response gets, taken from the data handler.
    headers.put("Content-Type", answer.getContentType());
    try {
      return new ServiceResponse(answer.getInputStream(), headers,
                                 m_request.getClient().getClientManager().getDataFactory(), null);
    } catch (IOException e) {
      // A failure to open the answer's stream reaches the caller as a ProtocolException.
      throw new ProtocolException(e);
    }
  }
}
