/*
 * Takes one frame; callers pass frameLength as the buffer's byte count.
 */
package us.zoom.sdk;

import java.nio.ByteBuffer;

public interface ZoomSDKVideoSender {
  void sendVideoFrame(ByteBuffer frameBuffer, int width, int height, int frameLength, int rotation);
}
