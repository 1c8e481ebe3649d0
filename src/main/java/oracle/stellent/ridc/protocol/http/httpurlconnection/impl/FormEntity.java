/*
 * Holds form fields as one url-encoded body. The text is built once, in the constructor, by encode
 * and wrapped in a US-ASCII StringEntity, which fits because url-encoded output is ASCII. The form
 * content type is set before the StringEntity prepares the connection. encode also builds GET
 * query strings.
 */
package oracle.stellent.ridc.protocol.http.httpurlconnection.impl;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Formatter;
import java.util.List;
import java.util.StringJoiner;

import oracle.stellent.ridc.common.util.NameValuePair;
import oracle.stellent.ridc.protocol.http.IdcHttpClientConfig;

/**
 * Form fields, url-encoded; passwords are left out of the log.
 */
final class FormEntity implements RequestEntity {

  private final List<NameValuePair> m_fields;
  private final StringEntity m_body;

  FormEntity(List<NameValuePair> fields) throws UnsupportedEncodingException {
    m_fields = fields;
    m_body = new StringEntity(encode(fields), "US-ASCII");
  }

  /** @return the pairs url-encoded in UTF-8 */
  static String encode(List<NameValuePair> pairs) {
    // Example: pairs (a b, x&y) and (c, é) give a+b=x%26y&c=%C3%A9. An empty list gives an empty
    // string, and a null name or value throws.
    StringJoiner sj = new StringJoiner("&");
    for (NameValuePair p : pairs) {
      sj.add(URLEncoder.encode(p.getName(), StandardCharsets.UTF_8) + "="
             + URLEncoder.encode(p.getValue(), StandardCharsets.UTF_8));
    }
    return sj.toString();
  }

  @Override
  public void prepareOutBoundRequest(HttpURLConnection uc, IdcHttpClientConfig config) throws IOException {
    uc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
    m_body.prepareOutBoundRequest(uc, config);
  }

  @Override
  public void writeTo(OutputStream out) throws IOException {
    m_body.writeTo(out);
  }

  @Override
  public void log(StringBuilder sb, Formatter f) {
    sb.append("Request form data: \n");
    for (NameValuePair p : m_fields) {
      // Any field whose name ends in password, in any letter case, such as userPassword, is
      // masked.
      f.format("  %s: %s%n", p.getName(), p.getName().toLowerCase().endsWith("password") ? "########" : p.getValue());
    }
  }
}
