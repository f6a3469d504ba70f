/*
 * Shared test helpers: reset brings the singletons back to a common start, waitThrottle sleeps
 * past the switch throttle, setProcess fakes the running-process list, and RecordingSource logs
 * each video-source callback. Tests call reset in setUp, so each one starts with no conference
 * app, no handles and no recorded frames.
 */
package us.zoom.internal;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import com.zipow.videobox.mainboard.Mainboard;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import us.zoom.internal.event.SDKConfUIEventHandler;
import us.zoom.internal.jni.helper.ZoomMeetingSDKMemoryStorageHelper;
import us.zoom.internal.jni.helper.ZoomMeetingSDKRawDataHelper;
import us.zoom.sdk.ZoomSDKVideoCapability;
import us.zoom.sdk.ZoomSDKVideoSender;
import us.zoom.sdk.ZoomSDKVideoSource;

/** Puts the engine back to no conference between tests, as singletons outlive a test. */
final class TestEngine {
  static ZoomMeetingSDKRawDataHelper reset() throws InterruptedException {
    // Sent before the fields below are zeroed and followed by 100 ms of main-looper time, so the
    // callbacks it posts have run before the reset goes on.
    SDKConfUIEventHandler.getInstance().onConfStatusChanged2(0, 0);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    ZoomMeetingSDKRawDataHelper engine = RTCConference.getInstance().getRawDataHelper();
    // 0 means no handle, as delegate handles start at 1.
    engine.preProcessorHandle = 0;
    engine.videoSourceHandle = 0;
    engine.senderHandle = 0;
    engine.frames.clear();
    // Tests that need a conference set this back to true themselves.
    Mainboard.getMainboard().sdkConfAppCreated = false;
    Mainboard.getMainboard().urlAction = null;
    ZoomMeetingSDKMemoryStorageHelper.getInstance().flags.clear();
    // Ends with the throttle wait so each test's first switch is accepted, at the cost of about a
    // second per test.
    waitThrottle();
    return engine;
  }

  // RTCVideoSourceManager refuses a switch within 1000 ms of the last one, in real time.
  static void waitThrottle() throws InterruptedException {
    // 1001 is one past the 1000 ms window, so a switch never lands exactly on the boundary.
    Thread.sleep(1001);
  }

  static void setProcess(String name, int importance) {
    // pid 1 and a null package list; the tests vary only the name and the importance.
    ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(name, 1, null);
    info.importance = importance;
    Context app = RuntimeEnvironment.getApplication();
    // Replaces the whole list, so after each call exactly one process is reported.
    shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(info));
  }

  /**
   * Records each callback name in order and keeps onInitialize's arguments, so tests can send
   * frames through the sender it was given.
   */
  static final class RecordingSource implements ZoomSDKVideoSource {
    final List<String> events = new ArrayList<>();
    ZoomSDKVideoSender sender;
    List<ZoomSDKVideoCapability> capabilities;
    ZoomSDKVideoCapability suggested;

    @Override
    public void onInitialize(ZoomSDKVideoSender sender, List<ZoomSDKVideoCapability> capabilities,
        ZoomSDKVideoCapability suggested) {
      this.sender = sender;
      this.capabilities = capabilities;
      this.suggested = suggested;
      events.add("initialize");
    }

    @Override
    public void onPropertyChange(List<ZoomSDKVideoCapability> capabilities, ZoomSDKVideoCapability suggested) {
      events.add("propertyChange");
    }

    @Override
    public void onStartSend() {
      events.add("startSend");
    }

    @Override
    public void onStopSend() {
      events.add("stopSend");
    }

    @Override
    public void onUninitialized() {
      events.add("uninitialized");
    }

    void send(int width) {
      // A 6-byte buffer with height 2, frameLength 6 and rotation 0; width is left free so tests
      // can tell frames apart by it.
      sender.sendVideoFrame(ByteBuffer.allocate(6), width, 2, 6, 0);
    }
  }
}
