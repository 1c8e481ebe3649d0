/*
 * Sends one content server service request over a new plain or TLS socket and returns a response
 * that owns that socket. execute builds the request head from the body's byte length and the user
 * context, writes head and body, reads the status and header lines, and leaves the stream
 * positioned at the body for ServiceResponse. connect parses the connection string and applies the
 * timeouts; createSocket builds the TLS socket from the configured key and trust stores; readLine
 * reads each line of the answer. When execute fails the socket is closed here; when it succeeds,
 * closing the response closes it.
 */
package oracle.stellent.ridc.protocol.intradoc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.IdcClientManager;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.IdcRequestConfig;
import oracle.stellent.ridc.common.http.RIDCHttpPart;
import oracle.stellent.ridc.common.http.utils.Multipart;
import oracle.stellent.ridc.i18n.locale.RIDCMessages;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.serialize.HdaBinderSerializer;
import oracle.stellent.ridc.protocol.ProtocolException;
import oracle.stellent.ridc.protocol.ServiceRequest;
import oracle.stellent.ridc.protocol.ServiceResponse;

/**
 * Client of the intradoc socket protocol, {@code idc://host:port}, or over SSL {@code idcs://host:port}.
 * Each request opens a socket and sends CGI-style {@code NAME=value} lines, a line {@code $$$$} and
 * the binder as HDA (with files: multipart/form-data, named by {@code CONTENT_TYPE}); the answer is
 * a status line, header lines, an empty line and the body.
 */
public class IntradocClient extends IdcClient {

  private static final String DEFAULT_USER_AGENT = "RIDC";
  private static final String ENCODING = "UTF-8";

  public IntradocClient(IdcClientManager clientManager, IntradocClientConfig config) {
    super(clientManager, config);
  }

  @Override
  public IntradocClientConfig getConfig() {
    return (IntradocClientConfig) super.getConfig();
  }

  @Override
  protected ServiceResponse execute(ServiceRequest<Object> request) throws IdcClientException {
    IdcContext context = request.getUserContext();
    DataBinder binder = request.getDataBinder();
    Socket socket = connect(request.getRequestConfig());
    request.setConnection(socket);
    ServiceResponse response = null;
    try {
      byte[] body = null;
      List<RIDCHttpPart<?>> parts = null;
      // The boundary comes from the request's log id, so each request gets its own; it is also
      // sent in CONTENT_TYPE below.
      String boundary = "RIDC-" + request.getServiceLog().getLogId();
      long length;
      // Without files the whole HDA is encoded in memory first, so CONTENT_LENGTH is its UTF-8
      // byte count, not its character count.
      if (binder.getFiles().isEmpty()) {
        body = HdaBinderSerializer.serialize(binder).getBytes(StandardCharsets.UTF_8);
        length = body.length;
      } else {
        parts = Multipart.getParts(binder, ENCODING);
        length = Multipart.getContentLength(parts, boundary);
        // A negative length means the parts could not be measured up front; the whole multipart
        // body is then written to memory once just to count its bytes, and sent from that buffer.
        if (length < 0) {
          ByteArrayOutputStream buffer = new ByteArrayOutputStream();
          Multipart.write(buffer, parts, boundary);
          body = buffer.toByteArray();
          length = body.length;
        }
      }
      StringBuilder head = new StringBuilder("REQUEST_METHOD=POST\n");
      head.append("CONTENT_LENGTH=").append(length).append('\n');
      if (parts != null) {
        head.append("CONTENT_TYPE=multipart/form-data; boundary=").append(boundary).append('\n');
      }
      // REMOTE_USER is sent empty, not left out, when the context has no credentials.
      head.append("REMOTE_USER=").append(context.getCredentials() == null ? "" : context.getUser()).append('\n');
      String agent = context.getUserAgent();
      head.append("HTTP_USER_AGENT=").append(agent == null ? DEFAULT_USER_AGENT : agent).append('\n');
      for (Map.Entry<String, String> header : context.getHeaders().entrySet()) {
        // Example: the header "Accept-Language: en" becomes the line HTTP_ACCEPT_LANGUAGE=en.
        head.append("HTTP_").append(header.getKey().toUpperCase().replace('-', '_')).append('=')
          .append(header.getValue()).append('\n');
      }
      OutputStream out = new BufferedOutputStream(socket.getOutputStream());
      // The $$$$ line ends the head; the bytes after it are the body whose size CONTENT_LENGTH
      // gave.
      out.write(head.append("$$$$\n").toString().getBytes(StandardCharsets.UTF_8));
      if (body != null) {
        out.write(body);
        out.flush();
      } else {
        // When the length was known in advance, the parts are streamed straight to the socket
        // without being held in memory.
        Multipart.write(out, parts, boundary);
      }
      InputStream in = new BufferedInputStream(socket.getInputStream());
      // The first line is the status line and is dropped; null means the server closed the socket
      // before sending anything.
      if (readLine(in) == null) {
        throw new ProtocolException(RIDCMessages.protocol_no_headers_from_input());
      }
      Map<String, String> headers = new LinkedHashMap<String, String>();
      String line;
      // Headers end at the first empty line or at the end of the stream, which leaves in at the
      // first byte of the body.
      while ((line = readLine(in)) != null && !line.isEmpty()) {
        int idx = line.indexOf(':');
        // idx > 0 skips lines without a colon and lines with an empty name; putIfAbsent keeps the
        // first value of a repeated name.
        if (idx > 0) {
          headers.putIfAbsent(line.substring(0, idx).trim(), line.substring(idx + 1).trim());
        }
      }
      // closing the socket's stream closes the socket
      response = new ServiceResponse(in, headers, getClientManager().getDataFactory(), null);
      return response;
    } catch (IOException e) {
      throw new ProtocolException(e);
    } finally {
      // response stays null only on failure; on success the socket belongs to the response and
      // must stay open while the body is read.
      if (response == null) {
        close(socket);
      }
    }
  }

