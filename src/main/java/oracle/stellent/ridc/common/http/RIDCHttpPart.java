package oracle.stellent.ridc.common.http;

/**
 * A part of a multipart request: a string field or a file.
 *
 * @param <T> {@link String} or {@link oracle.stellent.ridc.model.TransferFile}
 */
public final class RIDCHttpPart<T> {

  public enum PartType {
    STRING, TRANSFERFILE
  }

  private final String m_name;
  private final T m_content;
  private final PartType m_type;
  private final String m_encoding;

  public RIDCHttpPart(String name, T content, PartType type, String encoding) {
    m_name = name;
    m_content = content;
    m_type = type;
    m_encoding = encoding;
  }

  public String getName() {
    return m_name;
  }

  public T getContent() {
    return m_content;
  }

  public PartType getType() {
    return m_type;
  }

  public String getEncoding() {
    return m_encoding;
  }
}
