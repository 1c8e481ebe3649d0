// Stand-in for the Oracle WebCenter Content server (not available here): its services, working on
// the documents held in memory and their files in the vault.
package contentserver;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.DataObject;
import oracle.stellent.ridc.model.DataResultSet;
import oracle.stellent.ridc.model.TransferFile;

/**
 * The services of the content server replacement. Each revision of a document is a row of
 * metadata; its files are {@code vault/<dID>/<name>} and, for the web rendition,
 * {@code vault/<dID>/web/<name>}.
 */
final class Services {

  private static final int THUMBNAIL_SIZE = 80;

  private final ContentServer m_server;
  private final Path m_vault;
  private final List<DataObject> m_revisions = new ArrayList<DataObject>();
  private int m_lastId;

  Services(ContentServer server, Path vault) {
    m_server = server;
    m_vault = vault;
  }

  /**
   * Only six services are served here, and any other name gets status -1 with !csServiceNotFound,
   * while the real content server offers many more services.
   */
  synchronized ContentServer.Answer run(String service, DataBinder request, String user) {
    try {
      if ("PING_SERVER".equals(service)) {
        return new ContentServer.Answer(ok(service, user));
      } else if ("CHECKIN_UNIVERSAL".equals(service)) {
        return checkin(request, user);
      } else if ("GET_FILE".equals(service) || "GET_THUMBNAIL".equals(service)) {
        return getFile(service, request, user);
      } else if ("GET_USER_PERMISSIONS".equals(service)) {
        return permissions(user);
      } else if ("CONFIG_INFO".equals(service)) {
        if (!m_server.hasRole(user, "admin")) {
          return refused(service, user);
        }
        DataBinder binder = ok(service, user);
        binder.getLocalData().putAll(m_server.getSettings());
        return new ContentServer.Answer(binder);
      }
      return error(service, user, -1, "!csServiceNotFound", "Unknown service '" + service + "'");
    } catch (IOException | RuntimeException e) {
      return error(service, user, -1, "!csServiceError", String.valueOf(e));
    }
  }

  private ContentServer.Answer checkin(DataBinder request, String user) throws IOException {
    String name = request.getLocal("dDocName");
    TransferFile primary = request.getFiles().get("primaryFile");
    // Only dDocName and primaryFile are required here, whereas the real CHECKIN_UNIVERSAL also
    // requires dDocTitle, dDocType and dSecurityGroup.
    if (name == null || name.isEmpty() || primary == null) {
      return error("CHECKIN_UNIVERSAL", user, -1, "!csCheckinFieldsMissing", "dDocName and primaryFile are required");
    }
    DataObject latest = find(name);
    DataObject doc = new DataObject();
    if (latest != null) {
      doc.putAll(latest);
    }
    for (Map.Entry<String, String> field : request.getLocalData().entrySet()) {
      String key = field.getKey();
      if (key.startsWith("x") || key.equals("dDocTitle") || key.equals("dDocType") || key.equals("dSecurityGroup")
          || key.equals("dDocAccount")) {
        doc.put(key, field.getValue());
      }
    }
    if ((m_server.access(user, doc) & 2) == 0) {
      return refused("CHECKIN_UNIVERSAL", user);
    }
    String id = Integer.toString(++m_lastId);
    String fileName = new File(primary.getFileName()).getName();
    doc.put("dID", id);
    doc.put("dDocName", name);
    doc.put("dRevisionID", latest == null ? "1" : Integer.toString(Integer.parseInt(latest.get("dRevisionID")) + 1));
    doc.put("dDocAuthor", user);
    doc.put("dInDate", new SimpleDateFormat("M/d/yy h:mm a").format(new Date()));
    // The new revision is marked released at once, while the real server releases a revision only
    // after conversion and indexing.
    doc.put("dReleaseState", "Y");
    doc.put("dFormat", primary.getContentType() != null ? primary.getContentType() : contentType(fileName));
    doc.put("dExtension", fileName.substring(fileName.lastIndexOf('.') + 1));
    doc.put("dOriginalName", fileName);
    doc.put("dFileSize", Long.toString(save(primary, m_vault.resolve(id))));
    TransferFile alternate = request.getFiles().get("alternateFile");
    if (alternate != null) {
      save(alternate, m_vault.resolve(id).resolve("web"));
    }
    m_revisions.add(doc);
    DataBinder binder = ok("CHECKIN_UNIVERSAL", user);
    binder.getLocalData().putAll(doc);
    return new ContentServer.Answer(binder);
  }

  private static long save(TransferFile file, Path folder) throws IOException {
    Files.createDirectories(folder);
    try (InputStream in = file.getInputStream()) {
      return Files.copy(in, folder.resolve(new File(file.getFileName()).getName()));
    }
  }

  /** The latest revision of the dDocName. */
  private DataObject find(String name) {
    DataObject found = null;
    for (DataObject doc : m_revisions) {
      if (doc.get("dDocName").equals(name)) {
        found = doc;
      }
    }
    return found;
  }

