package oracle.stellent.ridc.protocol.http.httpurlconnection.impl;

import java.io.IOException;
import java.io.InputStream;

/**
 * Gets the body of a response (null when there is none) before it is decompressed.
 */
public interface HttpURLConnectionListener {

  InputStream interpretResponseStream(InputStream stream) throws IOException;
}
