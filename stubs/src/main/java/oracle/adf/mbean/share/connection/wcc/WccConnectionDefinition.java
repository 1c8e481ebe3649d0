// Stand-in for Oracle ADF (not available here): the settings of a WebCenter Content connection.
package oracle.adf.mbean.share.connection.wcc;

public interface WccConnectionDefinition {

  void setPropConnectionProtocol(String value);
  String getPropConnectionProtocol();

  void setPropConnectionUrl(String value);
  String getPropConnectionUrl();

  void setPropConnectionSocketTimeout(Integer value);
  Integer getPropConnectionSocketTimeout();

  void setPropConnectionPoolMethod(String value);
  String getPropConnectionPoolMethod();

  void setPropConnectionPoolSize(Integer value);
  Integer getPropConnectionPoolSize();

  void setPropConnectionWaitTime(Integer value);
  Integer getPropConnectionWaitTime();

  void setPropCredentialUsername(String value);
  String getPropCredentialUsername();

  void setPropCredentialPassword(String value);
  char[] getPropCredentialPassword();

  void setPropCredentialAppIdKey(String value);
  String getPropCredentialAppIdKey();

  void setPropCredentialImpersonationAllowed(Boolean value);
  Boolean getPropCredentialImpersonationAllowed();

  void setPropProtocolJaxWSStack(String value);
  String getPropProtocolJaxWSStack();

  void setPropProtocolJaxWSPolicy(String value);
  String getPropProtocolJaxWSPolicy();

  void setPropProtocolJaxWSJpsConfigFile(String value);
  String getPropProtocolJaxWSJpsConfigFile();

  void setPropProtocolJaxWSSkipStackOptimize(Boolean value);
  Boolean getPropProtocolJaxWSSkipStackOptimize();

  void setPropProtocolJaxWSServerInsName(String value);
  String getPropProtocolJaxWSServerInsName();

  void setPropProtocolJaxWSRegisterIdentitySwitchFilter(Boolean value);
  Boolean getPropProtocolJaxWSRegisterIdentitySwitchFilter();

  void setPropProtocolHttpLibrary(String value);
  String getPropProtocolHttpLibrary();

  void setPropProtocolIdcsAlgorithm(String value);
  String getPropProtocolIdcsAlgorithm();

  void setPropProtocolIdcsKeystoreFile(String value);
  String getPropProtocolIdcsKeystoreFile();

  void setPropProtocolIdcsKeystorePassword(String value);
  char[] getPropProtocolIdcsKeystorePassword();

  void setPropProtocolIdcsKeystoreAlias(String value);
  String getPropProtocolIdcsKeystoreAlias();

  void setPropProtocolIdcsKeystoreAliasPassword(String value);
  char[] getPropProtocolIdcsKeystoreAliasPassword();

  void setPropProtocolIdcsTrustManagerFile(String value);
  String getPropProtocolIdcsTrustManagerFile();

  void setPropProtocolIdcsTrustManagerPassword(String value);
  char[] getPropProtocolIdcsTrustManagerPassword();

  void setPropSessionPoolSupport(Boolean value);
  Boolean getPropSessionPoolSupport();

  void setPropSessionPoolAnonymousFallback(Boolean value);
  Boolean getPropSessionPoolAnonymousFallback();

  void setPropSessionPoolCredentialProviderClass(String value);
  String getPropSessionPoolCredentialProviderClass();
}
