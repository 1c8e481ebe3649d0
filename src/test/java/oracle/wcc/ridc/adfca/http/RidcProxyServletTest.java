/*
 * Starts two content server replacements and checks documents into them directly. It copies the
 * example webapp's configuration into ../webapp, with connections.xml rewritten so that "ucm"
 * points at the first server and a copied "other" entry at the second, and runs the webapp in
 * Jetty under /ridc. The tests fetch through the proxy servlet with Basic authentication and
 * compare answer's one-line summary of status, headers and body. They cover renditions,
 * thumbnails, OPTIONS, the choice of connection, per-user access and the error statuses.
 */
package oracle.wcc.ridc.adfca.http;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Base64;

import javax.imageio.ImageIO;

import contentserver.ContentServer;
import example.ProxyServletJetty;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.DataFactory;
import oracle.stellent.ridc.model.TransferFile;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The example web application (examples/webapp) in Jetty, its connection "ucm" pointed at a
 * content server replacement, and a second connection "other" at another one.
 */
public class RidcProxyServletTest {

  /**
   * Copied unchanged; connections.xml is written separately because its ports must be rewritten.
   */
  private static final String[] FILES = {"WEB-INF/web.xml", "WEB-INF/realm.properties",
                                         "WEB-INF/classes/META-INF/adf-config.xml"};

  private static ContentServer s_server;
  private static ContentServer s_other;
  private static Server s_jetty;
  private static String s_url;

