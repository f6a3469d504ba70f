/*
 * Checks ConfUiUtils against an engine that TestEngine resets before each test. It covers joining
 * by URL action, preloading the conference UI, and three yes/no queries that read storage flags,
 * the default preferences and the process list. A video source stored before any conference exists
 * is expected to get initialize and then startSend once the conference app exists.
 */
package us.zoom.internal;

import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.zipow.videobox.VideoBoxApplication;
import com.zipow.videobox.mainboard.Mainboard;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import us.zoom.internal.jni.helper.ZoomMeetingSDKMemoryStorageHelper;

@RunWith(RobolectricTestRunner.class)
public class ConfUiUtilsTest {
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Records callback names in order, so the assertions compare whole sequences.
   */
  private final TestEngine.RecordingSource source = new TestEngine.RecordingSource();

  @Before
  public void setUp() throws InterruptedException {
    // Ends any conference left by an earlier test and waits out the switch throttle, since the
    // managers are singletons.
    TestEngine.reset();
  }

  @Test
  public void handleUrlActionJoinsAndStartsStoredSource() {
    RTCVideoSourceManager.getInstance().setVideoSource(source);

    // The result is true here and also for the ignored inputs below, so only the recorded
    // urlAction shows whether the action ran.
    assertTrue(ConfUiUtils.handleUrlAction(app, "join?confno=123456"));

    assertEquals("join?confno=123456", Mainboard.getMainboard().urlAction);
    // Joining is expected to create the conference app, which is what isConfProcessReady reads.
    assertTrue(VideoBoxApplication.getInstance().isConfProcessReady());
    // The source set before the join gets initialize then startSend, with no propertyChange.
    assertEquals(List.of("initialize", "startSend"), source.events);
  }

  @Test
  public void handleUrlActionIgnoresMissingContextOrAction() {
    // A null context and an empty action are both expected to leave urlAction unset.
    assertTrue(ConfUiUtils.handleUrlAction(null, "join?confno=1"));
    assertTrue(ConfUiUtils.handleUrlAction(app, ""));
    assertNull(Mainboard.getMainboard().urlAction);
  }

  @Test
  public void preloadConfUiRunsTaskOnceReadyOrGivesUpAfterTwoSeconds() {
    ShadowLooper looper = shadowOf(Looper.getMainLooper());
    // With no conference app, preload keeps a task on the main looper: it is still scheduled at
    // 1980 ms and gone by 2000 ms.
    ConfUiUtils.preloadConfUi();
    looper.idleFor(Duration.ofMillis(1980));
    assertNotEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
    looper.idleFor(Duration.ofMillis(20));
    assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());

    RTCVideoSourceManager.getInstance().setVideoSource(source);
    Mainboard.getMainboard().sdkConfAppCreated = true;
    // With the conference app already present, preload applies the stored source at once, with no
    // looper time needed.
    ConfUiUtils.preloadConfUi();
    assertEquals(List.of("initialize", "startSend"), source.events);
  }

  @Test
  public void meetingUiAllowedFollowsStorageFlags() {
    Map<Integer, Boolean> flags = ZoomMeetingSDKMemoryStorageHelper.getInstance().flags;
    assertTrue(ConfUiUtils.isMeetingUiAllowed());
    // The flags are read by integer key: 6003 alone refuses the meeting UI, and setting 6002 as
    // well allows it again.
    flags.put(6003, true);
    assertFalse(ConfUiUtils.isMeetingUiAllowed());
    flags.put(6002, true);
    assertTrue(ConfUiUtils.isMeetingUiAllowed());
  }

  @Test
  public void customUiNeedsThePreference() {
    // Robolectric gives each test fresh preferences, so the key starts out absent and reads as
    // false.
    assertFalse(ConfUiUtils.isSdkCustomUiEnabled());
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putBoolean("sdk_use_customized_meeting_ui", true).commit();
    assertTrue(ConfUiUtils.isSdkCustomUiEnabled());
  }

  @Test
  public void appForegroundReadsTheProcessList() {
    // Only an entry with the app's own package name and foreground importance counts; a foreground
    // process with another name does not.
    TestEngine.setProcess(app.getPackageName(), IMPORTANCE_FOREGROUND);
    assertTrue(ConfUiUtils.isAppForeground());
    TestEngine.setProcess(app.getPackageName(), IMPORTANCE_BACKGROUND);
    assertFalse(ConfUiUtils.isAppForeground());
    TestEngine.setProcess("other.app", IMPORTANCE_FOREGROUND);
    assertFalse(ConfUiUtils.isAppForeground());
  }
}
