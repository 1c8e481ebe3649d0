/*
 * Holds the JAX-WS settings on top of the common client settings. These are the server instance
 * path, the stack choice, the security policy, the JPS file, the streaming chunk size and an
 * optimization switch. Each is a plain field with accessors and no validation.
 */
package oracle.stellent.ridc.protocol.jaxws;

import oracle.stellent.ridc.IdcClientConfig;

/**
 * Settings of the JAX-WS (SOAP) protocol.
 */
public class JaxWSClientConfig extends IdcClientConfig {

  /**
   * The web service stacks that can carry the requests.
   */
  public enum JAXWSSTACK {
    /** The standard JAX-WS runtime. */
    generic
  }

  /**
   * Defaults to "/cs/"; the setter accepts any value, null and empty included.
   */
  private String m_serverInstanceName = "/cs/";
  /**
   * generic is the enum's only constant, so this default is also the only possible choice.
   */
  private JAXWSSTACK m_jaxWSStack = JAXWSSTACK.generic;
  /**
   * The policy, the JPS file and the optimization switch start unset or false.
   * GenericJaxWSServiceStack only reports them at debug level as having no use.
   */
  private String m_clientSecurityPolicy;
  private String m_jpsConfigFile;
  /**
   * Defaults to 8192; zero or negative values are not rejected here.
   */
  private int m_streamingChunkSize = 8192;
  private boolean m_stackOptimizationsSkipped;

  public JaxWSClientConfig(String connectionString) {
    super(connectionString);
  }

  /**
   * @return the web context of the content server instance the requests go to
   */
  public String getServerInstanceName() {
    return m_serverInstanceName;
  }

  public void setServerInstanceName(String serverInstanceName) {
    m_serverInstanceName = serverInstanceName;
  }

  public JAXWSSTACK getJaxWSStack() {
    return m_jaxWSStack;
  }

  public void setJaxWSStack(JAXWSSTACK jaxWSStack) {
    m_jaxWSStack = jaxWSStack;
  }

  public String getClientSecurityPolicy() {
    return m_clientSecurityPolicy;
  }

  public void setClientSecurityPolicy(String clientSecurityPolicy) {
    m_clientSecurityPolicy = clientSecurityPolicy;
  }

  public String getJpsConfigFile() {
    return m_jpsConfigFile;
  }

  public void setJpsConfigFile(String jpsConfigFile) {
    m_jpsConfigFile = jpsConfigFile;
  }

  public int getStreamingChunkSize() {
    return m_streamingChunkSize;
  }

  public void setStreamingChunkSize(int streamingChunkSize) {
    m_streamingChunkSize = streamingChunkSize;
  }

  public boolean isStackOptimizationsSkipped() {
    return m_stackOptimizationsSkipped;
  }

  public void setStackOptimizationsSkipped(boolean stackOptimizationsSkipped) {
    m_stackOptimizationsSkipped = stackOptimizationsSkipped;
  }
}
