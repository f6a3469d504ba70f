/*
 * Answers SDK meeting-UI questions: whether the customized meeting UI is on, whether the app
 * process is in the foreground, and what two stored flags allow. handleUrlAction marks the
 * conference UI as preloaded and forwards the action. Both it and preloadConfUi then use
 * runWhenConfReady to apply any stored video source or preprocessor once the conference process is
 * ready. A timeout clears the preloaded mark instead. A notification handle is also kept for other
 * code to read.
 */
package us.zoom.internal;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;

import com.zipow.videobox.VideoBoxApplication;
import com.zipow.videobox.mainboard.Mainboard;
import com.zipow.videobox.util.PreferenceUtil;

import java.util.List;

import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.internal.jni.helper.ZoomMeetingSDKMemoryStorageHelper;
import us.zoom.sdk.InMeetingNotificationHandle;

public class ConfUiUtils {
  private static final String TAG = "ConfUiUtils";

  private static InMeetingNotificationHandle notificationHandle;

  /**
   * The no-argument Handler binds to the looper of the thread that first initializes this class,
   * and every retry of runWhenConfReady runs there.
   */
  private static Handler handler = new Handler();

  public static boolean isSdkCustomUiEnabled() {
    if (VideoBoxApplication.getInstance() == null) {
      return false;
    }
    return VideoBoxApplication.getInstance().isSDKMode() && isMeetingUiAllowed() &&
        PreferenceUtil.readBooleanValue("sdk_use_customized_meeting_ui", false);
  }

  public static boolean isMeetingUiAllowed() {
    boolean[] fDisableLeaveConfHint = new boolean[1];
    boolean[] fDisableEndConfHint = new boolean[1];
    ZoomMeetingSDKMemoryStorageHelper.getInstance().getBoolean(6002, fDisableLeaveConfHint);
    ZoomMeetingSDKMemoryStorageHelper.getInstance().getBoolean(6003, fDisableEndConfHint);

    // The result is false only when the 6003 flag is set and the 6002 flag is not; for example,
    // both false gives true and both true gives true.
    return fDisableLeaveConfHint[0] || fDisableEndConfHint[0] ? fDisableLeaveConfHint[0] : true;
  }

  public static boolean isAppForeground() {
    if (VideoBoxApplication.getInstance() == null) {
      return false;
    }
    ActivityManager am =
        (ActivityManager) VideoBoxApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
    if (list == null) {
      return false;
    }
    for (ActivityManager.RunningAppProcessInfo info : list) {
      // The first process entry named like the package decides the answer; no match, or a null
      // list, counts as not foreground.
      if (info != null && info.processName.equals(VideoBoxApplication.getInstance().getPackageName())) {
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
      }
    }

    return false;
  }

  public static boolean handleUrlAction(final Context context, final String action) {
    if (context == null || ZmStringUtils.isEmptyOrNull(action)) {
      // Returns true even when the action is skipped, as on the normal path.
      return true;
    }

    VideoBoxApplication.getInstance().setConfUIPreloaded(true);
    Mainboard.getMainboard().notifyUrlAction(action);

    runWhenConfReady(new Runnable() {
      @Override
      public void run() {
        RTCVideoSourceManager.getInstance().applyStoredSource();
      }
    }, 2000);

    return true;
  }

  public static void preloadConfUi() {
    runWhenConfReady(new Runnable() {
      @Override
      public void run() {
        RTCVideoSourceManager.getInstance().applyStoredSource();
      }
    }, 2000);
  }

  // Polls every 20 ms until the conference process is ready or the timeout runs out.
  private static void runWhenConfReady(final Runnable task, final long timeout) {
    if (VideoBoxApplication.getInstance().isConfProcessReady()) {
      task.run();
      return;
    }

    // With a timeout of 2000 the readiness check runs at 2000, 1980, …, 20 and 0 remaining, 101
    // checks over about 2 s, before the preloaded mark is cleared.
    if (timeout > 0) {
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          runWhenConfReady(task, timeout - 20);
        }
      }, 20);
    } else {
      VideoBoxApplication.getInstance().setConfUIPreloaded(false);
    }
  }

  public static void setNotificationHandle(InMeetingNotificationHandle notificationHandle) {
    ConfUiUtils.notificationHandle = notificationHandle;
  }

  public static InMeetingNotificationHandle getNotificationHandle() {
    return notificationHandle;
  }
}
