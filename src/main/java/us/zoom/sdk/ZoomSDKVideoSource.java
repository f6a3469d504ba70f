/*
 * Callbacks for an external video source: onInitialize hands over the sender and the capabilities,
 * and in the tests onStartSend follows it.
 */
package us.zoom.sdk;

import java.util.List;

public interface ZoomSDKVideoSource {
  void onInitialize(ZoomSDKVideoSender sender, List<ZoomSDKVideoCapability> supportCapabilities,
      ZoomSDKVideoCapability suggestCapability);

  void onPropertyChange(List<ZoomSDKVideoCapability> supportCapabilities, ZoomSDKVideoCapability suggestCapability);

  void onStartSend();

  void onStopSend();

  void onUninitialized();
}
