package oracle.stellent.ridc.convenience.usersecurity;

/**
 * Notes how an access level was worked out, in nested sections.
 */
public interface ITrace {

  /**
   * What a trace line is about.
   */
  enum Kind {
    none, service
  }

  void addTraceStartSection(Kind kind, String text);

  /**
   * Closes the section opened last.
   *
   * @param results what it came to
   */
  void addTraceEndSection(Object... results);

  void addTrace(Kind kind, String text);
}
