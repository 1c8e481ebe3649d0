package oracle.stellent.ridc.common.http;

import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.protocol.http.IdcHttpClientConfig;

/**
 * Creates the clients of one HTTP library; registered with {@link java.util.ServiceLoader}.
 */
public interface RIDCHttpClientProvider {

  /**
   * @return the name of the library's {@link oracle.stellent.ridc.common.http.utils.RIDCHttpConstants.HttpLibrary}
   */
  String getName();

  RIDCHttpClient createHttpClient(IdcHttpClientConfig clientConfig, boolean multiThreaded) throws IdcClientException;
}
