/*
 * Checks the two hooks RTCVideoSourceManager sets on the engine's raw-data helper. One is a
 * pre-processor that gets camera frames through an RTCVideoRawDataDelegate handle; the other is an
 * external video source whose sender passes frames into the helper. The tests cover storing a hook
 * until the conference app exists, the 1000 ms throttle between switches, replacing and clearing a
 * source, following the default camera device, and ending the conference. Each test starts from
 * TestEngine.reset with the conference app marked present and no default device.
 */
package us.zoom.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.zoom.sdk.MobileRTCSDKError.SDKERR_INVALID_PARAMETER;
import static us.zoom.sdk.MobileRTCSDKError.SDKERR_RAWDATA_UNKNOWN_HANDLE;
import static us.zoom.sdk.MobileRTCSDKError.SDKERR_SUCCESS;
import static us.zoom.sdk.MobileRTCSDKError.SDKERR_WRONG_USEAGE;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.Surface;

import com.zipow.videobox.confapp.ConfMgr;
import com.zipow.videobox.confapp.VideoSessionMgr;
import com.zipow.videobox.mainboard.Mainboard;
import com.zipow.videobox.sdk.SDKVideoSourceObserver;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDisplay;

import us.zoom.internal.event.RTCVideoRawDataDelegate;
import us.zoom.internal.event.SDKConfUIEventHandler;
import us.zoom.internal.jni.helper.ZoomMeetingSDKRawDataHelper;
import us.zoom.internal.jni.helper.ZoomMeetingSDKSettingHelper;
import us.zoom.sdk.ZoomSDKPreProcessRawData;
import us.zoom.sdk.ZoomSDKPreProcessor;

@RunWith(RobolectricTestRunner.class)
public class RTCVideoSourceManagerTest {
  /**
   * Singleton shared with the other test classes, which is why setUp resets the engine first.
   */
  private final RTCVideoSourceManager manager = RTCVideoSourceManager.getInstance();
  private final List<ZoomSDKPreProcessRawData> processed = new ArrayList<>();
  /**
   * Method reference that appends each frame, so processed holds the frames in arrival order.
   */
  private final ZoomSDKPreProcessor preProcessor = processed::add;
  private final TestEngine.RecordingSource source = new TestEngine.RecordingSource();
  private ZoomMeetingSDKRawDataHelper engine;

  @Before
  public void setUp() throws InterruptedException {
    engine = TestEngine.reset();
    Mainboard.getMainboard().sdkConfAppCreated = true;
    // Cleared so that only switchFollowsTheDefaultDevice sees a named default device.
    ConfMgr.getInstance().getVideoObj().defaultDevice = null;
  }

  // The engine's part: a camera frame for the pre-processor handle.
  private static void passCameraFrame(long handle) {
    // Same path the engine takes: look the listener up by handle and skip it once released. The
    // arguments follow the listener's order, with limitedRange seventh.
    RTCVideoRawDataDelegate.RTCVideoRawDataListener listener = RTCVideoRawDataDelegate.getListener(handle);
    if (listener != null) {
      // The values are distinct (uStride 320, vStride 321), so a swapped field fails an assertion.
      listener.onPreProcessRawData(640, 480, 640, 320, 321, 90, true, 77L);
    }
  }

  @Test
  public void preProcessorGetsTheEngineFrames() {
    assertEquals(SDKERR_SUCCESS, manager.setPreProcessor(preProcessor));
    // setPreProcessor is expected to register a delegate and give its handle to the helper as
    // preProcessorHandle.
    passCameraFrame(engine.preProcessorHandle);

    // Each value must arrive unchanged across the two parameter orders: limitedRange is seventh in
    // the listener call and first in the data constructor.
    ZoomSDKPreProcessRawData data = processed.get(0);
    assertTrue(data.limitedRange);
    assertEquals(List.of(640, 480, 640, 320, 321, 90),
        List.of(data.width, data.height, data.yStride, data.uStride, data.vStride, data.rotation));
    assertEquals(77L, data.bufferHandle);
  }

  @Test
  public void preProcessorSwitchRules() throws InterruptedException {
    assertEquals(SDKERR_SUCCESS, manager.setPreProcessor(preProcessor));
    long handle = engine.preProcessorHandle;
    // A different pre-processor within 1000 ms of the last switch is refused as wrong usage.
    assertEquals(SDKERR_WRONG_USEAGE, manager.setPreProcessor(processed::add));
    TestEngine.waitThrottle();
    // After the throttle, setting the same pre-processor again is an invalid parameter, not a
    // quiet success.
    assertEquals(SDKERR_INVALID_PARAMETER, manager.setPreProcessor(preProcessor));

    engine.preProcessorHandle = 0; // the engine no longer holds the handle, so it refuses
    // The helper's refusal comes back as the matching MobileRTCSDKError, yet the old delegate is
    // still expected to be released.
    assertEquals(SDKERR_RAWDATA_UNKNOWN_HANDLE, manager.useInternalPreProcessor(null));
    // handle was saved before the engine field was zeroed; getListener now returns null for it, so
    // nothing is added.
    passCameraFrame(handle);
    assertTrue(processed.isEmpty());
  }

