/*
 * Turns a binder into HDA text and back. serialize writes the header, the local data section and
 * one section per result set, and parse reads them in the same order into objects from the given
 * factory. Both directions use the rules of escape and unescape, so a value holding a line break
 * or backslash still takes one line and survives a round trip. Read failures are reported as
 * IdcClientException.
 */
package oracle.stellent.ridc.model.serialize;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.i18n.locale.RIDCMessages;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.DataFactory;
import oracle.stellent.ridc.model.DataObject;
import oracle.stellent.ridc.model.DataResultSet;

/**
 * Reads and writes a binder in HDA, the content server's text format: a header line, the local
 * data as name=value lines, then each result set as its field count, its field names and its
 * values, one a line. Line breaks and backslashes inside names and values are escaped.
 */
public class HdaBinderSerializer {

  public static final String HEADER_START = "<?hda";
  public static final String HEADER =
    HEADER_START + " version=\"11.1.1.9.0\" jcharset=\"UTF8\" encoding=\"utf-8\"?>";

  private static final String LOCAL_DATA = "@Properties LocalData";
  private static final String RESULT_SET = "@ResultSet ";
  private static final String END = "@end";

  public static String serialize(DataBinder binder) {
    StringBuilder sb = new StringBuilder(HEADER).append('\n');
    sb.append(LOCAL_DATA).append('\n');
    for (Map.Entry<String, String> entry : binder.getLocalData().entrySet()) {
      sb.append(escape(entry.getKey())).append('=').append(escape(entry.getValue())).append('\n');
    }
    sb.append(END).append('\n');
    for (String name : binder.getResultSetNames()) {
      DataResultSet resultSet = binder.getResultSet(name);
      sb.append(RESULT_SET).append(name).append('\n');
      sb.append(resultSet.getFields().size()).append('\n');
      for (String field : resultSet.getFields()) {
        sb.append(escape(field)).append('\n');
      }
      for (DataObject row : resultSet.getRows()) {
        // A row lacking one of the result set's fields gets null here, which escape writes as an
        // empty line, so each row always takes exactly one line per field.
        for (String field : resultSet.getFields()) {
          sb.append(escape(row.get(field))).append('\n');
        }
      }
      sb.append(END).append('\n');
    }
    return sb.toString();
  }

  /**
   * Parses an HDA stream; the stream is read to its end but not closed.
   */
  public static DataBinder parse(InputStream in, DataFactory factory) throws IdcClientException {
    // The buffered reader may read past the HDA text, and decoding is always UTF-8 whatever the
    // header names.
    BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    DataBinder binder = factory.createDataBinder();
    try {
      String line = reader.readLine();
      // An empty stream, or one not opening with the header start, is rejected before any data is
      // read.
      if (line == null || !line.startsWith(HEADER_START)) {
        throw new IdcClientException(RIDCMessages.serialize_response_error());
      }
      // Lines outside any section that do not start with @ are skipped.
      while ((line = reader.readLine()) != null) {
        if (line.startsWith(RESULT_SET)) {
          binder.putResultSet(line.substring(RESULT_SET.length()).trim(), parseResultSet(reader, factory));
        } else if (line.startsWith("@")) {
          // Any other @ section is skipped up to its @end line. Only LocalData keeps its lines,
          // split at the first '=', and a line with no name before the '=' is dropped.
          boolean local = line.equals(LOCAL_DATA);
          while ((line = reader.readLine()) != null && !line.equals(END)) {
            int idx = line.indexOf('=');
            if (local && idx > 0) {
              binder.putLocal(unescape(line.substring(0, idx)), unescape(line.substring(idx + 1)));
            }
          }
        }
      }
    } catch (IOException e) {
      throw new IdcClientException(RIDCMessages.serialize_response_error(), e);
    }
    return binder;
  }

  private static DataResultSet parseResultSet(BufferedReader reader, DataFactory factory)
    throws IOException, IdcClientException {
    DataResultSet resultSet = factory.createDataResultSet();
    try {
      // A missing or non-numeric count, a stream ending inside a row, or duplicate field names all
      // raise runtime exceptions that are reported below as a malformed result set. With
      // duplicates, addField keeps one name, so get(i) runs past the list.
      int count = Integer.parseInt(reader.readLine().trim());
      for (int i = 0; i < count; i++) {
        resultSet.addField(unescape(reader.readLine()));
      }
      String line;
      // The loop test reads each row's first line, so the first value is the line just checked
      // against @end. For two fields and the lines x, y, @end, this gives one row of x and y.
      while (!END.equals(line = reader.readLine())) {
        if (line == null) {
          throw new IdcClientException(RIDCMessages.serialize_resultset_malformed());
        }
        DataObject row = factory.createDataObject();
        for (int i = 0; i < count; i++) {
          if (i > 0) {
            line = reader.readLine();
          }
          row.put(resultSet.getFields().get(i), unescape(line));
        }
        resultSet.addRow(row);
      }
    } catch (RuntimeException e) {
      throw new IdcClientException(RIDCMessages.serialize_resultset_malformed(), e);
    }
    return resultSet;
  }

  /**
   * Null is written as an empty string, so it reads back as empty, not null.
   */
  static String escape(String value) {
    if (value == null) {
      return "";
    }
    StringBuilder sb = new StringBuilder(value.length());
    for (char c : value.toCharArray()) {
      switch (c) {
      case '\\':
        sb.append("\\\\");
        break;
      case '\n':
        sb.append("\\n");
        break;
      case '\r':
        sb.append("\\r");
        break;
      default:
        sb.append(c);
      }
    }
    return sb.toString();
  }

  static String unescape(String value) {
    // A value with no backslash is returned unchanged.
    if (value.indexOf('\\') < 0) {
      return value;
    }
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      // A backslash takes the next character literally, except n and r. The four characters a \ n
      // b give a, a line break and b. Two backslashes give one, and a lone backslash at the end is
      // kept.
      if (c == '\\' && i + 1 < value.length()) {
        char next = value.charAt(++i);
        sb.append(next == 'n' ? '\n' : next == 'r' ? '\r' : next);
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }
}
