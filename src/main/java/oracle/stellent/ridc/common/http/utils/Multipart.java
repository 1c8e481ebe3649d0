/*
 * Builds multipart/form-data bodies. getParts turns a binder's local fields and files into parts,
 * getContentLength predicts the byte count of what write emits, and write streams each part's
 * header, its text or file bytes and a CRLF, then the closing boundary. getContentLength and write
 * share partHeader, contentBytes and end, which keeps the two counts in step; a layout change must
 * reach both.
 */
package oracle.stellent.ridc.common.http.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.stellent.ridc.common.http.RIDCHttpPart;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.TransferFile;

/**
 * Writes a multipart/form-data body: string fields, then files.
 */
public class Multipart {

  private static final String CRLF = "\r\n";

  /**
   * @return the binder's local data as string parts, then its files
   */
  public static List<RIDCHttpPart<?>> getParts(DataBinder binder, String encoding) {
    List<RIDCHttpPart<?>> parts = new ArrayList<RIDCHttpPart<?>>();
    // String parts are added first, in the local data's iteration order, and files after them, so
    // in the body every field precedes every file.
    for (Map.Entry<String, String> local : binder.getLocalData().entrySet()) {
      parts.add(new RIDCHttpPart<String>(local.getKey(), local.getValue(), RIDCHttpPart.PartType.STRING, encoding));
    }
    for (Map.Entry<String, TransferFile> file : binder.getFiles().entrySet()) {
      parts.add(new RIDCHttpPart<TransferFile>(file.getKey(), file.getValue(), RIDCHttpPart.PartType.TRANSFERFILE,
                                               encoding));
    }
    return parts;
  }

  /**
   * @return the length of the body in bytes, or -1 when the length of a file is not known
   */
  public static long getContentLength(List<RIDCHttpPart<?>> parts, String boundary) {
    long length = 0;
    for (RIDCHttpPart<?> part : parts) {
      // Each part costs its header bytes, its text bytes (none for a file) and the 2-byte CRLF
      // that write puts after it.
      length += partHeader(part, boundary).length + contentBytes(part).length + CRLF.length();
      if (RIDCHttpPart.PartType.TRANSFERFILE == part.getType()) {
        long fileLength = ((TransferFile) part.getContent()).getContentLength();
        // A negative file length means unknown, so the whole body length is unknown and -1 is
        // returned at once.
        if (fileLength < 0) {
          return -1;
        }
        length += fileLength;
      }
    }
    return length + end(boundary).length;
  }

  public static void write(OutputStream out, List<RIDCHttpPart<?>> parts, String boundary) throws IOException {
    for (RIDCHttpPart<?> part : parts) {
      out.write(partHeader(part, boundary));
      out.write(contentBytes(part));
      if (RIDCHttpPart.PartType.TRANSFERFILE == part.getType()) {
        try (InputStream in = ((TransferFile) part.getContent()).getInputStream()) {
          // The file's stream is copied straight into the body and closed by the
          // try-with-resources once copied.
          in.transferTo(out);
        }
      }
      out.write(CRLF.getBytes(StandardCharsets.US_ASCII));
    }
    out.write(end(boundary));
    out.flush();
  }

  private static byte[] partHeader(RIDCHttpPart<?> part, String boundary) {
    StringBuilder sb = new StringBuilder("--").append(boundary).append(CRLF);
    sb.append("Content-Disposition: form-data; name=\"").append(part.getName()).append('"');
    if (RIDCHttpPart.PartType.TRANSFERFILE == part.getType()) {
      TransferFile file = (TransferFile) part.getContent();
      // File parts carry the file name and the file's own content type; their bytes are not
      // re-encoded.
      sb.append("; filename=\"").append(file.getFileName()).append('"').append(CRLF);
      sb.append("Content-Type: ").append(file.getContentType());
    } else {
      sb.append(CRLF).append("Content-Type: text/plain; charset=").append(part.getEncoding());
    }
    sb.append(CRLF).append(CRLF);
    // The header is encoded in the part's charset, so a non-ASCII name or file name counts by its
    // encoded bytes in getContentLength too.
    return sb.toString().getBytes(charset(part));
  }

  private static byte[] contentBytes(RIDCHttpPart<?> part) {
    return RIDCHttpPart.PartType.STRING == part.getType() ? ((String) part.getContent()).getBytes(charset(part))
                                                          : new byte[0];
  }

  private static Charset charset(RIDCHttpPart<?> part) {
    // A null encoding means UTF-8; an unknown name makes Charset.forName throw.
    return part.getEncoding() == null ? StandardCharsets.UTF_8 : Charset.forName(part.getEncoding());
  }

  private static byte[] end(String boundary) {
    // Boundary X gives --X--\r\n, 7 bytes.
    return ("--" + boundary + "--" + CRLF).getBytes(StandardCharsets.US_ASCII);
  }
}
