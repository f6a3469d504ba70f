package com.zipow.videobox.confapp;

/**
 * Stand-in for the native meeting engine's video session: it keeps the default capture device and
 * the rotations that it is told.
 */
public class VideoSessionMgr {
  public String defaultDevice;
  public int updatedRotation = -1;
  public int rotatedDevice = -1;

  public String getDefaultDevice() {
    return defaultDevice;
  }

  public void updateRotation(int rotation) {
    updatedRotation = rotation;
  }

  public void rotateDevice(int rotation, long handle) {
    rotatedDevice = rotation;
  }
}
