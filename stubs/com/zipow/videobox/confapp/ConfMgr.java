package com.zipow.videobox.confapp;

/**
 * Stand-in for the native meeting engine's conference manager: it hands out the video session.
 */
public class ConfMgr {
  private static final ConfMgr instance = new ConfMgr();
  public VideoSessionMgr videoObj = new VideoSessionMgr();

  public static ConfMgr getInstance() {
    return instance;
  }

  public VideoSessionMgr getVideoObj() {
    return videoObj;
  }
}
