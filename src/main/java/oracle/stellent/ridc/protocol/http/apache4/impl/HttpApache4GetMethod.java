/*
 * Wraps an Apache HttpGet for the given URL and binds it to the client that runs it; the rest
 * comes from HttpApache4Method.
 */
package oracle.stellent.ridc.protocol.http.apache4.impl;

import oracle.stellent.ridc.common.http.RIDCHttpGetMethod;

import org.apache.http.client.methods.HttpGet;

/**
 * Apache implementation of the http GET method.
 */
public class HttpApache4GetMethod extends HttpApache4Method<HttpGet> implements RIDCHttpGetMethod {

  public HttpApache4GetMethod(String url, HttpApache4Client httpApache4Client) {
    method = new HttpGet(url);
    this.httpClient = httpApache4Client;
  }
}