  @BeforeClass
  public static void start() throws Exception {
    File data = new File(System.getProperty("basedir"), "stubs/data");
    s_server = ContentServer.start(data, 0, -1, -1);
    s_other = ContentServer.start(data, 0, -1, -1);
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    // A 200 by 100 PNG. Its bytes pass through a String in ISO-8859-1, which maps each byte to one
    // char and back, so transferFile restores them exactly.
    ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", png);
    // The checkin order sets the ids the tests use: on the first server TXT is dID 1, IMG is 2 and
    // SECRET is 3.
    checkin(s_server, "jane", "TXT", "Public", "a.txt", "hello", "a.html", "<p>web</p>");
    checkin(s_server, "jane", "IMG", "Public", "a.png", png.toString(StandardCharsets.ISO_8859_1), null, null);
    checkin(s_server, "weblogic", "SECRET", "Secure", "s.txt", "secret", null, null);
    // OTHER exists only on the second server, so reaching it proves that the conn parameter
    // switched servers.
    checkin(s_other, "jane", "OTHER", "Public", "o.txt", "other", null, null);

    File webapp = new File("../webapp");
    File source = new File(System.getProperty("basedir"), "examples/webapp");
    for (String file : FILES) {
      new File(webapp, file).getParentFile().mkdirs();
      Files.copy(new File(source, file).toPath(), new File(webapp, file).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    String xml = Files.readString(new File(source, "WEB-INF/classes/META-INF/connections.xml").toPath());
    // Copies the Reference entries, from the first one up to the closing tag, renames ucm to
    // other, and points the copy at the second server by replacing the example's port.
    String other = xml.substring(xml.indexOf("  <Reference"), xml.indexOf("</References>"))
      .replace("\"ucm\"", "\"other\"").replace("16200", "" + s_other.getHttpPort());
    // The copy already carries the second server's port, so replacing the example port afterward
    // changes only the original entry.
    xml = xml.replace("</References>", other + "</References>").replace("16200", "" + s_server.getHttpPort());
    Files.writeString(new File(webapp, "WEB-INF/classes/META-INF/connections.xml").toPath(), xml);

    s_jetty = ProxyServletJetty.start(webapp, 0);
    s_url = "http://localhost:" + ProxyServletJetty.getPort(s_jetty) + "/ridc";
  }

  @AfterClass
  public static void stop() throws Exception {
    s_jetty.stop();
    s_server.stop();
    s_other.stop();
  }

  private static void checkin(ContentServer server, String user, String name, String group, String file,
                              String content, String webFile, String web) {
    DataBinder binder = new DataFactory().createDataBinder();
    binder.putLocal("IdcService", "CHECKIN_UNIVERSAL");
    binder.putLocal("dDocName", name);
    binder.putLocal("dSecurityGroup", group);
    binder.addFile("primaryFile", transferFile(file, content));
    if (web != null) {
      binder.addFile("alternateFile", transferFile(webFile, web));
    }
    // Checks in as the given user without going through HTTP, and asserts status code 0 in the
    // returned binder.
    assertEquals("0", server.service(binder, user, null).getBinder().getLocal("StatusCode"));
  }

  private static TransferFile transferFile(String name, String content) {
    byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
    // The length comes from the encoded bytes, and no content type is given.
    return new TransferFile(new ByteArrayInputStream(bytes), name, bytes.length, null);
  }

  /**
   * @return the status; for 200 also Content-Type, Content-Length, Cache-Control,
   *         Content-Disposition and after a "|" the body
   */
  private static String answer(String user, String method, String path) throws IOException {
    HttpURLConnection c = (HttpURLConnection) new URL(s_url + path).openConnection();
    c.setRequestMethod(method);
    byte[] credentials = (user + ":" + user + "1").getBytes(); // the sample users' passwords
    c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials));
    // Any other status is returned alone, without headers or body, and the error checks compare
    // against that.
    if (c.getResponseCode() != 200) {
      return "" + c.getResponseCode();
    }
    // Only OPTIONS answers add the Allow and Accept-Ranges headers.
    String options = method.equals("OPTIONS") ? " " + c.getHeaderField("Allow") + " " + c.getHeaderField("Accept-Ranges") : "";
    return "200 " + c.getContentType() + " " + c.getHeaderField("Content-Length") + " " + c.getHeaderField("Cache-Control")
      + " " + c.getHeaderField("Content-Disposition") + options + "|"
      + new String(c.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
  }

  @Test
  public void filesByNameOrIdWithRenditionsAndThumbnails() throws Exception {
    assertEquals("200 text/plain 5 no-cache inline; filename=\"a.txt\"|hello",
                 answer("jane", "GET", "/generic?dDocName=TXT"));
    // HEAD gives the same headers as the GET of dID 1, with an empty body.
    assertEquals("200 text/plain 5 no-cache inline; filename=\"a.txt\"|", answer("jane", "HEAD", "/generic?dID=1"));
    assertEquals("200 text/html 10 no-cache inline; filename=\"a.html\"|<p>web</p>",
                 answer("jane", "GET", "/generic?dID=1&Rendition=web"));
    assertEquals("200 text/html 10 no-cache attachment; filename=\"a.html\"|<p>web</p>",
                 answer("jane", "GET", "/generic?dID=1&Rendition=web&IsAttachment=1"));
    String thumbnail = answer("bob", "GET", "/thumbnail?dID=2");
    // Thumbnails are cached privately for an hour and have no Content-Disposition, and the body
    // must start with the PNG signature. (?s) lets .* cross line breaks in the binary body.
    assertTrue(thumbnail, thumbnail.matches("200 image/png \\d+ private, max-age=3600 null\\|\u0089PNG(?s).*"));
    assertEquals("200 null 0 null null GET, HEAD, OPTIONS none|", answer("bob", "OPTIONS", "/generic"));
    // conn picks the connection, the primary one without it; each user reads as itself
    assertEquals("404", answer("jane", "GET", "/generic?dDocName=OTHER"));
    assertEquals("200 text/plain 5 no-cache inline; filename=\"o.txt\"|other",
                 answer("jane", "GET", "/generic?dDocName=OTHER&conn=other"));
    assertEquals("200 text/plain 6 no-cache inline; filename=\"s.txt\"|secret",
                 answer("jane", "GET", "/generic?dID=3&conn=ucm"));
    // bob cannot read the Secure document, and the servlet answers 404, the same as for a missing
    // one.
    assertEquals("404", answer("bob", "GET", "/generic?dID=3"));
  }

  @Test
  public void badRequestsForbiddenMethodsAndMissingContent() throws Exception {
    // Each entry holds the expected status, the method and the path, separated by spaces, and is
    // requested as jane.
    for (String request : new String[] {"400 GET /other?dID=1", "400 GET /generic", "400 GET /generic/x?dID=1",
                                        "400 GET /thumbnail?dDocName=IMG", "400 GET /generic?dID=1&IsAttachment=1",
                                        "403 DELETE /generic?dID=1", "404 GET /generic?dID=99",
                                        "404 GET /thumbnail?dID=1", "404 GET /generic?dID=1&conn=nope"}) {
      String[] parts = request.split(" ");
      assertEquals(request, parts[0], answer("jane", parts[1], parts[2]));
    }
  }
}
