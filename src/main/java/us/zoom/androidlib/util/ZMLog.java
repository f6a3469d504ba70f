/*
 * Passes a debug message straight to Android's Log.d under the given tag.
 */
package us.zoom.androidlib.util;

import android.util.Log;

public class ZMLog {
  public static void d(String tag, String msg) {
    Log.d(tag, msg);
  }
}
