/*
 * Wraps an open HttpURLConnection to expose its status, URI, headers and body. The constructor
 * copies the response headers into a case-insensitive multimap, which later drives decompression
 * and the authentication-challenge checks. getInputStream picks the normal or error stream by
 * status code, passes it through the listener's interpretResponseStream, then unwraps gzip or
 * deflate per Content-Encoding. It never returns null. release disconnects the underlying
 * connection.
 */
package oracle.stellent.ridc.protocol.http.httpurlconnection.impl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import oracle.stellent.ridc.common.http.utils.collection.MultivaluedMap;
import oracle.stellent.ridc.common.http.utils.collection.StringKeyIgnoreCaseMultivaluedMap;

/**
 * Manages response input stream and response headers
 */
final class Response {

  private final HttpURLConnection uc;
  private final HttpURLConnectionListener connectionManager;
  
  Response(HttpURLConnection uc, HttpURLConnectionListener connectionManager) throws IOException {
    this.uc = uc;
    this.connectionManager = connectionManager;
    // The headers field is declared below, but its initializer runs before this constructor body,
    // so it is already an empty map here.
    headers.putAll(uc.getHeaderFields());
    // HttpURLConnection reports the status line under a null key, so removing that key leaves only
    // named headers.
    headers.remove(null); // response status line 
  }

  final MultivaluedMap<String, String> headers = new StringKeyIgnoreCaseMultivaluedMap<>();

  InputStream getInputStream() throws IOException {
    // Codes of 400 and above, such as 404 or 500, read the error stream instead, since
    // getInputStream throws for them.
    InputStream stream = uc.getResponseCode() < 400 ? uc.getInputStream() : uc.getErrorStream();
    stream = connectionManager.interpretResponseStream(stream);
    stream = decompress(stream);
    // The error stream can be null when there is no body, so an empty stream is returned and
    // callers need no null check.
    return stream != null ? stream : new ByteArrayInputStream(new byte[0]);
  }

  private InputStream decompress(InputStream in) throws IOException {
    // Matching is exact and case-sensitive, so any other encoding, or none, returns the stream
    // unchanged.
    String contentEncoding = headers.getFirst("Content-Encoding");
    if (in == null)
      return null;
    if ("gzip".equals(contentEncoding))
      return new GZIPInputStream(in);
    if("deflate".equals(contentEncoding))
      return new InflaterInputStream(in);

    return in;
  }

  int getStatusCode() throws IOException {
    return uc.getResponseCode();
  }

  String getStatusLine() throws IOException {
    return uc.getResponseMessage();
  }

  URI getURI() throws URISyntaxException {
    return uc.getURL().toURI();
  }

  boolean hasBasicAuthChallenge() {
    List<String> challenges = headers.get("WWW-Authenticate");
    if (challenges != null) {
      for (String challenge : challenges)
        if (isBasicAuthChallenge(challenge))
          return true;
    }
    return false;
  }

  /**
   * Determines whether WWW-Authenticate response header value announces basic authentication scheme.
   * @param challenge challenge header
   * @return true if value of header WWW-Authenticate announces basic authentication scheme, false otherwise
   */
  private static boolean isBasicAuthChallenge(String challenge) {
    if (challenge == null)
      return false;
    challenge = challenge.trim();
    // Checks the current scheme, then recurses on the text after the first comma. For example,
    // "Negotiate, Basic realm=x" fails on Negotiate, then recurses on " Basic realm=x", which is
    // trimmed and matches. A trailing comma ends the search with false.
    if(challenge.toUpperCase(Locale.US).startsWith("BASIC"))
      return true;
    int comma = challenge.indexOf(',');
    if (comma >= 0 && comma +1<challenge.length())
      return isBasicAuthChallenge(challenge.substring(comma+1));
    return false;
  }
  boolean hasBearerTokenAuthChallenge() {
    List<String> challenges = headers.get("WWW-Authenticate");
    if (challenges != null) {
      for (String challenge : challenges)
        if (isBearerTokenAuthChallenge(challenge))
          return true;
    }
    return false;
  }

  /**
   * Determines whether WWW-Authenticate response header value announces bearer token authentication scheme.
   * @param challenge challenge header
   * @return true if value of header WWW-Authenticate announces bearer token authentication scheme, false otherwise
   */
  private static boolean isBearerTokenAuthChallenge(String challenge) {
    if (challenge == null)
      return false;
    challenge = challenge.trim();
    // Uses the same prefix-then-comma recursion as the basic check, with the BEARER prefix.
    if(challenge.toUpperCase(Locale.US).startsWith("BEARER"))
      return true;
    int comma = challenge.indexOf(',');
    if (comma >= 0 && comma +1<challenge.length())
      return isBearerTokenAuthChallenge(challenge.substring(comma+1));
    return false;
  }
  void release() {
    uc.disconnect();
  }
}
