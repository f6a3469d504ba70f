package com.zipow.videobox;

import android.app.Application;

import com.zipow.videobox.mainboard.Mainboard;
import com.zipow.videobox.util.AppStateMonitor;

/**
 * The app's Application: keeps its instance and registers AppStateMonitor for activity callbacks.
 */
public class VideoBoxApplication extends Application {
  private static VideoBoxApplication instance;
  private boolean confUIPreloaded;

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    registerActivityLifecycleCallbacks(AppStateMonitor.getInstance());
  }

  public static VideoBoxApplication getInstance() {
    return instance;
  }

  public static VideoBoxApplication getNonNullInstance() {
    return instance;
  }

  // This application only runs the SDK.
  public boolean isSDKMode() {
    return true;
  }

  // The conference runs in this process, so it is ready once the SDK conference app exists.
  public boolean isConfProcessReady() {
    return Mainboard.getMainboard().isSDKConfAppCreated();
  }

  public void setConfUIPreloaded(boolean confUIPreloaded) {
    this.confUIPreloaded = confUIPreloaded;
  }
}
