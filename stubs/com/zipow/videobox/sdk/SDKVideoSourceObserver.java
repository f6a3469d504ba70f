package com.zipow.videobox.sdk;

/**
 * Stand-in for the meeting's video UI: it counts the video source changes that it is told of.
 */
public class SDKVideoSourceObserver {
  private static final SDKVideoSourceObserver instance = new SDKVideoSourceObserver();
  public int changes;

  public static SDKVideoSourceObserver getInstance() {
    return instance;
  }

  public void onVideoSourceChanged() {
    changes++;
  }
}
