/*
 * Holds one lazily created conference object and the single raw-data helper made with it, which
 * every caller of getRawDataHelper shares.
 */
package us.zoom.internal;

import us.zoom.internal.jni.helper.ZoomMeetingSDKRawDataHelper;

/**
 * The conference in this process and its raw-data engine.
 */
public class RTCConference {
  private static RTCConference instance;
  private final ZoomMeetingSDKRawDataHelper rawDataHelper = new ZoomMeetingSDKRawDataHelper();

  public static RTCConference getInstance() {
    if (instance == null) {
      synchronized (RTCConference.class) {
        if (instance == null) {
          instance = new RTCConference();
        }
      }
    }
    return instance;
  }

  public ZoomMeetingSDKRawDataHelper getRawDataHelper() {
    return rawDataHelper;
  }
}
