package us.zoom.internal.jni.helper;

/**
 * Stand-in for the native meeting engine's video state: whether the user's video is started.
 */
public class ZoomMeetingSDKVideoHelper {
  private static final ZoomMeetingSDKVideoHelper instance = new ZoomMeetingSDKVideoHelper();
  public boolean videoStarted;

  public static ZoomMeetingSDKVideoHelper getInstance() {
    return instance;
  }

  public boolean isVideoStarted() {
    return videoStarted;
  }
}
