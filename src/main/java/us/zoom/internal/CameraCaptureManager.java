/*
 * Pauses a camera capture and restarts it once the app is back in the foreground. suspendCapture
 * stops the camera and sets a pending flag. In custom-UI mode a background handler thread polls
 * foreground state every second; otherwise an app-state listener waits for activation. Both paths
 * end by running resumeRunnable on the main thread. It restarts capture only when the conference
 * app exists and video is started, then clears the shared camera and flag.
 */
package us.zoom.internal;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.zipow.nydus.camera.AbsCameraCapture;
import com.zipow.videobox.mainboard.Mainboard;
import com.zipow.videobox.util.AppStateMonitor;

import us.zoom.internal.jni.helper.ZoomMeetingSDKVideoHelper;

public class CameraCaptureManager {
  static CameraCaptureManager instance;
  Handler mainHandler = new Handler(Looper.getMainLooper());
  AbsCameraCapture camera;
  /**
   * Set by suspendCapture and cleared by resumeRunnable or release; a resume restarts capture only
   * while it is true.
   */
  private boolean resumePending = false;
  Handler resumeHandler;

  public static CameraCaptureManager getInstance() {
    if (instance == null) {
      synchronized (CameraCaptureManager.class) {
        if (instance == null) {
          instance = new CameraCaptureManager();
        }
      }
    }
    return instance;
  }

  /**
   * Drops the camera and the pending flag, stops the polling thread, cancels any queued resume and
   * stops listening for the app's activation.
   */
  public final void release() {
    camera = null;
    resumePending = false;
    AppStateMonitor.getInstance().removeListener(appStateListener);
    HandlerThread thread = resumeThread;
    if (thread != null) {
      thread.quitSafely();
      resumeThread = null;
      resumeHandler = null;
    }
    Handler handler = mainHandler;
    if (handler != null) {
      handler.removeCallbacks(resumeRunnable);
    }
  }

  private HandlerThread resumeThread = null;

  public final void suspendCapture(AbsCameraCapture camera) {
    if (camera == null) {
      return;
    }
    this.camera = camera;
    this.camera.stopCapture(false);
    resumePending = true;
    if (ConfUiUtils.isSdkCustomUiEnabled()) {
      // The thread is created once and reused by later suspends until release quits it.
      if (resumeThread == null) {
        resumeThread = new HandlerThread("CameraResumeHandlerThread");
        resumeThread.start();
        resumeHandler = new Handler(resumeThread.getLooper());

      }
      scheduleResume();
    } else {
      AppStateMonitor.getInstance().addListener(appStateListener);
    }
  }

  private void scheduleResume() {
    if (resumeHandler != null) {
      if (mainHandler != null)
        resumeHandler.postDelayed(new Runnable() {
          @Override
          public final void run() {
            // Once the app is foreground the chain posts one resume and stops rescheduling itself.
            // In the background it repeats every 1000 ms until release sets resumeHandler to null.
            if (ConfUiUtils.isAppForeground()) {
              mainHandler.post(resumeRunnable);
            } else if (resumeHandler != null) {
              resumeHandler.postDelayed(this, 1000L);
            }
          }
        }, 1000);
    }
  }

  Runnable resumeRunnable = new Runnable() {
    @Override
    public final void run() {
      // Returning early skips the cleanup below, leaving camera and resumePending set.
      if (!Mainboard.getMainboard().isSDKConfAppCreated()) {
        return;
      }
      if (resumePending && camera != null) {
        if (ZoomMeetingSDKVideoHelper.getInstance().isVideoStarted()) {
          camera.startCapture();
        }
      }
      AppStateMonitor.getInstance().removeListener(appStateListener);
      resumePending = false;
      camera = null;
    }
  };
  AppStateMonitor.AppStateListener appStateListener = new AppStateMonitor.AppStateListener() {
    @Override
    public final void onAppActivated() {
      // Removing first means repeated activations leave at most one resume queued, and it runs 100
      // ms later.
      mainHandler.removeCallbacks(resumeRunnable);
      if (resumePending) {
        mainHandler.postDelayed(resumeRunnable, 100);
      }
    }

    @Override
    public final void onAppInactivated() {
    }
  };
}
