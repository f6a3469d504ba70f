/*
 * Immutable width, height and frame value offered to a video source as a capability.
 */
package us.zoom.sdk;

public class ZoomSDKVideoCapability {
  public final int width;
  public final int height;
  public final int frame;

  public ZoomSDKVideoCapability(int width, int height, int frame) {
    this.width = width;
    this.height = height;
    this.frame = frame;
  }
}
