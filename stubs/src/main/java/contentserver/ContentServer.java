// Stand-in for the Oracle WebCenter Content server (not available here): its users, security,
// sessions and services, reached over HTTP, the intradoc socket protocol and JAX-WS.
package contentserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpServer;

import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.DataFactory;
import oracle.stellent.ridc.model.DataObject;
import oracle.stellent.ridc.model.serialize.HdaBinderSerializer;

/**
 * The content server replacement. Its data folder holds {@code server.hda}: the server settings as
 * local data, the result set {@code Users} (name, password, roles, aliases, accounts as
 * {@code account:bits} lists) and {@code RolePrivileges} (role, group, privilege bits R=1 W=2 D=4
 * A=8). Documents live in memory, their files in a temporary vault deleted on {@link #stop()}.
 */
public class ContentServer {

  static final String ANONYMOUS = "anonymous";
  static final DataFactory FACTORY = new DataFactory();

  private final DataObject m_settings;
  private final Map<String, DataObject> m_users = new LinkedHashMap<String, DataObject>();
  private final List<DataObject> m_rolePrivileges;
  private final Map<String, Session> m_sessions = new ConcurrentHashMap<String, Session>();
  private final Path m_temp;
  private final Services m_services;
  private WebServer m_http;
  private IntradocFront m_idc;
  private IntradocFront m_idcs;

  private ContentServer(File dataDir) throws IOException {
    DataBinder data;
    try (InputStream in = new FileInputStream(new File(dataDir, "server.hda"))) {
      data = HdaBinderSerializer.parse(in, FACTORY);
    } catch (IdcClientException e) {
      throw new IOException(e);
    }
    m_settings = data.getLocalData();
    for (DataObject user : data.getResultSet("Users").getRows()) {
      m_users.put(user.get("name"), user);
    }
    m_rolePrivileges = data.getResultSet("RolePrivileges").getRows();
    m_temp = Files.createTempDirectory("contentserver");
    m_services = new Services(this, Files.createDirectory(m_temp.resolve("vault")));
  }

  /**
   * Starts a server on the data of {@code dataDir}; a port of 0 takes any free port, -1 leaves
   * that listener off.
   */
  public static ContentServer start(File dataDir, int httpPort, int idcPort, int idcsPort) throws IOException {
    ContentServer server = new ContentServer(dataDir);
    try {
      if (httpPort >= 0) {
        server.m_http = new WebServer();
        server.m_http.bind(new InetSocketAddress("localhost", httpPort), 0);
        server.m_http.createContext("/cs/idcplg", new HttpFront(server));
        JaxWSFront.publish(server);
        server.m_http.start();
      }
      if (idcPort >= 0) {
        server.m_idc = new IntradocFront(server, idcPort, null);
      }
      if (idcsPort >= 0) {
        server.m_idcs = new IntradocFront(server, idcsPort, server.m_temp);
      }
    } catch (IOException | RuntimeException e) {
      server.stop();
      throw e;
    }
    return server;
  }

  /** The HTTP listener, where the JAX-WS endpoints are published; null when it is off. */
  public HttpServer getHttpServer() {
    return m_http;
  }

  public int getHttpPort() {
    return m_http == null ? -1 : m_http.getAddress().getPort();
  }

  public int getIdcPort() {
    return m_idc == null ? -1 : m_idc.getPort();
  }

  public int getIdcsPort() {
    return m_idcs == null ? -1 : m_idcs.getPort();
  }

  /** The key store of the SSL listener; it trusts its own certificate, so a client may use it as both stores. */
  public File getKeystore() {
    return m_idcs == null ? null : m_idcs.getKeystore();
  }

  /** Stops the listeners and deletes the vault with the documents. */
  public void stop() {
    if (m_http != null) {
      m_http.stop(0);
    }
    for (IntradocFront front : new IntradocFront[] { m_idc, m_idcs }) {
      if (front != null) {
        front.close();
      }
    }
    try (Stream<Path> files = Files.walk(m_temp)) {
      files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
    } catch (IOException ignore) {
      // a temporary folder
    }
  }

  /** Whether the user exists with this password. */
  public boolean authenticate(String user, char[] password) {
    DataObject row = m_users.get(user);
    return row != null && password != null && Arrays.equals(row.get("password").toCharArray(), password);
  }

  /** Opens a new session (the {@code JSESSIONID}) for an authenticated user. */
  public Session openSession(String user) {
    Session session = new Session(UUID.randomUUID().toString().replace("-", ""), user);
    m_sessions.put(session.getId(), session);
    return session;
  }

  /** The open session of this id, or null. */
  public Session findSession(String id) {
    return id == null ? null : m_sessions.get(id);
  }

  /** Ends the session. */
  public void endSession(Session session) {
    m_sessions.remove(session.getId());
  }

  /**
   * Runs a service request as the authenticated user (null for anonymous) in the session (or null),
   * applying {@code RunAs} and the session's sticky impersonation.
   */
  public Answer service(DataBinder request, String user, Session session) {
    String service = request.getLocal("IdcService");
    String runAs = request.getLocal("RunAs");
    String runUser = user == null ? ANONYMOUS : user;
    if (runAs != null && !runAs.isEmpty()) {
      if (!hasRole(runUser, "admin") || !m_users.containsKey(runAs)) {
        return Services.refused(service, runUser);
      }
      runUser = runAs;
      if (session != null && "true".equalsIgnoreCase(request.getLocal("StickyImpersonation"))) {
        session.m_runAs = runAs;
      }
    } else if (session != null && session.m_runAs != null) {
      runUser = session.m_runAs;
    }
    if (user == null && !"1".equals(request.getLocal("IsAllowAnonymous")) && "PING_SERVER".equals(service)) {
      return Services.refused(service, runUser);
    }
    return m_services.run(service, request, runUser);
  }

