/*
 * Callback that receives each pre-processing frame as a ZoomSDKPreProcessRawData.
 */
package us.zoom.sdk;

public interface ZoomSDKPreProcessor {
  void onPreProcessRawData(ZoomSDKPreProcessRawData rawData);
}
