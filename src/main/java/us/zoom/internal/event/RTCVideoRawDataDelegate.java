/*
 * Gives each delegate its own receive handle from a shared counter and files the delegate's
 * listener under that handle in a static concurrent map. The engine's side looks the listener up
 * with getListener(handle) and calls it. After release the entry is gone and lookups for that
 * handle return null.
 */
package us.zoom.internal.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import us.zoom.internal.jni.bean.VideoCapabilityItem;

/**
 * Binds a raw-data listener to a receive handle that the engine keeps; the engine's callbacks for
 * that handle go to the listener until release.
 */
public class RTCVideoRawDataDelegate {
  /**
   * Starts at 0 and incrementAndGet hands out 1, 2, 3 and so on, so handles start at 1 and 0 is
   * free to mean no handle.
   */
  private static final AtomicLong lastHandle = new AtomicLong();
  /**
   * Static, so all delegates share it; a delegate that is never released keeps its listener
   * reachable here.
   */
  private static final Map<Long, RTCVideoRawDataListener> listeners = new ConcurrentHashMap<>();
  /**
   * Field initialisers run before the constructor body, so the put in the constructor already sees
   * this handle.
   */
  private final long recevHandle = lastHandle.incrementAndGet();

  public interface RTCVideoRawDataListener {
    void onPreProcessRawData(int width, int height, int yStride, int uStride, int vStride, int rotation,
        boolean limitedRange, long bufferHandle);

    void onInitialize(long handle, List<VideoCapabilityItem> list, VideoCapabilityItem videoCapabilityItem);

    void onPropertyChange(List<VideoCapabilityItem> list, VideoCapabilityItem videoCapabilityItem);

    void onStartSend();

    void onStopSend();

    void onUninitialize();
  }

  /**
   * Adapter with empty bodies, so a caller overrides only the callbacks it needs.
   */
  public static class SimpleRTCVideoRawDataListener implements RTCVideoRawDataListener {
    @Override
    public void onPreProcessRawData(int width, int height, int yStride, int uStride, int vStride, int rotation,
        boolean limitedRange, long bufferHandle) {
    }

    @Override
    public void onInitialize(long handle, List<VideoCapabilityItem> list, VideoCapabilityItem videoCapabilityItem) {
    }

    @Override
    public void onPropertyChange(List<VideoCapabilityItem> list, VideoCapabilityItem videoCapabilityItem) {
    }

    @Override
    public void onStartSend() {
    }

    @Override
    public void onStopSend() {
    }

    @Override
    public void onUninitialize() {
    }
  }

  public RTCVideoRawDataDelegate(RTCVideoRawDataListener listener) {
    // The handle is live as soon as the delegate is constructed; no separate start call is needed.
    listeners.put(recevHandle, listener);
  }

  public long getRecevHandle() {
    return recevHandle;
  }

  public void release() {
    // A second release is harmless, because the remove finds nothing.
    listeners.remove(recevHandle);
  }

  // The listener that the engine's callbacks for this receive handle go to; null once released.
  public static RTCVideoRawDataListener getListener(long recevHandle) {
    return listeners.get(recevHandle);
  }
}
