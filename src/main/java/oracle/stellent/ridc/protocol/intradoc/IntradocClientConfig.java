/*
 * Holds the settings of the intradoc socket protocol on top of the common client settings. It adds
 * the SSL algorithm, the key store with an alias, and the trust store that idcs connections use.
 * Each value is a plain field with a getter and a setter, and nothing is checked.
 */
package oracle.stellent.ridc.protocol.intradoc;

import oracle.stellent.ridc.IdcClientConfig;

/**
 * Settings of the intradoc socket protocol; the key and trust stores serve {@code idcs://}.
 */
public class IntradocClientConfig extends IdcClientConfig {

  /**
   * Starts as null, which stands for the default algorithm.
   */
  private String m_algorithm;
  private String m_keystoreFile;
  /**
   * Passwords are kept as char arrays. The setters store the caller's array itself and the getters
   * hand it back, so later changes to that array show here.
   */
  private char[] m_keystorePassword;
  /**
   * Names one entry in the key store file; that entry's own password is m_keystoreAliasPassword.
   */
  private String m_keystoreAlias;
  private char[] m_keystoreAliasPassword;
  /**
   * The trust store file and its password for idcs connections. Like the other fields, they start
   * as null until set.
   */
  private String m_trustManagerFile;
  private char[] m_trustManagerPassword;

  /**
   * The connection string is passed to the common config unchanged.
   */
  public IntradocClientConfig(String connectionString) {
    super(connectionString);
  }

  /**
   * @return the key and trust manager algorithm, or null for the default
   */
  public String getAlgorithm() {
    return m_algorithm;
  }

  public void setAlgorithm(String algorithm) {
    m_algorithm = algorithm;
  }

  public String getKeystoreFile() {
    return m_keystoreFile;
  }

  public void setKeystoreFile(String keystoreFile) {
    m_keystoreFile = keystoreFile;
  }

  public char[] getKeystorePassword() {
    return m_keystorePassword;
  }

  public void setKeystorePassword(char[] keystorePassword) {
    m_keystorePassword = keystorePassword;
  }

  public String getKeystoreAlias() {
    return m_keystoreAlias;
  }

  public void setKeystoreAlias(String keystoreAlias) {
    m_keystoreAlias = keystoreAlias;
  }

  public char[] getKeystoreAliasPassword() {
    return m_keystoreAliasPassword;
  }

  public void setKeystoreAliasPassword(char[] keystoreAliasPassword) {
    m_keystoreAliasPassword = keystoreAliasPassword;
  }

  public String getTrustManagerFile() {
    return m_trustManagerFile;
  }

  public void setTrustManagerFile(String trustManagerFile) {
    m_trustManagerFile = trustManagerFile;
  }

  public char[] getTrustManagerPassword() {
    return m_trustManagerPassword;
  }

  public void setTrustManagerPassword(char[] trustManagerPassword) {
    m_trustManagerPassword = trustManagerPassword;
  }
}
