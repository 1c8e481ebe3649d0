package oracle.stellent.ridc.common.log;

/**
 * The log of a RIDC class.
 */
public interface ILog {

  enum Level {
    TRACE, DEBUG, INFO, WARN, ERROR
  }

  boolean isLogEnabled(Level level);

  void log(String message, Level level);

  void log(String message, Level level, Throwable t);
}
