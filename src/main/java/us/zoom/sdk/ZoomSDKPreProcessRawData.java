/*
 * Immutable copy of one frame's size, plane strides, rotation and range, holding only a long
 * bufferHandle and no pixel data. In the tests each value arrives unchanged from the listener
 * call, even though that call takes limitedRange seventh and this constructor takes it first.
 */
package us.zoom.sdk;

/**
 * One camera frame as the engine hands it to the pre-processor.
 */
public class ZoomSDKPreProcessRawData {
  public final boolean limitedRange;
  public final int width;
  public final int height;
  public final int yStride;
  public final int uStride;
  public final int vStride;
  public final int rotation;
  public final long bufferHandle;

  public ZoomSDKPreProcessRawData(boolean limitedRange, int width, int height, int yStride, int uStride,
      int vStride, int rotation, long bufferHandle) {
    this.limitedRange = limitedRange;
    this.width = width;
    this.height = height;
    this.yStride = yStride;
    this.uStride = uStride;
    this.vStride = vStride;
    this.rotation = rotation;
    this.bufferHandle = bufferHandle;
  }
}
