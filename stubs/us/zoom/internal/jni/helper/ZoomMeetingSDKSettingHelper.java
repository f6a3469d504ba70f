package us.zoom.internal.jni.helper;

/**
 * Stand-in for the native meeting engine's video settings. Its cameras sit upright, so a device's
 * rotation is the display's.
 */
public class ZoomMeetingSDKSettingHelper {
  private static final ZoomMeetingSDKSettingHelper instance = new ZoomMeetingSDKSettingHelper();
  public Boolean frontCamera;

  public static ZoomMeetingSDKSettingHelper getInstance() {
    return instance;
  }

  public void setFrontCamera(boolean frontCamera) {
    this.frontCamera = frontCamera;
  }

  public static int getDeviceRotation(String device, int displayDegrees) {
    return displayDegrees;
  }
}
