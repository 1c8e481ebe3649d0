/*
 * Exercises the idc and idcs transports against a ContentServer whose SSL stores are created in a
 * temporary directory before it starts. start runs keytool to make a server key, two client keys
 * in one store and a trust store holding only the server certificate. It then imports only the
 * client certificate into the server's store. The property naming the server key store is set just
 * around ContentServer.start and cleared in finally. The idcs helper fills an IntradocClientConfig
 * from these files, and each failing case changes one input: alias, host, key store file or
 * algorithm.
 */
package oracle.stellent.ridc.protocol.intradoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import contentserver.ContentServer;

import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcClientManager;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.protocol.ProtocolException;
import oracle.stellent.ridc.protocol.ServiceException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of the intradoc protocol, plain and over SSL with client certificates, against the
 * content server replacement (the request itself: IdcClientTest).
 */
public class IntradocClientTest {

  /**
   * Used for every store and key: keytool() appends it as -storepass, and idcs() sets it as the
   * store, alias and trust passwords.
   */
  private static final String PASSWORD = "changeit";
  private static File s_dir;
  private static ContentServer s_server;

  @BeforeClass
  public static void start() throws Exception {
    s_dir = Files.createTempDirectory("idcs").toFile();
    // the server trusts the client key "client", not "other"; the client trusts the server
    keytool("-genkeypair -keyalg RSA -alias server -dname CN=localhost -keystore server.p12");
    keytool("-genkeypair -keyalg RSA -alias client -dname CN=client -keystore client.p12");
    keytool("-genkeypair -keyalg RSA -alias other -dname CN=other -keystore client.p12");
    keytool("-exportcert -alias server -keystore server.p12 -file server.cer");
    keytool("-importcert -noprompt -alias server -keystore trust.p12 -file server.cer");
    keytool("-exportcert -alias client -keystore client.p12 -file client.cer");
    keytool("-importcert -noprompt -alias client -keystore server.p12 -file client.cer");
    // Set only for the start call and cleared right after, so it does not leak into other tests in
    // the same JVM.
    System.setProperty("contentserver.keystore", file("server.p12"));
    try {
      s_server = ContentServer.start(new File(System.getProperty("basedir"), "stubs/data"), -1, 0, 0);
    } finally {
      System.clearProperty("contentserver.keystore");
    }
  }

  @AfterClass
  public static void stop() {
    s_server.stop();
    // Files are deleted first because deleting a directory that is not empty fails.
    for (File f : s_dir.listFiles()) {
      f.delete();
    }
    s_dir.delete();
  }

  @Test
  public void idcRefusesAnonymousAndUrlWithoutPort() throws Exception {
    IdcClient client = new IdcClientManager().createClient("idc://localhost:" + s_server.getIdcPort());
    // anonymous: REMOTE_USER is empty
    try {
      // With no user the server answers with a negative StatusCode, which getResponseAsBinder
      // raises as a ServiceException.
      client.sendRequest(new IdcContext(), ping()).getResponseAsBinder();
      fail("anonymous ping");
    } catch (ServiceException expected) {
      assertTrue(expected.getStatusCode() < 0);
    }
    try {
      // An idc URL without a port fails when the request is sent, not in createClient, and the
      // message names the URL.
      new IdcClientManager().createClient("idc://localhost").sendRequest(new IdcContext("jane"), ping());
      fail("no port");
    } catch (ProtocolException expected) {
      assertTrue(expected.getMessage().contains("idc://localhost"));
    }
  }

  @Test
  public void idcsWithClientCertificateOfTheAlias() throws Exception {
    IdcContext jane = new IdcContext("jane");
    // The client key is picked by alias, and the server trusts this one.
    assertEquals("jane", idcs("localhost", "client", null, null).sendRequest(jane, ping()).getResponseAsBinder().getLocal("dUser"));

    // the key of the alias only, which the server does not trust
    try {
      idcs("localhost", "other", null, null).sendRequest(new IdcContext("jane"), ping());
      fail("untrusted client certificate");
    } catch (ProtocolException expected) {
      // the server ends the handshake: the client reads its alert, or writes to the socket it closed
      Throwable cause = expected.getCause();
      assertTrue(cause.toString(), cause instanceof SSLHandshakeException
                 || cause instanceof SocketException && !(cause instanceof ConnectException));
    }
    try {
      // the server's certificate names localhost, not the address
      idcs("127.0.0.1", "client", null, null).sendRequest(new IdcContext("jane"), ping());
      fail("certificate of another host");
    } catch (ProtocolException expected) {
      assertTrue(expected.getCause() instanceof SSLHandshakeException);
    }
    try {
      // A certificate file is not a key store, so loading it fails and the message names the file.
      idcs("localhost", "client", "server.cer", null).sendRequest(new IdcContext("jane"), ping());
      fail("not a key store");
    } catch (ProtocolException expected) {
      assertTrue(expected.getMessage().contains("server.cer"));
    }
    try {
      // An unknown algorithm name reaches the SSL setup and is named in the error.
      idcs("localhost", "client", null, "NoSuchAlgorithm").sendRequest(new IdcContext("jane"), ping());
      fail("bad algorithm");
    } catch (ProtocolException expected) {
      assertTrue(expected.getMessage().contains("NoSuchAlgorithm"));
    }
  }

  private static DataBinder ping() {
    DataBinder binder = new DataBinder();
    binder.putLocal("IdcService", "PING_SERVER");
    return binder;
  }

  private static IdcClient idcs(String host, String alias, String keystore, String algorithm) throws Exception {
    IdcClient client = new IdcClientManager().createClient("idcs://" + host + ":" + s_server.getIdcsPort());
    IntradocClientConfig config = (IntradocClientConfig) client.getConfig();
    // null selects client.p12. Every name resolves inside the temporary directory.
    config.setKeystoreFile(file(keystore == null ? "client.p12" : keystore));
    config.setKeystorePassword(PASSWORD.toCharArray());
    config.setKeystoreAlias(alias);
    config.setKeystoreAliasPassword(PASSWORD.toCharArray());
    config.setTrustManagerFile(file("trust.p12"));
    config.setTrustManagerPassword(PASSWORD.toCharArray());
    config.setAlgorithm(algorithm);
    return client;
  }

  private static String file(String name) {
    return new File(s_dir, name).getPath();
  }

  private static void keytool(String args) throws Exception {
    // Arguments are split on single spaces, so none of them may contain a space.
    List<String> command = new ArrayList<String>(Arrays.asList(args.split(" ")));
    // Uses the keytool of the running JVM, found under java.home.
    command.add(0, new File(System.getProperty("java.home"), "bin/keytool").getPath());
    command.addAll(Arrays.asList("-storepass", PASSWORD));
    // Runs in the temporary directory so bare file names resolve there. Merging stderr and reading
    // all output before waitFor keeps a full pipe from blocking the process.
    Process process = new ProcessBuilder(command).directory(s_dir).redirectErrorStream(true).start();
    String output = new String(process.getInputStream().readAllBytes());
    // A nonzero exit fails the test, with keytool's output as the message.
    assertEquals(output, 0, process.waitFor());
  }
}
