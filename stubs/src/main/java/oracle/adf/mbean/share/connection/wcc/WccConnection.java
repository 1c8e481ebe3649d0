// Stand-in for Oracle ADF (not available here): WccConnection, the bean of a WebCenter Content
// connection in connections.xml: its name and settings (passwords kept as char[]).
package oracle.adf.mbean.share.connection.wcc;

/**
 * Holds the settings of one connection in nullable fields, each read and written through a
 * getProp/setProp pair, plus the name through a plain getter and setter. No setter checks its
 * value. Each of the four password setters takes a String and stores its characters, keeping null
 * as null. Their getters return that stored array itself, so a caller that changes the array
 * changes the bean.
 */
public class WccConnection implements WccConnectionDefinition {

  private String m_connectionName;
  private String m_connectionProtocol;
  private String m_connectionUrl;
  private Integer m_connectionSocketTimeout;
  private String m_connectionPoolMethod;
  private Integer m_connectionPoolSize;
  private Integer m_connectionWaitTime;
  private String m_credentialUsername;
  private char[] m_credentialPassword;
  private String m_credentialAppIdKey;
  private Boolean m_credentialImpersonationAllowed;
  private String m_protocolJaxWSStack;
  private String m_protocolJaxWSPolicy;
  private String m_protocolJaxWSJpsConfigFile;
  private Boolean m_protocolJaxWSSkipStackOptimize;
  private String m_protocolJaxWSServerInsName;
  private Boolean m_protocolJaxWSRegisterIdentitySwitchFilter;
  private String m_protocolHttpLibrary;
  private String m_protocolIdcsAlgorithm;
  private String m_protocolIdcsKeystoreFile;
  private char[] m_protocolIdcsKeystorePassword;
  private String m_protocolIdcsKeystoreAlias;
  private char[] m_protocolIdcsKeystoreAliasPassword;
  private String m_protocolIdcsTrustManagerFile;
  private char[] m_protocolIdcsTrustManagerPassword;
  private Boolean m_sessionPoolSupport;
  private Boolean m_sessionPoolAnonymousFallback;
  private String m_sessionPoolCredentialProviderClass;

  public String getConnectionName() {
    return m_connectionName;
  }

  public void setConnectionName(String connectionName) {
    m_connectionName = connectionName;
  }

  public void setPropConnectionProtocol(String value) {
    m_connectionProtocol = value;
  }

  public String getPropConnectionProtocol() {
    return m_connectionProtocol;
  }

  public void setPropConnectionUrl(String value) {
    m_connectionUrl = value;
  }

  public String getPropConnectionUrl() {
    return m_connectionUrl;
  }

  public void setPropConnectionSocketTimeout(Integer value) {
    m_connectionSocketTimeout = value;
  }

  public Integer getPropConnectionSocketTimeout() {
    return m_connectionSocketTimeout;
  }

  public void setPropConnectionPoolMethod(String value) {
    m_connectionPoolMethod = value;
  }

  public String getPropConnectionPoolMethod() {
    return m_connectionPoolMethod;
  }

  public void setPropConnectionPoolSize(Integer value) {
    m_connectionPoolSize = value;
  }

  public Integer getPropConnectionPoolSize() {
    return m_connectionPoolSize;
  }

  public void setPropConnectionWaitTime(Integer value) {
    m_connectionWaitTime = value;
  }

  public Integer getPropConnectionWaitTime() {
    return m_connectionWaitTime;
  }

  public void setPropCredentialUsername(String value) {
    m_credentialUsername = value;
  }

  public String getPropCredentialUsername() {
    return m_credentialUsername;
  }

  public void setPropCredentialPassword(String value) {
    m_credentialPassword = value == null ? null : value.toCharArray();
  }

  public char[] getPropCredentialPassword() {
    return m_credentialPassword;
  }

  public void setPropCredentialAppIdKey(String value) {
    m_credentialAppIdKey = value;
  }

  public String getPropCredentialAppIdKey() {
    return m_credentialAppIdKey;
  }

  public void setPropCredentialImpersonationAllowed(Boolean value) {
    m_credentialImpersonationAllowed = value;
  }

  public Boolean getPropCredentialImpersonationAllowed() {
    return m_credentialImpersonationAllowed;
  }

  public void setPropProtocolJaxWSStack(String value) {
    m_protocolJaxWSStack = value;
  }

