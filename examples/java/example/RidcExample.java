/*
 * Sends PING_SERVER, then either CHECKIN_UNIVERSAL followed by GET_FILE by the new dID, or
 * GET_FILE alone by dDocName, all through one IdcClient and one IdcContext. The client comes from
 * IdcClientManager by URL, so the URL's scheme picks the protocol, and the optional library name
 * is used only for HTTP configurations. The GET_FILE answer is read as a stream and closed, which
 * gives back its place in the connection pool.
 */
package example;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.IdcClientManager;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.common.http.utils.RIDCHttpConstants;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.TransferFile;
import oracle.stellent.ridc.protocol.ServiceResponse;
import oracle.stellent.ridc.protocol.http.IdcHttpClientConfig;

/**
 * RIDC example: pings the content server as a user, checks in a file and downloads it back.
 * <p>
 * Arguments: {@code <url> <user> <password> [httpLibrary] [file | dDocName]}. With a file that
 * exists, it is checked in and downloaded; any other last argument is a dDocName to download.
 */
public class RidcExample {

  public static void main(String[] args) throws Exception {
    if (args.length < 3) {
      System.err.println("usage: RidcExample <url> <user> <password> [apache4|oracle|httpurlconnection] [file|dDocName]");
      // Exit status 2 is for a wrong argument count; exit status 1 is for an IdcClientException.
      System.exit(2);
    }
    IdcClient client = new IdcClientManager().createClient(args[0]);
    // Configurations that are not IdcHttpClientConfig ignore the fourth argument. valueOf throws
    // IllegalArgumentException for any name other than apache4, oracle or httpurlconnection.
    if (args.length > 3 && client.getConfig() instanceof IdcHttpClientConfig) {
      ((IdcHttpClientConfig) client.getConfig()).setHttpLibrary(RIDCHttpConstants.HttpLibrary.valueOf(args[3]));
    }
    IdcContext context = new IdcContext(args[1], args[2].toCharArray());
    try {
      DataBinder ping = client.createBinder();
      ping.putLocal("IdcService", "PING_SERVER");
      System.out.println("PING_SERVER as " + client.sendRequest(context, ping).getResponseAsBinder().getLocal("dUser"));

      // README.md is resolved from the working directory. When the path is not an existing file,
      // the path string itself becomes the dDocName, so "EX_1" asks for dDocName EX_1.
      File file = new File(args.length > 4 ? args[4] : "README.md");
      DataBinder get = client.createBinder();
      get.putLocal("IdcService", "GET_FILE");
      if (file.isFile()) {
        DataBinder checkin = client.createBinder();
        checkin.putLocal("IdcService", "CHECKIN_UNIVERSAL");
        // The millisecond timestamp keeps the dDocName of one run from clashing with that of an
        // earlier run.
        checkin.putLocal("dDocName", "EXAMPLE_" + System.currentTimeMillis());
        checkin.putLocal("dDocTitle", file.getName());
        checkin.putLocal("dDocType", "Document");
        checkin.putLocal("dSecurityGroup", "Public");
        checkin.addFile("primaryFile", new TransferFile(file));
        DataBinder checkedIn = client.sendRequest(context, checkin).getResponseAsBinder();
        System.out.println("CHECKIN_UNIVERSAL " + file + ": dDocName=" + checkedIn.getLocal("dDocName") + " dID="
                           + checkedIn.getLocal("dID"));
        // Fetching by dID takes exactly the revision that was just checked in.
        get.putLocal("dID", checkedIn.getLocal("dID"));
      } else {
        get.putLocal("dDocName", file.getPath());
        // Without a dID, the server picks the latest released revision of the dDocName.
        get.putLocal("RevisionSelectionMethod", "LatestReleased");
      }
      ServiceResponse response = client.sendRequest(context, get);
      if (response.getResponseType() == ServiceResponse.ResponseType.BINDER) {
        response.getResponseAsBinder();
      }
      byte[] content;
      // Closing the response in finally runs the release action that sendRequest attached, even
      // when reading fails.
      try (InputStream in = response.getResponseStream()) {
        content = in.readAllBytes();
      } finally {
        response.close();
      }
      // The file is read a second time only when it exists, to compare it with the downloaded
      // bytes.
      System.out.println("GET_FILE: " + content.length + " bytes, Content-Type " + response.getHeader("Content-Type")
                         + (file.isFile() ? ", same bytes: " + Arrays.equals(content, Files.readAllBytes(file.toPath())) : ""));
    } catch (IdcClientException e) {
      System.out.println("Error: " + e.getMessage());
      System.exit(1);
    }
  }
}
