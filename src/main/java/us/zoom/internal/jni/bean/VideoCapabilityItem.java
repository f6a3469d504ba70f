/*
 * Mutable width, height and frame values carried by the engine's capability callbacks.
 */
package us.zoom.internal.jni.bean;

public class VideoCapabilityItem {
  public int width;
  public int height;
  public int frame;

  public VideoCapabilityItem(int width, int height, int frame) {
    this.width = width;
    this.height = height;
    this.frame = frame;
  }
}
