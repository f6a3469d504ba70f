package us.zoom.internal.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's camera list: the camera ids that the device excludes, none unless a
 * run adds one.
 */
public class CameraHelper {
  public static final List<Integer> excludedCameraIds = new ArrayList<>();

  public static boolean isExcludedCamera(int id) {
    return excludedCameraIds.contains(id);
  }
}
