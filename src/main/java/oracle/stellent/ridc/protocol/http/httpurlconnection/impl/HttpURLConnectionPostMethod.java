/*
 * Builds the body of a POST sent over a java.net.HttpURLConnection. Callers either add name-value
 * form parameters or set one text or multipart entity. When the request is sent, getRequestEntity
 * picks which of the two the connection writes, and any added form parameter wins over a set
 * entity.
 */
package oracle.stellent.ridc.protocol.http.httpurlconnection.impl;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.auth.Credentials;
import oracle.stellent.ridc.common.http.RIDCHttpPart;
import oracle.stellent.ridc.common.http.RIDCHttpPostMethod;
import oracle.stellent.ridc.common.util.NameValuePair;

/**
 * An HTTP POST on a {@link java.net.HttpURLConnection}: form parameters when any are added,
 * else the text or multipart body that was set.
 */
public class HttpURLConnectionPostMethod extends HttpURLConnectionMethod implements RIDCHttpPostMethod {

  private final List<NameValuePair> m_formData = new ArrayList<>();
  private RequestEntity m_entity;

  HttpURLConnectionPostMethod(String url, HttpURLConnectionClient client) {
    super("POST", url, client);
  }

  @Override
  RequestEntity getRequestEntity() throws UnsupportedEncodingException {
    // Once any form parameter has been added, the set entity is ignored and a new FormEntity is
    // built from the current list on each call. With no parameters and no entity set, the result
    // is null.
    return m_formData.isEmpty() ? m_entity : new FormEntity(m_formData);
  }

  @Override
  public void setRequestEntity(String content, String contentType, String encoding)
    throws UnsupportedEncodingException {
    m_entity = new StringEntity(content, encoding);
    // The header names the encoding, e.g. content type text/xml with encoding UTF-8 gives
    // "text/xml; charset=UTF-8".
    setRequestHeader("Content-Type", contentType + "; charset=" + encoding);
  }

  @Override
  public void setRequestEntity(List<RIDCHttpPart<?>> multipartParts, String encoding) {
    // The encoding argument is not used here; MultipartEntity sets its own Content-Type, with the
    // boundary, when the connection is prepared.
    m_entity = new MultipartEntity(multipartParts);
  }

  @Override
  public void addParameter(String name, String value) {
    m_formData.add(new NameValuePair(name, value));
  }

  @Override
  public void addLoginFormCredentials(IdcContext.LoginForm loginForm, Credentials.BasicCredentials credentials) {
    addParameter(loginForm.getUsernameField(), credentials.getUserName());
    // The password char array becomes a String so that it can travel as an ordinary form
    // parameter.
    addParameter(loginForm.getPasswordField(), new String(credentials.getPassword()));
  }
}
