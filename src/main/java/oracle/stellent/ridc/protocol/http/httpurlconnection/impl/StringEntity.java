package oracle.stellent.ridc.protocol.http.httpurlconnection.impl;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Formatter;

import oracle.stellent.ridc.protocol.http.IdcHttpClientConfig;

/**
 * This class represents entity of the request as String. It covers the simple case when entity of the request is simple String.
 */
public final class StringEntity implements RequestEntity {
  private final String content;
  private final byte[] data;

  /**
   * Creates entity of the request as string.
   * @param content specified string that represents entity of this request.
   * @param encoding specified character encoding used to convert string into byte array. 
   * @throws UnsupportedEncodingException if <code>encoding</code> is not supported. 
   */
  StringEntity(String content, String encoding) throws UnsupportedEncodingException {
    this.content = content;
    this.data = content.getBytes(encoding);
  }

  @Override
  public void prepareOutBoundRequest(HttpURLConnection uc, IdcHttpClientConfig config) throws IOException {
    uc.setFixedLengthStreamingMode(data.length);
  }

  @Override
  public void writeTo(OutputStream out) throws IOException {
    out.write(data);
  }

  @Override
  public void log(StringBuilder sb, Formatter f) {
    sb.append("Request data: \n");
    sb.append(content).append('\n');
  }

}
