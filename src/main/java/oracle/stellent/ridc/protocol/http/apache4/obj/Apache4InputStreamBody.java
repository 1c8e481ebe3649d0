package oracle.stellent.ridc.protocol.http.apache4.obj;

import java.io.InputStream;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.InputStreamBody;

/**
 * A file of a multipart request, whose file name is written in the given charset.
 */
public class Apache4InputStreamBody extends InputStreamBody {

  private final String m_encoding;

  public Apache4InputStreamBody(InputStream in, String mimeType, String fileName, String encoding) {
    super(in, ContentType.create(mimeType), fileName);
    m_encoding = encoding;
  }

  @Override
  public String getCharset() {
    return m_encoding;
  }
}
