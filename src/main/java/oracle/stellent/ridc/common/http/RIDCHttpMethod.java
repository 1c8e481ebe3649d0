/*
 * Contract that each HTTP library's adapter implements for one request. Headers, parameters,
 * query, cookie policy, redirects, request config and service log are set on the request side;
 * execute sends it and returns the status code; the status, header and body getters then read the
 * response.
 */
package oracle.stellent.ridc.common.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import oracle.stellent.ridc.IdcRequestConfig;
import oracle.stellent.ridc.common.util.NameValuePair;
import oracle.stellent.ridc.common.util.ServiceLog;
import oracle.stellent.ridc.protocol.ProtocolException;

/**
 * An HTTP request of one library and, once executed, its response.
 */
public interface RIDCHttpMethod {

  void addRequestHeader(String name, String value);

  void setRequestHeader(String name, String value);

  InputStream getResponseBodyAsStream() throws IOException, ProtocolException;

  RIDCHttpHeader getResponseHeader(String headerName) throws ProtocolException;

  List<RIDCHttpHeader> getResponseHeaders() throws ProtocolException;

  int getStatusCode() throws ProtocolException;

  String getStatusLine() throws ProtocolException;

  /**
   * getURI declares URISyntaxException, so callers must handle a URI that does not parse.
   */
  URI getURI() throws URISyntaxException;

  void releaseConnection();

  void setCookiePolicy(String cookiePolicy);

  void setFollowRedirects(boolean followRedirects);

  void setParameter(String param, String value);

  void setQueryString(List<NameValuePair> nvpairList);

  RIDCHttpClient getRidcClient();

  /**
   * @return the status code of the response
   */
  int execute() throws IOException, ProtocolException;

  void setServiceLog(ServiceLog serviceLog);

  void setRequestConfig(IdcRequestConfig requestConfig);
}
