package us.zoom.internal.jni.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native meeting engine's memory storage: flags by key, unset unless a run sets
 * one.
 */
public class ZoomMeetingSDKMemoryStorageHelper {
  private static final ZoomMeetingSDKMemoryStorageHelper instance = new ZoomMeetingSDKMemoryStorageHelper();
  public final Map<Integer, Boolean> flags = new HashMap<>();

  public static ZoomMeetingSDKMemoryStorageHelper getInstance() {
    return instance;
  }

  // Writes the flag into out[0] and answers whether it is set; out stays as it is otherwise.
  public boolean getBoolean(int key, boolean[] out) {
    Boolean value = flags.get(key);
    if (value == null) {
      return false;
    }
    out[0] = value;
    return true;
  }
}
