/*
 * Counts the app's activities that are started and not yet stopped, using the Application's
 * lifecycle callbacks. It tells registered listeners when that count leaves zero (activated) and
 * when it returns to zero (inactivated). Listeners are added and removed under the monitor's lock,
 * and each notification runs over a snapshot of the list.
 */
package com.zipow.videobox.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts the app's started activities: the first start activates the app, the last stop
 * inactivates it.
 */
public class AppStateMonitor implements Application.ActivityLifecycleCallbacks {
  private static AppStateMonitor instance;
  private final List<AppStateListener> listeners = new ArrayList<>();
  /**
   * Started minus stopped activities; only onActivityStarted and onActivityStopped change it, and
   * they do so outside the lock.
   */
  private int startedActivities;

  public interface AppStateListener {
    void onAppActivated();

    void onAppInactivated();
  }

  public static AppStateMonitor getInstance() {
    if (instance == null) {
      synchronized (AppStateMonitor.class) {
        if (instance == null) {
          instance = new AppStateMonitor();
        }
      }
    }
    return instance;
  }

  public synchronized void addListener(AppStateListener listener) {
    // A listener added twice is kept once, so it hears each change once; contains compares by
    // equals.
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public synchronized void removeListener(AppStateListener listener) {
    listeners.remove(listener);
  }

  // A copy, as a listener may remove itself while it is called.
  private synchronized List<AppStateListener> copyListeners() {
    return new ArrayList<>(listeners);
  }

  @Override
  public void onActivityStarted(Activity activity) {
    // The post-increment compares the old count, so only the step from 0 to 1 notifies; a second
    // activity starting while one runs moves the count from 1 to 2 silently.
    if (startedActivities++ == 0) {
      for (AppStateListener listener : copyListeners()) {
        listener.onAppActivated();
      }
    }
  }

  @Override
  public void onActivityStopped(Activity activity) {
    // The first check keeps the count from going below zero when a stop arrives without a matching
    // start; only the step from 1 to 0 notifies.
    if (startedActivities > 0 && --startedActivities == 0) {
      for (AppStateListener listener : copyListeners()) {
        listener.onAppInactivated();
      }
    }
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
  }

  @Override
  public void onActivityResumed(Activity activity) {
  }

  @Override
  public void onActivityPaused(Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
  }
}
