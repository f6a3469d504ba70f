/*
 * Treats null and the zero-length string alike as empty; whitespace counts as content.
 */
package us.zoom.androidlib.utils;

public class ZmStringUtils {
  public static boolean isEmptyOrNull(String value) {
    return value == null || value.isEmpty();
  }
}
