// Stand-in for Oracle ADF (not available here): WccConnection, the bean of a WebCenter Content
// connection in connections.xml: its name and settings (passwords kept as char[]).
package oracle.adf.mbean.share.connection.wcc;

public class WccConnection implements WccConnectionDefinition {

  private String m_connectionName;
  private String m_propConnectionProtocol;
  private String m_propConnectionUrl;
  private Integer m_propConnectionSocketTimeout;
  private String m_propConnectionPoolMethod;
  private Integer m_propConnectionPoolSize;
  private Integer m_propConnectionWaitTime;
  private String m_propCredentialUsername;
  private char[] m_propCredentialPassword;
  private String m_propCredentialAppIdKey;
  private Boolean m_propCredentialImpersonationAllowed;
  private String m_propProtocolJaxWSStack;
  private String m_propProtocolJaxWSPolicy;
  private String m_propProtocolJaxWSJpsConfigFile;
  private Boolean m_propProtocolJaxWSSkipStackOptimize;
  private String m_propProtocolJaxWSServerInsName;
  private Boolean m_propProtocolJaxWSRegisterIdentitySwitchFilter;
  private String m_propProtocolHttpLibrary;
  private String m_propProtocolIdcsAlgorithm;
  private String m_propProtocolIdcsKeystoreFile;
  private char[] m_propProtocolIdcsKeystorePassword;
  private String m_propProtocolIdcsKeystoreAlias;
  private char[] m_propProtocolIdcsKeystoreAliasPassword;
  private String m_propProtocolIdcsTrustManagerFile;
  private char[] m_propProtocolIdcsTrustManagerPassword;
  private Boolean m_propSessionPoolSupport;
  private Boolean m_propSessionPoolAnonymousFallback;
  private String m_propSessionPoolCredentialProviderClass;

  public String getConnectionName() {
    return m_connectionName;
  }

  public void setConnectionName(String connectionName) {
    m_connectionName = connectionName;
  }

  public void setPropConnectionProtocol(String value) {
    m_propConnectionProtocol = value;
  }

  public String getPropConnectionProtocol() {
    return m_propConnectionProtocol;
  }

  public void setPropConnectionUrl(String value) {
    m_propConnectionUrl = value;
  }

  public String getPropConnectionUrl() {
    return m_propConnectionUrl;
  }

  public void setPropConnectionSocketTimeout(Integer value) {
    m_propConnectionSocketTimeout = value;
  }

  public Integer getPropConnectionSocketTimeout() {
    return m_propConnectionSocketTimeout;
  }

  public void setPropConnectionPoolMethod(String value) {
    m_propConnectionPoolMethod = value;
  }

  public String getPropConnectionPoolMethod() {
    return m_propConnectionPoolMethod;
  }

  public void setPropConnectionPoolSize(Integer value) {
    m_propConnectionPoolSize = value;
  }

  public Integer getPropConnectionPoolSize() {
    return m_propConnectionPoolSize;
  }

  public void setPropConnectionWaitTime(Integer value) {
    m_propConnectionWaitTime = value;
  }

  public Integer getPropConnectionWaitTime() {
    return m_propConnectionWaitTime;
  }

  public void setPropCredentialUsername(String value) {
    m_propCredentialUsername = value;
  }

  public String getPropCredentialUsername() {
    return m_propCredentialUsername;
  }

  public void setPropCredentialPassword(String value) {
    m_propCredentialPassword = value == null ? null : value.toCharArray();
  }

  public char[] getPropCredentialPassword() {
    return m_propCredentialPassword;
  }

  public void setPropCredentialAppIdKey(String value) {
    m_propCredentialAppIdKey = value;
  }

  public String getPropCredentialAppIdKey() {
    return m_propCredentialAppIdKey;
  }

  public void setPropCredentialImpersonationAllowed(Boolean value) {
    m_propCredentialImpersonationAllowed = value;
  }

  public Boolean getPropCredentialImpersonationAllowed() {
    return m_propCredentialImpersonationAllowed;
  }

  public void setPropProtocolJaxWSStack(String value) {
    m_propProtocolJaxWSStack = value;
  }

  public String getPropProtocolJaxWSStack() {
    return m_propProtocolJaxWSStack;
  }

  public void setPropProtocolJaxWSPolicy(String value) {
    m_propProtocolJaxWSPolicy = value;
  }