  public String getPropProtocolJaxWSStack() {
    return m_protocolJaxWSStack;
  }

  public void setPropProtocolJaxWSPolicy(String value) {
    m_protocolJaxWSPolicy = value;
  }

  public String getPropProtocolJaxWSPolicy() {
    return m_protocolJaxWSPolicy;
  }

  public void setPropProtocolJaxWSJpsConfigFile(String value) {
    m_protocolJaxWSJpsConfigFile = value;
  }

  public String getPropProtocolJaxWSJpsConfigFile() {
    return m_protocolJaxWSJpsConfigFile;
  }

  public void setPropProtocolJaxWSSkipStackOptimize(Boolean value) {
    m_protocolJaxWSSkipStackOptimize = value;
  }

  public Boolean getPropProtocolJaxWSSkipStackOptimize() {
    return m_protocolJaxWSSkipStackOptimize;
  }

  public void setPropProtocolJaxWSServerInsName(String value) {
    m_protocolJaxWSServerInsName = value;
  }

  public String getPropProtocolJaxWSServerInsName() {
    return m_protocolJaxWSServerInsName;
  }

  public void setPropProtocolJaxWSRegisterIdentitySwitchFilter(Boolean value) {
    m_protocolJaxWSRegisterIdentitySwitchFilter = value;
  }

  public Boolean getPropProtocolJaxWSRegisterIdentitySwitchFilter() {
    return m_protocolJaxWSRegisterIdentitySwitchFilter;
  }

  public void setPropProtocolHttpLibrary(String value) {
    m_protocolHttpLibrary = value;
  }

  public String getPropProtocolHttpLibrary() {
    return m_protocolHttpLibrary;
  }

  public void setPropProtocolIdcsAlgorithm(String value) {
    m_protocolIdcsAlgorithm = value;
  }

  public String getPropProtocolIdcsAlgorithm() {
    return m_protocolIdcsAlgorithm;
  }

  public void setPropProtocolIdcsKeystoreFile(String value) {
    m_protocolIdcsKeystoreFile = value;
  }

  public String getPropProtocolIdcsKeystoreFile() {
    return m_protocolIdcsKeystoreFile;
  }

  public void setPropProtocolIdcsKeystorePassword(String value) {
    m_protocolIdcsKeystorePassword = value == null ? null : value.toCharArray();
  }

  public char[] getPropProtocolIdcsKeystorePassword() {
    return m_protocolIdcsKeystorePassword;
  }

  public void setPropProtocolIdcsKeystoreAlias(String value) {
    m_protocolIdcsKeystoreAlias = value;
  }

  public String getPropProtocolIdcsKeystoreAlias() {
    return m_protocolIdcsKeystoreAlias;
  }

  public void setPropProtocolIdcsKeystoreAliasPassword(String value) {
    m_protocolIdcsKeystoreAliasPassword = value == null ? null : value.toCharArray();
  }

  public char[] getPropProtocolIdcsKeystoreAliasPassword() {
    return m_protocolIdcsKeystoreAliasPassword;
  }

  public void setPropProtocolIdcsTrustManagerFile(String value) {
    m_protocolIdcsTrustManagerFile = value;
  }

  public String getPropProtocolIdcsTrustManagerFile() {
    return m_protocolIdcsTrustManagerFile;
  }

  public void setPropProtocolIdcsTrustManagerPassword(String value) {
    m_protocolIdcsTrustManagerPassword = value == null ? null : value.toCharArray();
  }

  public char[] getPropProtocolIdcsTrustManagerPassword() {
    return m_protocolIdcsTrustManagerPassword;
  }

  public void setPropSessionPoolSupport(Boolean value) {
    m_sessionPoolSupport = value;
  }

  public Boolean getPropSessionPoolSupport() {
    return m_sessionPoolSupport;
  }

  public void setPropSessionPoolAnonymousFallback(Boolean value) {
    m_sessionPoolAnonymousFallback = value;
  }

  public Boolean getPropSessionPoolAnonymousFallback() {
    return m_sessionPoolAnonymousFallback;
  }

  public void setPropSessionPoolCredentialProviderClass(String value) {
    m_sessionPoolCredentialProviderClass = value;
  }

  public String getPropSessionPoolCredentialProviderClass() {
    return m_sessionPoolCredentialProviderClass;
  }
}
