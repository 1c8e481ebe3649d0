/*
 * Builds and sends an HTTP POST through the Apache HttpClient 4 API, with the body set in one of
 * three ways: a string entity, a multipart entity built from RIDC parts, or URL-encoded form data
 * gathered by addParameter. Form data is kept in m_formData and only becomes the entity inside
 * execute, so it replaces any entity set earlier. logRequest writes a TRACE dump of the URI, the
 * client's cookies, the headers and the body, and masks form values whose names end in "password".
 */
package oracle.stellent.ridc.protocol.http.apache4.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.RIDCCookie;
import oracle.stellent.ridc.auth.Credentials;
import oracle.stellent.ridc.common.http.RIDCHttpPart;
import oracle.stellent.ridc.common.http.RIDCHttpPostMethod;
import oracle.stellent.ridc.common.log.ILog;
import oracle.stellent.ridc.common.log.LogFactory;
import oracle.stellent.ridc.common.util.StreamUtil;
import oracle.stellent.ridc.model.TransferFile;
import oracle.stellent.ridc.protocol.http.apache4.obj.Apache4InputStreamBody;
import oracle.stellent.ridc.protocol.http.apache4.obj.Apache4StringBody;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

public class HttpApache4PostMethod extends HttpApache4Method<HttpPost>
  implements RIDCHttpPostMethod {

  private ILog m_log = LogFactory.getLog(HttpApache4PostMethod.class);

  // Extra data specified to be sent as form data.
  protected List<NameValuePair> m_formData = new ArrayList<NameValuePair>();

  /**
   * HttpPost parses the URL here, so a malformed URL fails at construction rather than at execute.
   */
  public HttpApache4PostMethod(String url, HttpApache4Client httpApache4Client) {
    method = new HttpPost(url);
    this.httpClient = httpApache4Client;
  }

  /**
   * Set the request entity as a string with the specified encoding.
   *
   * @param content The string content.
   * @param contentType Content type; not applied by this implementation.
   * @param encoding Optional encoding to apply when converting the string into bytes.
   * @throws java.io.UnsupportedEncodingException
   */
  @Override
  public void setRequestEntity(String content, String contentType, String encoding)
    throws UnsupportedEncodingException {
    // The charset given here ends up in the entity's Content-Type header, which logRequest later
    // parses to decode the body for the trace.
    StringEntity stringEntity = new StringEntity(content, encoding);
    method.setEntity(stringEntity);
  }

  /**
   * Set the request entity as a file/post.
   *
   * @param multipartParts
   * @param encoding
   * @throws IOException
   */
  @Override
  public void setRequestEntity(List<RIDCHttpPart<?>> multipartParts, String encoding)
    throws IOException {

    // Charset.forName fails on a null or unknown encoding before any part is added; the null
    // boundary lets the library generate one.
    MultipartEntity multipartEntity =
      new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null,
                                   Charset.forName(encoding));

    // Parts are added in list order, and a part of any other type adds nothing to the body.
    for (RIDCHttpPart<?> p : multipartParts) {
      if (RIDCHttpPart.PartType.STRING == p.getType()) {
        StringBody stringBody =
          new Apache4StringBody((String) p.getContent(),
                                            Charset.forName(p.getEncoding()));
        multipartEntity.addPart(p.getName(), stringBody);
      } else if (RIDCHttpPart.PartType.TRANSFERFILE == p.getType()) {
        // The file's stream is only wrapped here; its bytes are read when the entity is written
        // during execute.
        TransferFile file = (TransferFile) p.getContent();
        InputStreamBody inputStreamBody =
          new Apache4InputStreamBody(file.getInputStream(),
                                                 file.getContentType(),
                                                 file.getFileName(),
                                                 p.getEncoding());
        multipartEntity.addPart(p.getName(), inputStreamBody);
      }
    }

    method.setEntity(multipartEntity);
  }

  /**
   * Add a string field key-value pair.
   *
   * @param name
   * @param value
   */
  @Override
  public void addParameter(String name, String value) {
    // This recreates the list if the field was set to null, because the field initializer alone
    // does not guarantee it.
    if (m_formData == null) {
      m_formData = new ArrayList<NameValuePair>();
    }
    // Repeated names are kept, so adding "a" twice sends both pairs in the order they were added.
    m_formData.add(new BasicNameValuePair(name, value));
  }

  /**
   * Adds login form credentials to this post method.
   *
   * @param loginForm
   * @param credentials
   */
  @Override
  public void addLoginFormCredentials(IdcContext.LoginForm loginForm,
                                              Credentials.BasicCredentials credentials)
    throws UnsupportedEncodingException {

    addParameter(loginForm.getUsernameField(), credentials.getUserName());
    // The password char array becomes a String so it can travel as an ordinary form field, and
    // logRequest masks it only if the field name ends in "password".
    addParameter(loginForm.getPasswordField(), new String(credentials.getPassword()));
  }

  @Override
  public int execute() throws IOException {
    // Once any parameter exists, the form entity replaces a string or multipart entity set
    // earlier; for example, setRequestEntity("x", ...) followed by addParameter("a", "1") sends
    // "a=1". With an empty list, the earlier entity stays.
    if (m_formData != null && m_formData.size() > 0) {
      UrlEncodedFormEntity entity = new UrlEncodedFormEntity(m_formData, "UTF-8");
      method.setEntity(entity);
    }
    return super.execute();
  }

  @Override
  protected void logRequest(String logID, HttpPost method) {
    // The whole log text is built only when TRACE is enabled, so the cost is skipped otherwise.
    if (m_log.isLogEnabled(ILog.Level.TRACE)) {
      StringBuilder sb = new StringBuilder();
      sb.append("POST ");
      try {
        sb.append(getURI());
      } catch (URISyntaxException e) {
        // leave the URI out of the log
      }
      sb.append("\n");
      sb.append("Client cookies: \n");
      for (RIDCCookie cookie : getRidcClient().getCookies()) {
        sb.
          append("  ").
          append(cookie.toString()).append("; domain=").append(cookie.getDomain()).append("\n");
      }
      sb.append("Request headers: \n");
      for (Header h : method.getAllHeaders()) {
        sb.append("  ").append(h.getName()).append(": ").append(h.getValue());
        sb.append("\n");
      }
      HttpEntity entity = method.getEntity();
      if (entity != null) {
        // UrlEncodedFormEntity is a subclass of StringEntity, so it must be tested before the
        // StringEntity branch; a multipart body is not dumped, only its headers.
        if (entity instanceof MultipartEntity) {
          m_log.log(String.format("[->]%s [MULTIPART REQUEST]\n%s", logID, sb.toString()), ILog.Level.TRACE);
        } else if (entity instanceof UrlEncodedFormEntity) {
          sb.append("Request form data: \n");
          for (NameValuePair p : m_formData) {
            sb.append("  ").append(p.getName()).append(": ");
            // The name is trimmed and lower-cased before the test, so "User Password " prints
            // "########" in place of its value.
            sb.append(
              p.getName() != null && p.getName().trim().toLowerCase().endsWith("password") ?
              "########" : p.getValue());
            sb.append("\n");
          }
          m_log.log(String.format("[->]%s [STANDARD REQUEST]\n%s", logID, sb.toString()), ILog.Level.TRACE);
        } else if (entity instanceof StringEntity) {
          sb.append("Request data: \n");
          StringEntity data = (StringEntity) entity;
          // For "text/plain; charset=ISO-8859-1" the substring after "; charset=" gives
          // "ISO-8859-1"; without that marker UTF-8 is assumed.
          String contentType = data.getContentType().getValue();
          String charset = "UTF-8";
          int idx = contentType.indexOf("; charset=");
          if (idx != -1) {
            charset = contentType.substring(idx + "; charset=".length());
          }
          try {
            // StringEntity returns a fresh stream over its bytes, so reading it here does not use
            // up the body that is sent.
            InputStream is = data.getContent();
            String content = StreamUtil.getStringFromStream(is, charset);
            sb.append(content).append("\n");
          } catch (IOException ignore) {
          }
          m_log.log(String.format("[->]%s [STANDARD REQUEST]\n%s", logID, sb.toString()), ILog.Level.TRACE);
        }
      } else {
        // With no entity, only the URI, cookies and headers are logged.
        m_log.log(String.format("[->]%s [STANDARD REQUEST]\n%s", logID, sb.toString()), ILog.Level.TRACE);
      }
    }
  }
}
