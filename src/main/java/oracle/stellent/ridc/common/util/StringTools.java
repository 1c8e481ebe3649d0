package oracle.stellent.ridc.common.util;

/**
 * String helpers.
 */
public final class StringTools {

  private StringTools() {
  }

  public static boolean isEmpty(String s) {
    return s == null || s.length() == 0;
  }
}
