/*
 * Writes a multipart/form-data request body for HttpURLConnection, with the parts separated by a
 * random boundary chosen once per entity. The connection is first prepared with the Content-Type
 * and a streaming mode, and then the parts are written with that same boundary. log summarises the
 * parts without their file contents.
 */
package oracle.stellent.ridc.protocol.http.httpurlconnection.impl;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Formatter;
import java.util.List;
import java.util.UUID;

import oracle.stellent.ridc.common.http.RIDCHttpPart;
import oracle.stellent.ridc.common.http.utils.Multipart;
import oracle.stellent.ridc.model.TransferFile;
import oracle.stellent.ridc.protocol.http.IdcHttpClientConfig;

/**
 * A multipart/form-data body: of fixed length when every file's length is known, else chunked.
 */
final class MultipartEntity implements RequestEntity {

  private final List<RIDCHttpPart<?>> m_parts;
  /**
   * The same string goes into the Content-Type header and into the written body, so the two always
   * match.
   */
  private final String m_boundary = UUID.randomUUID().toString();

  MultipartEntity(List<RIDCHttpPart<?>> parts) {
    m_parts = parts;
  }

  @Override
  public void prepareOutBoundRequest(HttpURLConnection uc, IdcHttpClientConfig config) {
    uc.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + m_boundary);
    long length = Multipart.getContentLength(m_parts, m_boundary);
    // A negative length means the total size is unknown, so the body goes out in chunks of the
    // configured size instead.
    if (length >= 0) {
      uc.setFixedLengthStreamingMode(length);
    } else {
      uc.setChunkedStreamingMode(config.getChunkSize());
    }
  }

  @Override
  public void writeTo(OutputStream out) throws IOException {
    Multipart.write(out, m_parts, m_boundary);
  }

  @Override
  public void log(StringBuilder sb, Formatter f) {
    sb.append("Multipart data: \n");
    for (RIDCHttpPart<?> p : m_parts) {
      Object c = p.getContent();
      // File parts are logged by file name only; any other content is formatted through its
      // toString.
      f.format("  %s: %s%n", p.getName(), c instanceof TransferFile ? "file " + ((TransferFile) c).getFileName() : c);
    }
  }
}
