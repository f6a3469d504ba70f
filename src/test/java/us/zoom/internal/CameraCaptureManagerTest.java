/*
 * Checks when CameraCaptureManager brings back a camera it has suspended. The resume follows an
 * activity cycle of the app and runs after 100 ms of main-looper time. If video is stopped by
 * then, the suspension is dropped for good; if the conference app is missing, the resume stays
 * pending. With the customized meeting UI preference set, a separate looper checks the foreground
 * state instead, so each test advances both loopers by hand.
 */
package us.zoom.internal;

import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.zipow.nydus.camera.AbsCameraCapture;
import com.zipow.videobox.mainboard.Mainboard;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import us.zoom.internal.jni.helper.ZoomMeetingSDKMemoryStorageHelper;
import us.zoom.internal.jni.helper.ZoomMeetingSDKVideoHelper;

@RunWith(RobolectricTestRunner.class)
public class CameraCaptureManagerTest {
  /**
   * The manager is a singleton, so setUp's release clears anything an earlier test left pending.
   */
  private final CameraCaptureManager manager = CameraCaptureManager.getInstance();
  /**
   * Anonymous subclass because the capture class is abstract; capturing is the only state the
   * tests read.
   */
  private final AbsCameraCapture camera = new AbsCameraCapture() {};
  private final ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());

  @Before
  public void setUp() {
    // Order matters: drop any pending resume first, then make both resume conditions true, then
    // start the camera, so every test begins with it capturing.
    manager.release();
    Mainboard.getMainboard().sdkConfAppCreated = true;
    ZoomMeetingSDKVideoHelper.getInstance().videoStarted = true;
    camera.startCapture();
  }

  // An activity of the app starts and stops again, then 100 ms pass.
  private void activateApp() {
    // setup() takes the activity through create, start and resume, and pause().stop() brings the
    // started count back to zero, so the app state monitor reports activation and then
    // inactivation.
    Robolectric.buildActivity(Activity.class).setup().pause().stop();
    mainLooper.idleFor(Duration.ofMillis(100));
  }

  @Test
  public void cameraStopsAndResumesWhenTheAppIsActivated() {
    manager.suspendCapture(camera);
    assertFalse(camera.capturing);
    // The camera is still off right after the activity cycle; the resume runs only once the looper
    // is advanced.
    Robolectric.buildActivity(Activity.class).setup().pause().stop();
    assertFalse(camera.capturing);
    mainLooper.idleFor(Duration.ofMillis(100));
    assertTrue(camera.capturing);
  }

  @Test
  public void videoStoppedKeepsCameraStoppedAndEndsPending() {
    // Video is off when the first activation is handled, so the test expects the suspension to be
    // discarded and not retried at the second activation.
    ZoomMeetingSDKVideoHelper.getInstance().videoStarted = false;
    manager.suspendCapture(camera);
    activateApp();
    ZoomMeetingSDKVideoHelper.getInstance().videoStarted = true;
    activateApp();
    assertFalse(camera.capturing);
  }

  @Test
  public void resumeWaitsForTheConferenceApp() {
    // A missing conference app, unlike stopped video, keeps the resume pending, so a later
    // activation still restarts the camera.
    Mainboard.getMainboard().sdkConfAppCreated = false;
    manager.suspendCapture(camera);
    activateApp();
    assertFalse(camera.capturing);
    Mainboard.getMainboard().sdkConfAppCreated = true;
    activateApp();
    assertTrue(camera.capturing);
  }

  @Test
  public void releaseCancelsTheResume() {
    manager.suspendCapture(camera);
    // release is expected to drop the pending resume before any activation can run it.
    manager.release();
    activateApp();
    assertFalse(camera.capturing);
  }

  @Test
  public void customUiResumesOnTheFirstForegroundCheck() {
    Application app = RuntimeEnvironment.getApplication();
    // Cleared flags give the default answer for the meeting UI, and the preference switches resume
    // to waiting for the process to be in the foreground.
    ZoomMeetingSDKMemoryStorageHelper.getInstance().flags.clear();
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putBoolean("sdk_use_customized_meeting_ui", true).commit();
    // The app's own process is reported as background, so the checks in the first second must
    // fail.
    TestEngine.setProcess(app.getPackageName(), IMPORTANCE_BACKGROUND);
    manager.suspendCapture(camera);
    // resumeHandler runs on a looper of its own, so each step idles main, then that looper, then
    // main again to deliver whatever it posts back.
    ShadowLooper poller = shadowOf(manager.resumeHandler.getLooper());

    mainLooper.idleFor(Duration.ofMillis(1000));
    poller.idle();
    mainLooper.idle();
    assertFalse(camera.capturing);

    TestEngine.setProcess(app.getPackageName(), IMPORTANCE_FOREGROUND);
    // The next check falls 2000 ms after suspendCapture: 1000 + 999 ms is one short, and the extra
    // 1 ms reaches it.
    mainLooper.idleFor(Duration.ofMillis(999));
    poller.idle();
    mainLooper.idle();
    assertFalse(camera.capturing);
    mainLooper.idleFor(Duration.ofMillis(1));
    poller.idle();
    mainLooper.idle();
    assertTrue(camera.capturing);
  }
}
