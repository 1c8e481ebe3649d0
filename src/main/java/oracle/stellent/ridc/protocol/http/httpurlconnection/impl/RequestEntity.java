package oracle.stellent.ridc.protocol.http.httpurlconnection.impl;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Formatter;

import oracle.stellent.ridc.protocol.http.IdcHttpClientConfig;

/**
 * The body of a request: sets its headers and streaming mode before the connection is made,
 * then writes itself; {@code log} appends it to a request log ({@code f} formats into {@code sb}).
 */
public interface RequestEntity {

  void prepareOutBoundRequest(HttpURLConnection uc, IdcHttpClientConfig config) throws IOException;

  void writeTo(OutputStream out) throws IOException;

  void log(StringBuilder sb, Formatter f);
}
