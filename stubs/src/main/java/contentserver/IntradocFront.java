// Stand-in for the Oracle WebCenter Content server (not available here): its intradoc socket
// listener, plain (idc) or over SSL with client certificates (idcs).
package contentserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

import com.sun.net.httpserver.Headers;

/**
 * The intradoc listener. A request is CGI-style {@code NAME=value} lines ({@code REMOTE_USER} is
 * trusted as the user, {@code CONTENT_LENGTH} is the length of the body), a line {@code $$$$}, then
 * the body: the HDA binder (read to the end of the stream without a length). The answer is a status
 * line, headers, an empty line and the body. Over SSL the server's key store (password
 * {@code changeit}) is the one the system property {@code contentserver.keystore} names, or one made
 * with {@code keytool}; it is the trust store too, so clients need a certificate in it.
 */
final class IntradocFront {

  private final ServerSocket m_socket;
  private File m_keystore;

  /**
   * @param sslFolder where to make the key store for SSL, or null for a plain listener
   */
  IntradocFront(ContentServer server, int port, Path sslFolder) throws IOException {
    if (sslFolder == null) {
      m_socket = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
    } else {
      char[] password = "changeit".toCharArray();
      String keystore = System.getProperty("contentserver.keystore");
      if (keystore == null) {
        keystore = sslFolder.resolve("keystore.p12").toString();
        keytool("-genkeypair", "-alias", "contentserver", "-keyalg", "RSA", "-dname", "CN=localhost", "-validity",
                "3650", "-storetype", "PKCS12", "-keystore", keystore, "-storepass", new String(password));
      }
      m_keystore = new File(keystore);
      try {
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        KeyStore store = KeyStore.getInstance(m_keystore, password);
        keys.init(store, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        SSLServerSocket socket = (SSLServerSocket) ssl.getServerSocketFactory()
                                                      .createServerSocket(port, 0, InetAddress.getLoopbackAddress());
        socket.setNeedClientAuth(true);
        m_socket = socket;
      } catch (GeneralSecurityException e) {
        throw new IOException(e);
      }
    }
    WebServer.accept(m_socket, socket -> serve(server, socket));
  }

  private static void keytool(String... args) throws IOException {
    List<String> command = new ArrayList<String>(Arrays.asList(args));
    command.add(0, Path.of(System.getProperty("java.home"), "bin", "keytool").toString());
    try {
      if (new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
            .waitFor() != 0) {
        throw new IOException("keytool failed: " + command);
      }
    } catch (InterruptedException e) {
      throw new IOException(e);
    }
  }

  private static void serve(ContentServer server, Socket socket) {
    try (Socket s = socket) {
      InputStream in = new BufferedInputStream(socket.getInputStream());
      Map<String, String> env = new HashMap<String, String>();
      for (String line; (line = WebServer.readLine(in)) != null && !line.equals("$$$$");) {
        int idx = line.indexOf('=');
        if (idx > 0) {
          env.put(line.substring(0, idx), line.substring(idx + 1));
        }
      }
      String length = env.get("CONTENT_LENGTH");
      byte[] body = length != null ? in.readNBytes(Integer.parseInt(length.trim())) : in.readAllBytes();
      String user = env.get("REMOTE_USER");
      ContentServer.Answer answer = server.service(
        HttpFront.readBinder(env.get("CONTENT_TYPE"), null, new ByteArrayInputStream(body)),
        user == null || user.isEmpty() ? null : user, null);
      Headers headers = new Headers();
      answer.getHeaders().forEach(headers::add);
      OutputStream out = socket.getOutputStream();
      WebServer.writeHead(out, 200, headers);
      out.write(answer.getBody());
      out.flush();
    } catch (IOException | RuntimeException e) {
      // the connection ends
    }
  }

  int getPort() {
    return m_socket.getLocalPort();
  }

  File getKeystore() {
    return m_keystore;
  }

  void close() {
    try {
      m_socket.close();
    } catch (IOException ignore) {
      // closed
    }
  }
}
