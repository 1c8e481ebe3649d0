package oracle.stellent.ridc.protocol.http.apache4.impl;

import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.common.http.RIDCHttpClient;
import oracle.stellent.ridc.common.http.RIDCHttpClientProvider;
import oracle.stellent.ridc.common.http.utils.RIDCHttpConstants;
import oracle.stellent.ridc.protocol.http.IdcHttpClientConfig;

/**
 * Apache 4 RIDC HTTP client provider.
 */
final public class HttpApache4ClientProvider implements RIDCHttpClientProvider {

  /**
   * @return Returns the library enum constant that this provider handles so that the factory can
   * associate this provider with library constants.
   */
  @Override
  public String getName() {
    return RIDCHttpConstants.HttpLibrary.apache4.name();
  }

  /**
   * Create the RIDC compliant Apache HTTP client.
   *
   * @param clientConfig An HTTP client configuration object where various properties can be
   * queried.
   * @return A RIDC compliant http client.
   * @throws IdcClientException
   */
  @Override
  public RIDCHttpClient createHttpClient(IdcHttpClientConfig clientConfig, boolean multiThreaded)
    throws IdcClientException {
    return new HttpApache4Client();
  }
}
