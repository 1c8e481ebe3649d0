/*
 * Registers the HttpURLConnection client under the httpurlconnection library name that
 * IdcHttpClient looks up, making a new client for the given config on each call.
 */
package oracle.stellent.ridc.protocol.http.httpurlconnection.impl;

import oracle.stellent.ridc.common.http.RIDCHttpClient;
import oracle.stellent.ridc.common.http.RIDCHttpClientProvider;
import oracle.stellent.ridc.common.http.utils.RIDCHttpConstants;
import oracle.stellent.ridc.protocol.http.IdcHttpClientConfig;

/**
 * Provides the RIDC HTTP client on {@link java.net.HttpURLConnection}.
 */
public final class HttpURLConnectionClientProvider implements RIDCHttpClientProvider {

  @Override
  public String getName() {
    // Must equal the enum constant's name for the lookup to succeed.
    return RIDCHttpConstants.HttpLibrary.httpurlconnection.name();
  }

  @Override
  public RIDCHttpClient createHttpClient(IdcHttpClientConfig clientConfig, boolean multiThreaded) {
    return new HttpURLConnectionClient(clientConfig);
  }
}
