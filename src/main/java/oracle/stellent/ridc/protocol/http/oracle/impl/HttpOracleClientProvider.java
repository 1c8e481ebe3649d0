/*
 * Supplies the HTTP client backed by the Oracle http library, registered under the name of the
 * oracle HttpLibrary constant.
 */
package oracle.stellent.ridc.protocol.http.oracle.impl;

import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.common.http.RIDCHttpClient;
import oracle.stellent.ridc.common.http.RIDCHttpClientProvider;
import oracle.stellent.ridc.common.http.utils.RIDCHttpConstants;
import oracle.stellent.ridc.protocol.http.IdcHttpClientConfig;

/**
 * Implementation of RIDCHttpClientProvider for client based on Oracle http library
 */
public final class HttpOracleClientProvider implements RIDCHttpClientProvider {

  @Override
  public String getName() {
    return RIDCHttpConstants.HttpLibrary.oracle.name();
  }

  @Override
  public RIDCHttpClient createHttpClient(IdcHttpClientConfig config, boolean multithreaded) throws IdcClientException {
    // Each call builds a fresh client from config alone, whatever the multithreaded value.
    return new HttpOracleClient(config);
  }
}