  public String getPropProtocolJaxWSPolicy() {
    return m_propProtocolJaxWSPolicy;
  }

  public void setPropProtocolJaxWSJpsConfigFile(String value) {
    m_propProtocolJaxWSJpsConfigFile = value;
  }

  public String getPropProtocolJaxWSJpsConfigFile() {
    return m_propProtocolJaxWSJpsConfigFile;
  }

  public void setPropProtocolJaxWSSkipStackOptimize(Boolean value) {
    m_propProtocolJaxWSSkipStackOptimize = value;
  }

  public Boolean getPropProtocolJaxWSSkipStackOptimize() {
    return m_propProtocolJaxWSSkipStackOptimize;
  }

  public void setPropProtocolJaxWSServerInsName(String value) {
    m_propProtocolJaxWSServerInsName = value;
  }

  public String getPropProtocolJaxWSServerInsName() {
    return m_propProtocolJaxWSServerInsName;
  }

  public void setPropProtocolJaxWSRegisterIdentitySwitchFilter(Boolean value) {
    m_propProtocolJaxWSRegisterIdentitySwitchFilter = value;
  }

  public Boolean getPropProtocolJaxWSRegisterIdentitySwitchFilter() {
    return m_propProtocolJaxWSRegisterIdentitySwitchFilter;
  }

  public void setPropProtocolHttpLibrary(String value) {
    m_propProtocolHttpLibrary = value;
  }

  public String getPropProtocolHttpLibrary() {
    return m_propProtocolHttpLibrary;
  }

  public void setPropProtocolIdcsAlgorithm(String value) {
    m_propProtocolIdcsAlgorithm = value;
  }

  public String getPropProtocolIdcsAlgorithm() {
    return m_propProtocolIdcsAlgorithm;
  }

  public void setPropProtocolIdcsKeystoreFile(String value) {
    m_propProtocolIdcsKeystoreFile = value;
  }

  public String getPropProtocolIdcsKeystoreFile() {
    return m_propProtocolIdcsKeystoreFile;
  }

  public void setPropProtocolIdcsKeystorePassword(String value) {
    m_propProtocolIdcsKeystorePassword = value == null ? null : value.toCharArray();
  }

  public char[] getPropProtocolIdcsKeystorePassword() {
    return m_propProtocolIdcsKeystorePassword;
  }

  public void setPropProtocolIdcsKeystoreAlias(String value) {
    m_propProtocolIdcsKeystoreAlias = value;
  }

  public String getPropProtocolIdcsKeystoreAlias() {
    return m_propProtocolIdcsKeystoreAlias;
  }

  public void setPropProtocolIdcsKeystoreAliasPassword(String value) {
    m_propProtocolIdcsKeystoreAliasPassword = value == null ? null : value.toCharArray();
  }

  public char[] getPropProtocolIdcsKeystoreAliasPassword() {
    return m_propProtocolIdcsKeystoreAliasPassword;
  }

  public void setPropProtocolIdcsTrustManagerFile(String value) {
    m_propProtocolIdcsTrustManagerFile = value;
  }

  public String getPropProtocolIdcsTrustManagerFile() {
    return m_propProtocolIdcsTrustManagerFile;
  }

  public void setPropProtocolIdcsTrustManagerPassword(String value) {
    m_propProtocolIdcsTrustManagerPassword = value == null ? null : value.toCharArray();
  }

  public char[] getPropProtocolIdcsTrustManagerPassword() {
    return m_propProtocolIdcsTrustManagerPassword;
  }

  public void setPropSessionPoolSupport(Boolean value) {
    m_propSessionPoolSupport = value;
  }

  public Boolean getPropSessionPoolSupport() {
    return m_propSessionPoolSupport;
  }

  public void setPropSessionPoolAnonymousFallback(Boolean value) {
    m_propSessionPoolAnonymousFallback = value;
  }

  public Boolean getPropSessionPoolAnonymousFallback() {
    return m_propSessionPoolAnonymousFallback;
  }

  public void setPropSessionPoolCredentialProviderClass(String value) {
    m_propSessionPoolCredentialProviderClass = value;
  }

  public String getPropSessionPoolCredentialProviderClass() {
    return m_propSessionPoolCredentialProviderClass;
  }
}
