package com.zipow.nydus.camera;

/**
 * Stand-in for a camera device's capture: it keeps whether it captures.
 */
public abstract class AbsCameraCapture {
  public boolean capturing;

  public void startCapture() {
    capturing = true;
  }

  public void stopCapture(boolean release) {
    capturing = false;
  }
}
