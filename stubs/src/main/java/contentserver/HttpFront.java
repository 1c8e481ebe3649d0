// Stand-in for the Oracle WebCenter Content server (not available here): its HTTP front,
// /cs/idcplg, with Basic authentication and JSESSIONID sessions.
package contentserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.TransferFile;
import oracle.stellent.ridc.model.serialize.HdaBinderSerializer;

/**
 * The HTTP front: the request binder from the query string and the body; the user from Basic
 * credentials or the session cookie. Bad credentials, and an anonymous request refused for want of
 * access, answer 401 with a Basic challenge.
 */
final class HttpFront implements HttpHandler {

  static final String SESSION_COOKIE = "JSESSIONID";

  private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
  private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
  private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");
  private static final Pattern CONTENT_TYPE = Pattern.compile("(?i)content-type:\\s*([^\r\n]+)");

  private final ContentServer m_server;

  HttpFront(ContentServer server) {
    m_server = server;
  }

  @Override
  public void handle(HttpExchange exchange) throws IOException {
    try {
      Headers headers = exchange.getRequestHeaders();
      DataBinder request = readBinder(headers.getFirst("Content-Type"), exchange.getRequestURI().getRawQuery(),
                                      exchange.getRequestBody());
      ContentServer.Session session = m_server.findSession(cookie(headers, SESSION_COOKIE));
      String user = session == null ? null : session.getUser();
      String[] credentials = basicCredentials(headers.getFirst("Authorization"));
      ContentServer.Answer answer = null;
      if (credentials != null) {
        user = credentials[0];
        if (credentials.length < 2 || !m_server.authenticate(user, credentials[1].toCharArray())) {
          user = null;
          answer = Services.refused(request.getLocal("IdcService"), ContentServer.ANONYMOUS);
        } else if (session == null || !user.equals(session.getUser())) {
          session = m_server.openSession(user);
          exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session.getId() + "; Path=/");
        }
      }
      if (answer == null) {
        answer = m_server.service(request, user, session);
      }
      int code = 200;
      if (user == null && answer.getStatusCode() == -18) {
        code = 401;
        exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"WebCenter Content\"");
      }
      for (Map.Entry<String, String> header : answer.getHeaders().entrySet()) {
        exchange.getResponseHeaders().add(header.getKey(), header.getValue());
      }
      byte[] body = answer.getBody();
      exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
      exchange.getResponseBody().write(body);
    } finally {
      exchange.close();
    }
  }

  /** The user and password of a Basic Authorization header (no password without a colon), or null. */
  static String[] basicCredentials(String authorization) {
    return authorization == null || !authorization.startsWith("Basic ") ? null
      : new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
  }

  /** The value of a cookie in the request's Cookie header, or null. */
  static String cookie(Headers headers, String name) {
    String cookies = headers.getFirst("Cookie");
    for (String cookie : cookies == null ? new String[0] : cookies.split(";")) {
      if (cookie.trim().startsWith(name + "=")) {
        return cookie.trim().substring(name.length() + 1);
      }
    }
    return null;
  }

  /**
   * Reads a request binder: the fields of the query string (may be null), then the body: HDA (by
   * its start), {@code multipart/form-data} (string fields to local data, file fields to files) or
   * a form.
   */
  public static DataBinder readBinder(String contentType, String query, InputStream body) throws IOException {
    byte[] data = body.readAllBytes();
    boolean hda = new String(data, 0, Math.min(data.length, 5), StandardCharsets.ISO_8859_1)
                    .equals(HdaBinderSerializer.HEADER_START);
    DataBinder binder;
    try {
      binder = hda ? HdaBinderSerializer.parse(new ByteArrayInputStream(data), ContentServer.FACTORY)
                   : ContentServer.FACTORY.createDataBinder();
    } catch (IdcClientException e) {
      throw new IOException(e);
    }
    readForm(query, binder);
    Matcher boundary = BOUNDARY.matcher(contentType == null ? "" : contentType);
    if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data") && boundary.find()) {
      readMultipart(data, ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1), binder);
    } else if (!hda) {
      readForm(new String(data, StandardCharsets.UTF_8), binder);
    }
    return binder;
  }

  private static void readForm(String form, DataBinder binder) {
    for (String field : form == null || form.isEmpty() ? new String[0] : form.split("&")) {
      int idx = field.indexOf('=');
      if (idx > 0) {
        binder.putLocal(URLDecoder.decode(field.substring(0, idx), StandardCharsets.UTF_8),
                        URLDecoder.decode(field.substring(idx + 1), StandardCharsets.UTF_8));
      }
    }
  }

  /** Reads the parts; each starts after a delimiter (CRLF, "--", the boundary), the first without the CRLF. */
  private static void readMultipart(byte[] body, byte[] delimiter, DataBinder binder) {
    byte[] data = new byte[body.length + 2];
    data[0] = '\r';
    data[1] = '\n';
    System.arraycopy(body, 0, data, 2, body.length);
    byte[] headerEnd = { '\r', '\n', '\r', '\n' };
    int at = indexOf(data, delimiter, 0);
    while (at >= 0 && data.length > at + delimiter.length + 1 && data[at + delimiter.length] != '-') {
      int start = indexOf(data, headerEnd, at + delimiter.length);
      String head = new String(data, at + delimiter.length, start - at - delimiter.length, StandardCharsets.UTF_8);
      start += headerEnd.length;
      at = indexOf(data, delimiter, start);
      byte[] content = Arrays.copyOfRange(data, start, at);
      Matcher name = NAME.matcher(head);
      Matcher fileName = FILE_NAME.matcher(head);
      Matcher type = CONTENT_TYPE.matcher(head);
      if (!name.find()) {
        continue;
      }
      if (fileName.find()) {
        binder.addFile(name.group(1), new TransferFile(new ByteArrayInputStream(content), fileName.group(1),
                                                       content.length, type.find() ? type.group(1).trim() : null));
      } else {
        binder.putLocal(name.group(1), new String(content, StandardCharsets.UTF_8));
      }
    }
  }

  private static int indexOf(byte[] data, byte[] pattern, int from) {
    outer:
    for (int i = from; i <= data.length - pattern.length; i++) {
      for (int j = 0; j < pattern.length; j++) {
        if (data[i + j] != pattern[j]) {
          continue outer;
        }
      }
      return i;
    }
    return -1;
  }
}
