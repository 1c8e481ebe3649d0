/*
 * Tests whether a string is null or has no characters.
 */
package oracle.stellent.ridc.common.util;

/**
 * String helpers.
 */
public class StringTools {

  public static boolean isEmpty(String s) {
    return s == null || s.length() == 0;
  }
}
