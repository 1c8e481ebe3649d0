// Stand-in for Oracle HTTPClient (not available here): ParseException, a header that cannot be parsed.
package HTTPClient;

import java.io.IOException;

public class ParseException extends IOException {

  public ParseException(String message) {
    super(message);
  }
}
