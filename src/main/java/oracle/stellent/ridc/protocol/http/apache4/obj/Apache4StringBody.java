package oracle.stellent.ridc.protocol.http.apache4.obj;

import java.nio.charset.Charset;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.StringBody;

/**
 * A text field of a multipart request, as plain text in the given charset.
 */
public class Apache4StringBody extends StringBody {

  public Apache4StringBody(String text, Charset charset) {
    super(text, ContentType.create("text/plain", charset));
  }
}
