package oracle.stellent.ridc.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * A file sent with a request: its stream, name, content type and length.
 */
public class TransferFile {

  private final File m_file;
  private final InputStream m_stream;
  private final String m_fileName;
  private final String m_contentType;
  private final long m_contentLength;

  public TransferFile(File file) {
    this(file, guessContentType(file.getName()));
  }

  public TransferFile(File file, String contentType) {
    m_file = file;
    m_stream = null;
    m_fileName = file.getName();
    m_contentType = contentType;
    m_contentLength = file.length();
  }

  /**
   * @param contentLength length in bytes, -1 when not known
   */
  public TransferFile(InputStream stream, String fileName, long contentLength, String contentType) {
    m_file = null;
    m_stream = stream;
    m_fileName = fileName;
    m_contentType = contentType;
    m_contentLength = contentLength;
  }

  /**
   * @return a stream of the content; a file gives a new stream each time
   */
  public InputStream getInputStream() throws IOException {
    return m_file != null ? new FileInputStream(m_file) : m_stream;
  }

  public String getFileName() {
    return m_fileName;
  }

  public String getContentType() {
    return m_contentType;
  }

  public long getContentLength() {
    return m_contentLength;
  }

  private static String guessContentType(String fileName) {
    String type = URLConnection.guessContentTypeFromName(fileName);
    return type != null ? type : "application/octet-stream";
  }
}
