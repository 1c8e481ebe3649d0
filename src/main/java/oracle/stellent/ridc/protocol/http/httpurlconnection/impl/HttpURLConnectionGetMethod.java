/*
 * A GET: passes the verb to the shared method class and sends no body, because the inherited
 * getRequestEntity returns null.
 */
package oracle.stellent.ridc.protocol.http.httpurlconnection.impl;

import oracle.stellent.ridc.common.http.RIDCHttpGetMethod;

/**
 * An HTTP GET on a {@link java.net.HttpURLConnection}.
 */
public class HttpURLConnectionGetMethod extends HttpURLConnectionMethod implements RIDCHttpGetMethod {

  HttpURLConnectionGetMethod(String url, HttpURLConnectionClient client) {
    super("GET", url, client);
  }
}
