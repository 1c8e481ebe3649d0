package oracle.stellent.ridc.convenience.usersecurity.impl;

import java.util.StringJoiner;

import oracle.stellent.ridc.convenience.usersecurity.ITrace;
import oracle.stellent.ridc.model.DataObject;

/**
 * An {@link ITrace} that collects its lines as text, each section indented; {@link #toString()} gives it.
 */
public class Trace implements ITrace {

  private final StringBuilder m_text = new StringBuilder();
  private int m_depth;

  @Override
  public void addTraceStartSection(Kind kind, String text) {
    addTrace(kind, text);
    m_depth++;
  }

  @Override
  public void addTraceEndSection(Object... results) {
    m_depth--;
    if (results.length > 0) {
      StringJoiner joined = new StringJoiner(", ", "= ", "");
      for (Object result : results) {
        joined.add(String.valueOf(result));
      }
      addTrace(Kind.none, joined.toString());
    }
  }

  @Override
  public void addTrace(Kind kind, String text) {
    m_text.append("  ".repeat(m_depth)).append(kind == Kind.none ? "" : "[" + kind + "] ").append(text).append('\n');
  }

  @Override
  public String toString() {
    return m_text.toString();
  }

  /**
   * @return how traces name the document: dDocName and dID
   */
  public static String getDocTraceId(DataObject doc) {
    return doc.get("dDocName") + "/" + doc.get("dID");
  }
}
