// Stand-in for Oracle ADF (not available here): ADFLogger, a java.util.logging Logger that logs
// with the caller's message bundle; a message is a key of that bundle or plain text.
package oracle.adf.share.logging;

import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class ADFLogger extends Logger {

  public static final Level WARNING = Level.WARNING;
  public static final Level ERROR = Level.SEVERE;
  public static final Level NOTIFICATION = Level.INFO;
  public static final Level TRACE = Level.FINE;

  private ADFLogger(String name) {
    super(name, null);
  }

  /**
   * The logger named after the class, with the messages of the bundle.
   */
  public static ADFLogger createADFLogger(Class<?> clazz, String bundleName) {
    ADFLogger logger = new ADFLogger(clazz.getName());
    logger.setResourceBundle(ResourceBundle.getBundle(bundleName));
    LogManager.getLogManager().addLogger(logger);
    return logger;
  }

  public void severe(String sourceClass, String sourceMethod, String msg, Object... params) {
    logp(Level.SEVERE, sourceClass, sourceMethod, msg, params);
  }

  public void warning(String sourceClass, String sourceMethod, String msg, Object... params) {
    logp(Level.WARNING, sourceClass, sourceMethod, msg, params);
  }

  public void info(String sourceClass, String sourceMethod, String msg, Object... params) {
    logp(Level.INFO, sourceClass, sourceMethod, msg, params);
  }

  public void fine(String sourceClass, String sourceMethod, String msg, Object... params) {
    logp(Level.FINE, sourceClass, sourceMethod, msg, params);
  }

  public void finest(String sourceClass, String sourceMethod, String msg, Object... params) {
    logp(Level.FINEST, sourceClass, sourceMethod, msg, params);
  }

  public void logp(Level level, String sourceClass, String sourceMethod, String msg, Object[] params,
                   Throwable thrown) {
    if (isLoggable(level)) {
      logp(level, sourceClass, sourceMethod, getFormattedMessage(msg, params), thrown);
    }
  }

  public boolean isFine() {
    return isLoggable(Level.FINE);
  }

  public boolean isWarning() {
    return isLoggable(Level.WARNING);
  }

  /**
   * The message of the key from the bundle, or the text itself, with the parameters put in.
   */
  public String getFormattedMessage(String msg, Object[] params) {
    ResourceBundle bundle = getResourceBundle();
    String text = bundle.containsKey(msg) ? bundle.getString(msg) : msg;
    return params == null || params.length == 0 ? text : MessageFormat.format(text, params);
  }
}
