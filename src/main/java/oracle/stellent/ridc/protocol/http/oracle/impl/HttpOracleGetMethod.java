/*
 * Sends an HTTP GET over the client's shared HTTPConnection, using the form data, headers and
 * redirect setting held by the inherited method fields, and logs request and response at TRACE
 * level. When the server answers 401 with a Basic challenge and the client holds basic credentials
 * for scope "any", execute registers Basic authorization for the challenged host, port and realm,
 * then runs itself once more. The retry flag allows one such retry for each instance.
 */
package oracle.stellent.ridc.protocol.http.oracle.impl;

import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.ModuleException;
import HTTPClient.NVPair;
import HTTPClient.ParseException;
import HTTPClient.URI;
import HTTPClient.Util;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Vector;

import oracle.stellent.ridc.RIDCCookie;
import oracle.stellent.ridc.common.http.RIDCHttpGetMethod;
import oracle.stellent.ridc.common.http.RIDCHttpHeader;
import oracle.stellent.ridc.common.log.ILog;
import oracle.stellent.ridc.common.log.LogFactory;
import oracle.stellent.ridc.common.util.ServiceLog;
import oracle.stellent.ridc.protocol.ProtocolException;

public class HttpOracleGetMethod extends HttpOracleMethod implements RIDCHttpGetMethod {
  private ILog m_log = LogFactory.getLog(HttpOracleGetMethod.class);

  /**
   * value is true when a new attempt was made with preemptive basic authentication
   */
  private boolean m_basicAuthRetry = false;

  /**
   * Package-private, so instances come from HttpOracleClient.getGetMethod, which passes itself as
   * the owning client.
   */
  HttpOracleGetMethod(URL url, HttpOracleClient httpOracleClient) {
    super(url, httpOracleClient);
  }

  @Override
  public int execute() throws ProtocolException, IOException {

    applyRequestConfig();

    NVPair[] form_data = new NVPair[m_formData.size()];
    form_data = m_formData.toArray(form_data);

    NVPair[] headers = new NVPair[m_headers.size()];
    headers = m_headers.toArray(headers);

    HTTPConnection con = getRidcClient().getDelegateObject();
    // The redirect module is added to or removed from the shared connection itself, so the choice
    // stays in force for later requests on that connection until another execute changes it.
    if (m_followRedirects) {
      con.addModule(redir_mod, 2);
    } else {
      con.removeModule(redir_mod);
    }

    try {
      // The same ID tags both the request and response log entries so they can be paired; without
      // a service log a fresh ID is derived from System.nanoTime().
      String logID = m_serviceLog != null ? m_serviceLog.getLogId() : ServiceLog.toId(System.nanoTime());
      logRequest(logID, m_url.getFile(), headers, form_data);

      // URL.getFile() gives the path plus any query string; host and port come from the
      // connection.
      m_response = con.Get(m_url.getFile(), form_data, headers);
      int statusCode = m_response.getStatusCode();
      logResponse(logID);

      // Example: the first call gets 401 with "Basic realm=..."; the flag is set and execute runs
      // again, now sending the stored Basic credentials. If the second call also gets 401, the
      // flag is already true, so that status is returned as-is. The flag is never reset.
      if (!m_basicAuthRetry && m_client.canBasicAuthenticate() && isBasicAuthChallenge(m_response)) {
        String realm = getWWWAuthenticateRealm(m_response);
        URI uri = m_response.getEffectiveURI();
        m_client.addBasicAuthorization(uri.getHost(), uri.getPort(), realm);
        m_basicAuthRetry = true;
        // Recursing re-applies the request config and rebuilds the form and header arrays before
        // sending again.
        return execute();
      }

      return statusCode;
    } catch (ModuleException exception) {
      throw new ProtocolException(exception);
    } catch (ParseException e) {
      throw new ProtocolException(e);
    }
  }

  private static boolean isBasicAuthChallenge(HTTPResponse response) throws IOException, ModuleException {
    if(response.getStatusCode() != 401) return false;

    String authHeader = response.getHeader("WWW-Authenticate");
    // The header must start with the exact, case-sensitive "Basic " including the trailing space;
    // any other scheme, such as Digest, is not treated as a Basic challenge.
    return authHeader != null && authHeader.startsWith("Basic ");
}

  private static String getWWWAuthenticateRealm(HTTPResponse response) throws ParseException, IOException, ModuleException {
    // Called only after isBasicAuthChallenge returned true, so the header is present. The scheme
    // prefix is stripped and the remaining parameters are parsed, so `Basic realm="idc"` yields
    // "idc".
    String authHeader = response.getHeader("WWW-Authenticate").substring("Basic ".length());
    Vector header = Util.parseHeader(authHeader, false);
    return Util.getElement(header, "realm").getValue();
  }

  //------------- Logging ----------------------- //

  private void logRequest(String logID, String dest, NVPair[] headers, NVPair[] formData) {
    if (m_log.isLogEnabled(ILog.Level.TRACE)) {
      StringBuilder sb = new StringBuilder();
      sb.append("GET ").append(dest).append("\n");

      sb.append("Client cookies: \n");
      for (RIDCCookie cookie : getRidcClient().getCookies()) {
        sb.append("  ").append(cookie.toString()).append("; domain=")
            .append(cookie.getDomain()).append("\n");
      }

      sb.append("Request headers: \n");
      for (int i = 0; i < headers.length; i++) {
        NVPair p = headers[i];
        sb.append("  ").append(p.getName()).append(": ").append(p.getValue());
        sb.append("\n");
      }


      sb.append("Request form data: \n");
      for (int i = 0; i < formData.length; i++) {
        NVPair p = formData[i];
        sb.append("  ").append(p.getName()).append(": ");
        // Values are masked when the trimmed, lower-cased name ends with "password", so
        // "userPassword" is logged as "########".
        sb.append(
            p.getName() != null
                && p.getName().trim().toLowerCase().endsWith("password") ?
                "########" : p.getValue());
        sb.append("\n");
      }
      m_log.log(String.format("[->]%s [STANDARD REQUEST]\n%s", logID, sb.toString()), ILog.Level.TRACE);
    }
  }

  private void logResponse(String logID) throws ProtocolException {
    // Response log
    if (m_log.isLogEnabled(ILog.Level.TRACE)) {
      StringBuilder sb = new StringBuilder();
      sb.append("GET response status: ").append(getStatusCode());
      sb.append(" ").append(getStatusLine()).append("\n");

      // A malformed URI only drops that log line, so logging cannot make the request fail.
      try {
        sb.append("URI: ").append(getURI()).append("\n");
      } catch (URISyntaxException e) {
        // ignore it.
      }

      sb.append("Client cookies: \n");
      for (RIDCCookie cookie : getRidcClient().getCookies()) {
        sb.append("  ").append(cookie.toString()).append("; domain=")
            .append(cookie.getDomain()).append("\n");
      }

      sb.append("Response headers: \n");
      for (RIDCHttpHeader h : getResponseHeaders()) {
        sb.append("  ").append(h.getName()).append(": ").append(h.getValue());
        sb.append("\n");
      }

      m_log.log(String.format("[<-]%s [RESPONSE]\n%s", logID, sb.toString()), ILog.Level.TRACE);
    }
  }
}
