/*
 * Pushes client video frames into the conference through the raw-data helper, using a native
 * handle given at construction. A handle of 0, set by reset() or by conference status 1, stops
 * forwarding, and the listener removes itself on status 1.
 */
package us.zoom.internal;

import java.nio.ByteBuffer;

import us.zoom.internal.event.SDKConfUIEventHandler;
import us.zoom.sdk.ZoomSDKVideoSender;

public final class VideoFrameSender implements ZoomSDKVideoSender {
  SDKConfUIEventHandler.ISDKConfUIListener confUiListener = new SDKConfUIEventHandler.SimpleSDKConfUIListener() {
    @Override
    public final boolean onConfStatusChanged2(int status, long arg) {
      if (status == 1) {
        conferenceHandle = 0L;
        SDKConfUIEventHandler.getInstance().removeListener(confUiListener);
      }
      return true;
    }
  };
  private long conferenceHandle = -1L;

  public VideoFrameSender(long conferenceHandle) {
    this.conferenceHandle = conferenceHandle;
    SDKConfUIEventHandler.getInstance().addListener(confUiListener);
  }

  public final void reset() {
    conferenceHandle = 0L;
  }

  @Override
  public final void sendVideoFrame(ByteBuffer frameBuffer, int width, int height, int frameLength, int rotation) {

    // Both 0 and the initial -1 mean no usable handle, so frames are dropped silently.
    if(conferenceHandle != 0L && conferenceHandle != -1L) {
      RTCConference.getInstance().getRawDataHelper().sendVideoFrame(conferenceHandle, frameBuffer, width, height,
          frameLength, rotation);
    }
  }
}