  private ContentServer.Answer getFile(String service, DataBinder request, String user) throws IOException {
    String id = request.getLocal("dID");
    DataObject doc = null;
    if (id != null) {
      for (DataObject rev : m_revisions) {
        doc = rev.get("dID").equals(id) ? rev : doc;
      }
    } else if (request.getLocal("dDocName") != null && service.equals("GET_FILE")) {
      doc = find(request.getLocal("dDocName"));
    }
    if (doc == null) {
      return error(service, user, -16, "!csUnableToGetRevInfo", "Unable to get the revision information.");
    }
    if ((m_server.access(user, doc) & 1) == 0) {
      return refused(service, user);
    }
    Path file = m_vault.resolve(doc.get("dID")).resolve(doc.get("dOriginalName"));
    ContentServer.Answer answer;
    if (service.equals("GET_THUMBNAIL")) {
      BufferedImage image = ImageIO.read(file.toFile());
      if (image == null) {
        return error(service, user, -1, "!csThumbnailNotAvailable", "The file is not an image.");
      }
      double scale = Math.min(1.0, (double) THUMBNAIL_SIZE / Math.max(image.getWidth(), image.getHeight()));
      int width = Math.max(1, (int) (image.getWidth() * scale));
      int height = Math.max(1, (int) (image.getHeight() * scale));
      BufferedImage thumbnail = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = thumbnail.createGraphics();
      g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
      g.drawImage(image, 0, 0, width, height, null);
      g.dispose();
      ByteArrayOutputStream png = new ByteArrayOutputStream();
      ImageIO.write(thumbnail, "png", png);
      answer = new ContentServer.Answer(null, png.toByteArray(), "image/png");
    } else {
      String contentType = doc.get("dFormat");
      Path web = file.resolveSibling("web");
      if ("web".equalsIgnoreCase(request.getLocal("Rendition")) && Files.isDirectory(web)) {
        try (Stream<Path> files = Files.list(web)) {
          file = files.findFirst().get();
        }
        contentType = contentType(file.getFileName().toString());
      }
      answer = new ContentServer.Answer(null, Files.readAllBytes(file), contentType);
    }
    if ("1".equals(request.getLocal("noCache"))) {
      answer.getHeaders().put("Cache-Control", "no-cache");
    } else if (request.getLocal("privateCache") != null) {
      answer.getHeaders().put("Cache-Control", "private, max-age=" + request.getLocal("privateCache"));
    }
    if (service.equals("GET_FILE")) {
      answer.getHeaders().put("Content-Disposition", ("1".equals(request.getLocal("IsAttachment")) ? "attachment" :
                                                      "inline") + "; filename=\"" + file.getFileName() + "\"");
    }
    return answer;
  }

  private ContentServer.Answer permissions(String user) {
    DataBinder binder = ok("GET_USER_PERMISSIONS", user);
    Map<String, Integer> groups = m_server.groups(user);
    binder.putResultSet("SecurityGroups", privileges(groups, "dGroupName"));
    binder.putResultSet("Accounts", privileges(m_server.accounts(user), "dDocAccount"));
    binder.putResultSet("Roles", rows("dRoleName", m_server.roles(user)));
    binder.putResultSet("Aliases", rows("dAlias", ContentServer.list(m_server.getUser(user).get("aliases"))));
    DataObject flags = new DataObject();
    flags.put("IsAdmin", m_server.hasRole(user, "admin") ? "1" : "0");
    flags.put("IsContributor", groups.values().stream().anyMatch(bits -> (bits & 2) != 0) ? "1" : "0");
    DataResultSet flagSet = new DataResultSet();
    flagSet.addRow(flags);
    binder.putResultSet("UserSecurityFlags", flagSet);
    return new ContentServer.Answer(binder);
  }

  private static DataResultSet privileges(Map<String, Integer> bits, String nameField) {
    DataResultSet set = new DataResultSet();
    set.addField(nameField);
    set.addField("privilege");
    for (Map.Entry<String, Integer> entry : bits.entrySet()) {
      DataObject row = new DataObject();
      row.put(nameField, entry.getKey());
      row.put("privilege", entry.getValue().toString());
      set.addRow(row);
    }
    return set;
  }

  private static DataResultSet rows(String field, List<String> values) {
    DataResultSet set = new DataResultSet();
    set.addField(field);
    for (String value : values) {
      DataObject row = new DataObject();
      row.put(field, value);
      set.addRow(row);
    }
    return set;
  }

  private static String contentType(String fileName) {
    String type = URLConnection.guessContentTypeFromName(fileName);
    return type != null ? type : "application/octet-stream";
  }

  static DataBinder ok(String service, String user) {
    DataBinder binder = ContentServer.FACTORY.createDataBinder();
    binder.putLocal("IdcService", service == null ? "" : service);
    binder.putLocal("dUser", user);
    binder.putLocal("StatusCode", "0");
    return binder;
  }

  static ContentServer.Answer refused(String service, String user) {
    return error(service, user, -18, "!csUserInsufficientAccess", "Access denied to user '" + user + "'.");
  }

  /** An error binder: a negative status code with its message key and message. */
  static ContentServer.Answer error(String service, String user, int code, String key, String message) {
    DataBinder binder = ok(service, user);
    binder.putLocal("StatusCode", Integer.toString(code));
    binder.putLocal("StatusMessageKey", key);
    binder.putLocal("StatusMessage", message);
    return new ContentServer.Answer(binder);
  }
}
