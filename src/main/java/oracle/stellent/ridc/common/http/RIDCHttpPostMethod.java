package oracle.stellent.ridc.common.http;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.auth.Credentials;

/**
 * An HTTP POST request: a text body, a multipart body, or form parameters.
 */
public interface RIDCHttpPostMethod extends RIDCHttpMethod {

  void setRequestEntity(String content, String contentType, String encoding) throws UnsupportedEncodingException;

  /**
   * @param multipartParts the parts in the order they are sent
   */
  void setRequestEntity(List<RIDCHttpPart<?>> multipartParts, String encoding) throws IOException;

  void addParameter(String name, String value);

  void addLoginFormCredentials(IdcContext.LoginForm loginForm, Credentials.BasicCredentials credentials)
    throws UnsupportedEncodingException;
}
