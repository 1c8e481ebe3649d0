/*
 * Writes adf-config.xml twice into the ADF directory and checks the primary connection name
 * RidcConfiguration reports. It is "ucm" when wcc-config carries primaryConnectionName, and null
 * with a warning from WccConfigParser when only a name attribute is there. The file is deleted
 * afterward either way.
 */
package oracle.wcc.ridc.adfca;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import oracle.wcc.ridc.adfca.framework.AdfTestSupport;
import oracle.wcc.ridc.adfca.framework.WccConfigParser;

import org.junit.Test;

/**
 * The primary connection name of adf-config.xml.
 */
public class RidcConfigurationTest {

  @Test
  public void primaryConnectionNameFromAdfConfig() throws Exception {
    File config = new File(AdfTestSupport.ADF_DIR, "META-INF/adf-config.xml");
    try {
      write(config, "primaryConnectionName=\"ucm\"");
      assertEquals("ucm", RidcConfiguration.getInstance().getPrimaryConnectionName());

      write(config, "name=\"ucm\"");
      String log = AdfTestSupport.log(WccConfigParser.class, () -> {
        assertNull(RidcConfiguration.getInstance().getPrimaryConnectionName());
        return null;
      });
      assertTrue(log, log.contains("WARNING: WCC adf-config information not correct; expecting primaryConnectionName"));
    } finally {
      config.delete();
    }
  }

  /**
   * Resets first, which regenerates connections.xml and puts a new context class loader over the
   * ADF directory before the file is rewritten.
   */
  private static void write(File config, String attributes) throws Exception {
    AdfTestSupport.reset();
    Files.writeString(config.toPath(), "<adf-config xmlns=\"http://xmlns.oracle.com/adf/config\">"
                      + "<wcc-config xmlns=\"http://xmlns.oracle.com/adf/wcc/config\" " + attributes + "/>"
                      + "</adf-config>");
  }
}
