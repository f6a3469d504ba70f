/*
 * Registers a custom video source with RTCVideoSourceManager before any conference exists, then
 * joins by URL action, which creates the conference and calls the source's onInitialize and
 * onStartSend. The source sends one zero-filled I420 frame sized from the suggested capability,
 * and the test prints each frame the raw-data helper recorded. It asserts nothing and only prints.
 */
package us.zoom.internal;

import java.nio.ByteBuffer;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import us.zoom.internal.jni.helper.ZoomMeetingSDKRawDataHelper;
import us.zoom.sdk.ZoomSDKVideoCapability;
import us.zoom.sdk.ZoomSDKVideoSender;
import us.zoom.sdk.ZoomSDKVideoSource;

/**
 * An app sets its own video source before the conference exists, then joins by URL action; the
 * engine stand-in shows the frame that reached it. Run: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
  @Test
  public void run() {
    ZoomSDKVideoSource source = new ZoomSDKVideoSource() {
      // Kept from onInitialize because onStartSend needs both; if onStartSend came first it would
      // throw NullPointerException.
      private ZoomSDKVideoSender sender;
      private ZoomSDKVideoCapability capability;

      @Override
      public void onInitialize(ZoomSDKVideoSender sender, List<ZoomSDKVideoCapability> capabilities,
          ZoomSDKVideoCapability suggested) {
        this.sender = sender;
        capability = suggested;
        System.out.println("source initialised with " + capabilities.size() + " capabilities, suggested "
            + suggested.width + "x" + suggested.height + " at " + suggested.frame + " fps");
      }

      @Override
      public void onPropertyChange(List<ZoomSDKVideoCapability> capabilities, ZoomSDKVideoCapability suggested) {
      }

      @Override
      public void onStartSend() {
        // I420 has a full-size luma plane and two quarter-size chroma planes, so 1.5 bytes per
        // pixel: a 1280x720 suggestion gives 921600 × 3 / 2 = 1382400 bytes.
        int length = capability.width * capability.height * 3 / 2;
        System.out.println("source starts sending: one I420 frame of " + length + " bytes");
        // Direct buffer of exactly length bytes and rotation 0; frameLength equals the buffer's
        // capacity.
        sender.sendVideoFrame(ByteBuffer.allocateDirect(length), capability.width, capability.height, length, 0);
      }

      @Override
      public void onStopSend() {
      }

      @Override
      public void onUninitialized() {
      }
    };
    // Prints the MobileRTCSDKError result; there is no conference yet, so the source waits for the
    // join.
    System.out.println("setVideoSource: " + RTCVideoSourceManager.getInstance().setVideoSource(source));
    ConfUiUtils.handleUrlAction(RuntimeEnvironment.getApplication(), "join?confno=123456");

    // frames is the helper's record of each sendVideoFrame that reached it.
    for (ZoomMeetingSDKRawDataHelper.Frame frame : RTCConference.getInstance().getRawDataHelper().frames) {
      System.out.println("engine received a frame: " + frame.width + "x" + frame.height + ", "
          + frame.frameLength + " bytes, rotation " + frame.rotation);
    }
  }
}