  @Test
  public void preProcessorSetBeforeTheConferenceStartsOnJoin() {
    // With no conference app the pre-processor is only stored, and the helper holds no handle,
    // since real handles start at 1.
    Mainboard.getMainboard().sdkConfAppCreated = false;
    assertEquals(SDKERR_SUCCESS, manager.setPreProcessor(preProcessor));
    assertEquals(0, engine.preProcessorHandle);

    // The join creates the conference app and applies the stored pre-processor, so the helper now
    // holds a live handle.
    ConfUiUtils.handleUrlAction(RuntimeEnvironment.getApplication(), "join?confno=1");
    passCameraFrame(engine.preProcessorHandle);
    assertEquals(1, processed.size());
  }

  @Test
  public void videoSourceFramesReachTheEngine() {
    assertEquals(SDKERR_SUCCESS, manager.setVideoSource(source));
    // With a conference present, success starts the source at once: initialize, then startSend.
    assertEquals(List.of("initialize", "startSend"), source.events);
    // The helper offers two capabilities and suggests 1280x720 at 30.
    assertEquals(2, source.capabilities.size());
    assertEquals(List.of(1280, 720, 30), List.of(source.suggested.width, source.suggested.height, source.suggested.frame));

    // Sends through the sender given to onInitialize; width 320 is the marker looked for in
    // frames.
    source.send(320);
    assertEquals(320, engine.frames.get(0).width);
  }

  @Test
  public void replacingTheSourceStopsTheOldOne() throws InterruptedException {
    TestEngine.RecordingSource second = new TestEngine.RecordingSource();
    manager.setVideoSource(source);
    // Without this wait the second setVideoSource would fall inside the 1000 ms throttle and be
    // refused.
    TestEngine.waitThrottle();
    assertEquals(SDKERR_SUCCESS, manager.setVideoSource(second));
    // Each source gets its own sender, so the old one can be shut off alone.
    assertNotSame(source.sender, second.sender);
    // The replaced source's sender no longer forwards, so only the new source's frame, width 2,
    // arrives.
    source.send(1);
    second.send(2);
    assertEquals(1, engine.frames.size());
    assertEquals(2, engine.frames.get(0).width);
    // The old source is not told to stop at once; its stopSend and uninitialized calls run only
    // after 100 ms of main-looper time.
    assertEquals(List.of("initialize", "startSend"), source.events);

    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertEquals(List.of("initialize", "startSend", "stopSend", "uninitialized"), source.events);

    TestEngine.waitThrottle();
    // After the throttle, clearing the source succeeds and leaves the helper with no source
    // handle.
    assertEquals(SDKERR_SUCCESS, manager.setVideoSource(null));
    assertEquals(0, engine.videoSourceHandle);
  }

  @Test
  public void switchFollowsTheDefaultDevice() throws InterruptedException {
    VideoSessionMgr video = ConfMgr.getInstance().getVideoObj();
    ZoomMeetingSDKSettingHelper settings = ZoomMeetingSDKSettingHelper.getInstance();
    int changes = SDKVideoSourceObserver.getInstance().changes;
    // With the virtual device as default and the front-camera setting on, setting a source is
    // expected to turn the setting off and leave updatedRotation at 0.
    video.defaultDevice = "zoom_virtual_camera";
    settings.setFrontCamera(true);
    manager.setVideoSource(source);
    assertEquals(0, video.updatedRotation);
    assertEquals(false, settings.frontCamera);

    // A camera with id "1" facing front, served by Robolectric's CameraManager shadow, and the
    // display turned to 180 degrees.
    CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
    shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager.class)).addCamera("1", front);
    // Surface.ROTATION_180 is 2, the value rotatedDevice is expected to hold.
    shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_180);
    video.defaultDevice = "1";
    TestEngine.waitThrottle();
    // Clearing the source goes back to the default device, now the front camera, so the setting
    // turns back on and the device takes the display's rotation.
    manager.setVideoSource(null);
    assertEquals(true, settings.frontCamera);
    assertEquals(2, video.rotatedDevice);
    // Counted from the value read at the start, because the observer is a singleton; the two
    // switches here add 2.
    assertEquals(changes + 2, SDKVideoSourceObserver.getInstance().changes);
  }

  @Test
  public void conferenceEndStopsSendersAndDropsStoredHooks() throws InterruptedException {
    TestEngine.RecordingSource stored = new TestEngine.RecordingSource();
    // Order matters: the first source is set while the conference exists, so it is live; the app
    // is then marked absent before the pre-processor and the second source are set.
    manager.setVideoSource(source);
    Mainboard.getMainboard().sdkConfAppCreated = false;
    manager.setPreProcessor(preProcessor);
    manager.setVideoSource(stored);

    // This status change is expected to stop the live sender and drop the stored hooks, so
    // applying them afterwards does nothing.
    SDKConfUIEventHandler.getInstance().onConfStatusChanged2(1, 0);
    source.send(1);
    assertTrue(engine.frames.isEmpty());

    TestEngine.waitThrottle();
    manager.applyStoredSource();
    assertEquals(0, engine.preProcessorHandle);
    assertTrue(stored.events.isEmpty());
  }
}
