package oracle.stellent.ridc;

import java.net.URI;
import java.util.Locale;

import oracle.stellent.ridc.filter.IdcFilterManager;
import oracle.stellent.ridc.i18n.locale.RIDCMessages;
import oracle.stellent.ridc.model.DataFactory;
import oracle.stellent.ridc.protocol.http.IdcHttpClient;
import oracle.stellent.ridc.protocol.http.IdcHttpClientConfig;
import oracle.stellent.ridc.protocol.intradoc.IntradocClient;
import oracle.stellent.ridc.protocol.intradoc.IntradocClientConfig;
import oracle.stellent.ridc.protocol.jaxws.JaxWSClient;
import oracle.stellent.ridc.protocol.jaxws.JaxWSClientConfig;

/**
 * Creates clients by the URL of the content server, and holds the filters they run.
 */
public class IdcClientManager {

  private final IdcFilterManager m_filterManager = new IdcFilterManager();
  private final DataFactory m_dataFactory = new DataFactory();

  /**
   * Creates a client for the URL's protocol: {@code idc://host:port} and {@code idcs://host:port}
   * intradoc, {@code http(s)://...} HTTP, or JAX-WS when the path ends in {@code /idcnativews}.
   */
  public IdcClient createClient(String url) throws IdcClientException {
    String scheme = null;
    String path = null;
    try {
      URI uri = new URI(url.trim());
      scheme = uri.getScheme() == null ? null : uri.getScheme().toLowerCase(Locale.ROOT);
      path = uri.getPath() == null ? "" : uri.getPath();
    } catch (Exception e) {
      throw new IdcClientException(RIDCMessages.client_invalid_url(url), e);
    }
    if ("idc".equals(scheme) || "idcs".equals(scheme)) {
      return new IntradocClient(this, new IntradocClientConfig(url));
    } else if ("http".equals(scheme) || "https".equals(scheme)) {
      if (path.replaceAll("/+$", "").endsWith("/idcnativews")) {
        return new JaxWSClient(this, new JaxWSClientConfig(url));
      }
      return new IdcHttpClient(this, new IdcHttpClientConfig(url));
    }
    throw new IdcClientException(RIDCMessages.client_invalid_url(url));
  }

  public IdcFilterManager getFilterManager() {
    return m_filterManager;
  }

  public DataFactory getDataFactory() {
    return m_dataFactory;
  }
}
