// Stand-in for Oracle HTTPClient (not available here): HttpOutputStream, the body of a request,
// written after HTTPConnection.Post returned; the answer comes once it is closed.
package HTTPClient;

import java.io.IOException;
import java.io.OutputStream;

public class HttpOutputStream extends OutputStream {

  final int m_length;
  OutputStream m_out;

  /**
   * A body of unknown length, sent chunked while the connection has chunking on.
   */
  public HttpOutputStream() {
    this(-1);
  }

  public HttpOutputStream(int length) {
    m_length = length;
  }

  @Override
  public void write(int b) throws IOException {
    m_out.write(b);
  }

  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    m_out.write(b, off, len);
  }

  @Override
  public void close() throws IOException {
    m_out.close();
  }
}
