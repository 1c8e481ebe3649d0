package oracle.stellent.ridc.protocol.http;

import oracle.stellent.ridc.IdcClientConfig;
import oracle.stellent.ridc.common.http.utils.RIDCHttpConstants;

/**
 * Settings of the HTTP protocol.
 */
public class IdcHttpClientConfig extends IdcClientConfig {

  private RIDCHttpConstants.HttpLibrary m_httpLibrary = RIDCHttpConstants.HttpLibrary.apache4;
  private String m_securityRealm;
  private int m_chunkSize = 8192;

  public IdcHttpClientConfig(String connectionString) {
    super(connectionString);
  }

  /**
   * @return the HTTP library whose client sends the requests
   */
  public RIDCHttpConstants.HttpLibrary getHttpLibrary() {
    return m_httpLibrary;
  }

  public void setHttpLibrary(RIDCHttpConstants.HttpLibrary httpLibrary) {
    m_httpLibrary = httpLibrary;
  }

  /**
   * @return the realm the credentials are for, or null for any realm
   */
  public String getSecurityRealm() {
    return m_securityRealm;
  }

  public void setSecurityRealm(String securityRealm) {
    m_securityRealm = securityRealm;
  }

  /**
   * @return bytes a chunk of a streamed request body holds
   */
  public int getChunkSize() {
    return m_chunkSize;
  }

  public void setChunkSize(int chunkSize) {
    m_chunkSize = chunkSize;
  }
}
