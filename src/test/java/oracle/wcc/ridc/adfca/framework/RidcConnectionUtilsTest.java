package oracle.wcc.ridc.adfca.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import javax.naming.NameAlreadyBoundException;

import oracle.wcc.ridc.adfca.RidcConnection;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * A5: connections.xml written, created and updated through RidcConnectionUtils, then used.
 */
public class RidcConnectionUtilsTest {

  @ClassRule
  public static final AdfTestSupport.Server SERVER = new AdfTestSupport.Server();

  @Test
  public void connectionsFileWrittenAndUsed() throws Exception {
    AdfTestSupport.reset();
    String rcExt = Files.readString(new File(AdfTestSupport.ADF_DIR, "META-INF/rc_ext.xml").toPath());
    assertTrue(rcExt.contains("oracle.adf.mbean.share.connection.wcc.WccConnectionType"));

    RidcConnectionUtils.__createWccConnection("ucm", "http://localhost:1/cs/idcplg");
    try {
      RidcConnectionUtils.__createWccConnection("ucm", "http://localhost:1/cs/idcplg");
      fail();
    } catch (NameAlreadyBoundException e) {
      // bound already
    }
    RidcConnectionUtils.__updateWccConnection("ucm", SERVER.url());
    assertEquals(SERVER.url(), RidcConnectionUtils.__getWccConnection("ucm").getPropConnectionUrl());
    assertEquals(SERVER.url(), RidcConnection.getConnection("ucm").getIdcClient().getConfig().getConnectionString());
  }
}
