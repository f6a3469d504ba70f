package com.zipow.videobox.util;

import android.preference.PreferenceManager;

import com.zipow.videobox.VideoBoxApplication;

public class PreferenceUtil {
  // Reads the application's default SharedPreferences; the default when there is no application.
  public static boolean readBooleanValue(String key, boolean defaultValue) {
    VideoBoxApplication application = VideoBoxApplication.getInstance();
    if (application == null) {
      return defaultValue;
    }
    return PreferenceManager.getDefaultSharedPreferences(application).getBoolean(key, defaultValue);
  }
}