  /**
   * Opens the socket to the host and port of the connection string, over SSL for {@code idcs}.
   */
  private Socket connect(IdcRequestConfig requestConfig) throws IdcClientException {
    IntradocClientConfig config = getConfig();
    String connectionString = config.getConnectionString();
    URI uri;
    try {
      uri = new URI(connectionString.trim());
    } catch (Exception e) {
      throw new ProtocolException(RIDCMessages.protocol_malformed_connection_string(connectionString), e);
    }
    if (uri.getHost() == null || uri.getPort() < 0) {
      throw new ProtocolException(RIDCMessages.protocol_malformed_connection_string(connectionString));
    }
    int connectTimeout = config.getSocketTimeout();
    int readTimeout = connectTimeout;
    if (requestConfig != null) {
      // Example: socket timeout 30000, request connect timeout 5000 and read timeout 0 give
      // connect 5000 and read 30000; a final value of 0 means Socket waits without limit.
      connectTimeout = requestConfig.getConnectTimeout() > 0 ? requestConfig.getConnectTimeout() : connectTimeout;
      readTimeout = requestConfig.getReadTimeout() > 0 ? requestConfig.getReadTimeout() : readTimeout;
    }
    // Any scheme other than idcs, compared without case, gets a plain socket.
    Socket socket = "idcs".equalsIgnoreCase(uri.getScheme()) ? createSocket() : new Socket();
    try {
      socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort()), connectTimeout);
      socket.setSoTimeout(readTimeout);
      return socket;
    } catch (IOException e) {
      // The socket never reaches a caller here, so it has to be closed before the error is thrown.
      close(socket);
      throw new ProtocolException(e);
    }
  }

  /**
   * An unconnected SSL socket with the configured key store (only the key of the alias when one is
   * set) and trust store; with neither, the JVM's default SSL context ({@code javax.net.ssl.*}). The
   * server's certificate must name the host connected to.
   */
  private Socket createSocket() throws IdcClientException {
    IntradocClientConfig config = getConfig();
    String algorithm = config.getAlgorithm();
    KeyManager[] keyManagers = null;
    TrustManager[] trustManagers = null;
    try {
      if (config.getKeystoreFile() != null) {
        // The single algorithm setting names both the key manager and the trust manager algorithm;
        // when it is unset, each factory uses its JDK default.
        KeyManagerFactory factory =
          KeyManagerFactory.getInstance(algorithm == null ? KeyManagerFactory.getDefaultAlgorithm() : algorithm);
        KeyStore keyStore = loadKeyStore("Keystore", config.getKeystoreFile(), config.getKeystorePassword());
        // The alias password falls back to the keystore password, and the same value both reads
        // the entry and initializes the factory.
        char[] keyPassword = config.getKeystoreAliasPassword() == null ? config.getKeystorePassword()
                                                                       : config.getKeystoreAliasPassword();
        String alias = config.getKeystoreAlias();
        if (alias != null) {
          KeyStore.PasswordProtection protection = new KeyStore.PasswordProtection(keyPassword);
          KeyStore.Entry entry = keyStore.getEntry(alias, protection);
          // Copying the one entry into a new in-memory PKCS12 store leaves the key manager no
          // other key to offer the server.
          keyStore = KeyStore.getInstance("PKCS12");
          keyStore.load(null, null);
          keyStore.setEntry(alias, entry, protection);
        }
        factory.init(keyStore, keyPassword);
        keyManagers = factory.getKeyManagers();
      }
      if (config.getTrustManagerFile() != null) {
        TrustManagerFactory factory =
          TrustManagerFactory.getInstance(algorithm == null ? TrustManagerFactory.getDefaultAlgorithm() : algorithm);
        factory.init(loadKeyStore("Trust store", config.getTrustManagerFile(), config.getTrustManagerPassword()));
        trustManagers = factory.getTrustManagers();
      }
      SSLContext context = SSLContext.getDefault();
      // A TLS context is built only when a store was given; for the side passed as null, init uses
      // the JDK's default managers.
      if (keyManagers != null || trustManagers != null) {
        context = SSLContext.getInstance("TLS");
        context.init(keyManagers, trustManagers, null);
      }
      SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket();
      SSLParameters parameters = socket.getSSLParameters();
      // The host check runs during the handshake, which starts with the first write in execute, so
      // a mismatch shows up there as an IOException wrapped in ProtocolException.
      parameters.setEndpointIdentificationAlgorithm("HTTPS");
      socket.setSSLParameters(parameters);
      return socket;
    } catch (NoSuchAlgorithmException e) {
      // Caught apart from the other security errors so that the message names the algorithm.
      throw new ProtocolException(RIDCMessages.protocol_not_a_valid_algorithm(algorithm, "(" + e.getMessage() + ")"), e);
    } catch (GeneralSecurityException | IOException e) {
      throw new ProtocolException(e);
    }
  }

  private static KeyStore loadKeyStore(String kind, String file, char[] password) throws ProtocolException {
    try {
      // KeyStore.getInstance with a File detects the store type from the file and loads it; any
      // failure is reported with the store's kind and path.
      return KeyStore.getInstance(new File(file), password);
    } catch (GeneralSecurityException | IOException e) {
      throw new ProtocolException(RIDCMessages.protocol_not_a_valid_keystore(kind, file), e);
    }
  }

  private static void close(Socket socket) {
    try {
      socket.close();
    } catch (IOException ignore) {
      // the request has failed already
    }
  }

  /**
   * Reads a line ending in LF (a CR before it dropped) as UTF-8, or null at the end of the stream.
   */
  private static String readLine(InputStream in) throws IOException {
    // Bytes are collected for the whole line and decoded once, so a multi-byte UTF-8 character is
    // never split; reading one byte at a time consumes nothing past the LF.
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    int c;
    while ((c = in.read()) != '\n') {
      if (c < 0) {
        // A last line without LF is still returned; null comes only when the stream ends before
        // any byte of the line.
        return line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
      }
      line.write(c);
    }
    String s = line.toString(StandardCharsets.UTF_8);
    // Example: the bytes "a\r\n" give "a"; only a single CR at the end is dropped.
    return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
  }
}
