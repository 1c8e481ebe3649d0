/*
 * Hands out logs that pass each message to a java.util.logging Logger named after the asking
 * class, turning the five ILog levels into JDK levels on every call.
 */
package oracle.stellent.ridc.common.log;

import java.util.logging.Logger;

/**
 * Gives each class its log, written to {@code java.util.logging} under the class's name.
 */
public class LogFactory {

  public static ILog getLog(Class<?> clazz) {
    return new JdkLog(Logger.getLogger(clazz.getName()));
  }

  private static final class JdkLog implements ILog {

    private final Logger m_logger;

    private JdkLog(Logger logger) {
      m_logger = logger;
    }

    @Override
    public boolean isLogEnabled(Level level) {
      // Uses the same level mapping as log, so asking about DEBUG really asks whether FINE is
      // loggable on the JDK logger.
      return m_logger.isLoggable(toJdk(level));
    }

    @Override
    public void log(String message, Level level) {
      m_logger.log(toJdk(level), message);
    }

    @Override
    public void log(String message, Level level, Throwable t) {
      m_logger.log(toJdk(level), message, t);
    }

    /**
     * TRACE becomes FINEST, DEBUG FINE, INFO INFO and WARN WARNING; ERROR reaches SEVERE through
     * default, and a null level throws NullPointerException at the switch.
     */
    private static java.util.logging.Level toJdk(Level level) {
      switch (level) {
      case TRACE:
        return java.util.logging.Level.FINEST;
      case DEBUG:
        return java.util.logging.Level.FINE;
      case INFO:
        return java.util.logging.Level.INFO;
      case WARN:
        return java.util.logging.Level.WARNING;
      default:
        return java.util.logging.Level.SEVERE;
      }
    }
  }
}
