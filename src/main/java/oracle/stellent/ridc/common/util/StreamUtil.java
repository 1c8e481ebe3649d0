package oracle.stellent.ridc.common.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public class StreamUtil {

  /**
   * Reads the stream to its end as text in the charset.
   */
  public static String getStringFromStream(InputStream in, String charset) throws IOException {
    return new String(in.readAllBytes(), charset);
  }
}