  DataObject getSettings() {
    return m_settings;
  }

  DataObject getUser(String user) {
    DataObject row = m_users.get(user);
    return row != null ? row : new DataObject();
  }

  static List<String> list(String commaList) {
    return commaList == null || commaList.isEmpty() ? List.of() : Arrays.asList(commaList.split("\\s*,\\s*"));
  }

  /** The user's roles; a user without an entry (anonymous) has the guest role. */
  List<String> roles(String user) {
    DataObject row = m_users.get(user);
    return row == null ? List.of("guest") : list(row.get("roles"));
  }

  boolean hasRole(String user, String role) {
    return roles(user).contains(role);
  }

  /** The user's privilege bits per security group, from the privileges of the user's roles. */
  Map<String, Integer> groups(String user) {
    Map<String, Integer> groups = new LinkedHashMap<String, Integer>();
    List<String> roles = roles(user);
    for (DataObject row : m_rolePrivileges) {
      if (roles.contains(row.get("role"))) {
        groups.merge(row.get("group"), Integer.parseInt(row.get("privilege")), (a, b) -> a | b);
      }
    }
    return groups;
  }

  /** The user's privilege bits per account. */
  Map<String, Integer> accounts(String user) {
    Map<String, Integer> accounts = new LinkedHashMap<String, Integer>();
    for (String entry : list(getUser(user).get("accounts"))) {
      int idx = entry.lastIndexOf(':');
      accounts.put(entry.substring(0, idx), Integer.parseInt(entry.substring(idx + 1)));
    }
    return accounts;
  }

  /**
   * The user's privilege bits on a document: those on its security group, and with an account,
   * only those also held on the longest of the user's accounts that prefixes it ({@code #all}: any).
   */
  int access(String user, DataObject doc) {
    int bits = groups(user).getOrDefault(doc.get("dSecurityGroup"), 0);
    String account = doc.get("dDocAccount");
    if (account != null && !account.isEmpty()) {
      int best = -1;
      int accountBits = 0;
      for (Map.Entry<String, Integer> entry : accounts(user).entrySet()) {
        String name = entry.getKey().equals("#all") ? "" : entry.getKey();
        if (account.startsWith(name) && name.length() > best) {
          best = name.length();
          accountBits = entry.getValue();
        }
      }
      bits &= accountBits;
    }
    return bits;
  }

  /**
   * Runs the server: {@code <dataDir> <httpPort> [idcPort [idcsPort]]}.
   */
  public static void main(String[] args) throws Exception {
    if (args.length < 2) {
      System.err.println("usage: ContentServer <dataDir> <httpPort> [idcPort [idcsPort]]");
      System.exit(2);
    }
    ContentServer server = start(new File(args[0]), Integer.parseInt(args[1]),
                                 args.length > 2 ? Integer.parseInt(args[2]) : -1,
                                 args.length > 3 ? Integer.parseInt(args[3]) : -1);
    Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
    if (server.getHttpPort() >= 0) {
      System.out.println("http://localhost:" + server.getHttpPort() + "/cs/idcplg");
      System.out.println("http://localhost:" + server.getHttpPort() + "/idcnativews");
    }
    if (server.getIdcPort() >= 0) {
      System.out.println("idc://localhost:" + server.getIdcPort());
    }
    if (server.getIdcsPort() >= 0) {
      System.out.println("idcs://localhost:" + server.getIdcsPort());
    }
    Thread.currentThread().join();
  }

  /** A session of an authenticated user ({@code JSESSIONID}), holding a sticky impersonation. */
  public static final class Session {

    private final String m_id;
    private final String m_user;
    private volatile String m_runAs;

    Session(String id, String user) {
      m_id = id;
      m_user = user;
    }

    public String getId() {
      return m_id;
    }

    /** The authenticated user. */
    public String getUser() {
      return m_user;
    }
  }

  /** The answer of a service: a binder, or a stream (a file); with its headers and body. */
  public static final class Answer {

    private final DataBinder m_binder;
    private final byte[] m_body;
    private final Map<String, String> m_headers = new LinkedHashMap<String, String>();

    Answer(DataBinder binder) {
      this(binder, HdaBinderSerializer.serialize(binder).getBytes(StandardCharsets.UTF_8),
           "text/plain; charset=UTF-8");
    }

    Answer(DataBinder binder, byte[] body, String contentType) {
      m_binder = binder;
      m_body = body;
      m_headers.put("Content-Type", contentType);
      m_headers.put("Content-Length", Integer.toString(body.length));
    }

    /** The binder, or null for a stream. */
    public DataBinder getBinder() {
      return m_binder;
    }

    /** The status code of a binder, 0 for a stream. */
    public int getStatusCode() {
      return m_binder == null ? 0 : Integer.parseInt(m_binder.getLocal("StatusCode"));
    }

    public byte[] getBody() {
      return m_body;
    }

    /** The headers by their names: Content-Type, Content-Length, and for files Cache-Control, Content-Disposition. */
    public Map<String, String> getHeaders() {
      return m_headers;
    }
  }
}
