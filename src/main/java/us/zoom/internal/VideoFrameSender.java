package us.zoom.internal;

import java.nio.ByteBuffer;

import us.zoom.internal.event.SDKConfUIEventHandler;
import us.zoom.sdk.ZoomSDKVideoSender;

public final class VideoFrameSender implements ZoomSDKVideoSender {
  SDKConfUIEventHandler.ISDKConfUIListener confUiListener = new SDKConfUIEventHandler.SimpleSDKConfUIListener() {
    @Override
    public final boolean onConfStatusChanged2(int status, long arg) {
      // Status 1 zeroes the handle and unregisters, so later frames are dropped.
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
  public final void sendVideoFrame(ByteBuffer buffer, int i, int i2, int i3, int i4) {

    // Frames go out only while the handle is neither 0 (after reset or status 1) nor -1.
    if(conferenceHandle != 0L && conferenceHandle != -1L) {
      RTCConference.getInstance().getRawDataHelper().sendVideoFrame(conferenceHandle, buffer, i, i2, i3, i4);
    }
  }
}
