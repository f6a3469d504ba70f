package us.zoom.internal.jni.helper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import us.zoom.internal.event.RTCVideoRawDataDelegate;
import us.zoom.internal.jni.bean.VideoCapabilityItem;
import us.zoom.sdk.MobileRTCRawDataError;

/**
 * Stand-in for the native meeting engine's raw-data engine of one conference. It holds the
 * receive handles that it is given and calls their listeners through RTCVideoRawDataDelegate;
 * each call answers 0 when done and a nonzero code for a handle that it does not hold.
 */
public class ZoomMeetingSDKRawDataHelper {
  private static final int UNKNOWN_HANDLE = MobileRTCRawDataError.RAWDATA_UNKNOWN_HANDLE.ordinal();
  public List<VideoCapabilityItem> capabilities =
      List.of(new VideoCapabilityItem(1280, 720, 30), new VideoCapabilityItem(640, 360, 15));
  public long preProcessorHandle;
  public long videoSourceHandle;
  public long senderHandle;
  private long lastSenderHandle;
  public final List<Frame> frames = new ArrayList<>();

  public static class Frame {
    public final ByteBuffer buffer;
    public final int width;
    public final int height;
    public final int frameLength;
    public final int rotation;

    Frame(ByteBuffer buffer, int width, int height, int frameLength, int rotation) {
      this.buffer = buffer;
      this.width = width;
      this.height = height;
      this.frameLength = frameLength;
      this.rotation = rotation;
    }
  }

  public int startPreProcessor(long handle) {
    if (RTCVideoRawDataDelegate.getListener(handle) == null) {
      return UNKNOWN_HANDLE;
    }
    preProcessorHandle = handle;
    return 0;
  }

  public int stopPreProcessor(long handle) {
    if (handle == 0 || handle != preProcessorHandle) {
      return UNKNOWN_HANDLE;
    }
    preProcessorHandle = 0;
    return 0;
  }

  // Handle 0 clears the source; any other gets a new sender handle, is initialised and starts.
  public int setExternalVideoSource(long handle) {
    if (handle == 0) {
      videoSourceHandle = 0;
      senderHandle = 0;
      return 0;
    }
    RTCVideoRawDataDelegate.RTCVideoRawDataListener listener = RTCVideoRawDataDelegate.getListener(handle);
    if (listener == null) {
      return UNKNOWN_HANDLE;
    }
    videoSourceHandle = handle;
    senderHandle = ++lastSenderHandle;
    listener.onInitialize(senderHandle, capabilities, capabilities.isEmpty() ? null : capabilities.get(0));
    listener.onStartSend();
    return 0;
  }

  public int unregisterVideoSource(long handle) {
    RTCVideoRawDataDelegate.RTCVideoRawDataListener listener = RTCVideoRawDataDelegate.getListener(handle);
    if (listener == null) {
      return UNKNOWN_HANDLE;
    }
    if (handle == videoSourceHandle) {
      videoSourceHandle = 0;
      senderHandle = 0;
    }
    listener.onStopSend();
    listener.onUninitialize();
    return 0;
  }

  public int sendVideoFrame(long handle, ByteBuffer buffer, int width, int height, int frameLength, int rotation) {
    if (handle == 0 || handle != senderHandle) {
      return UNKNOWN_HANDLE;
    }
    frames.add(new Frame(buffer, width, height, frameLength, rotation));
    return 0;
  }
}
