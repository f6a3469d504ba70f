/*
 * Installs a client video preprocessor or a client external video source into the conference's
 * raw-data pipeline. Before the conference app exists, setPreProcessor and setVideoSource only
 * store their argument, and applyStoredSource hands it over later. useInternalPreProcessor and
 * useExternalVideoSource reach RTCConference's raw-data helper through RTCVideoRawDataDelegate
 * receive handles. They share a 1000 ms throttle through lastCallTime and turn native result codes
 * into MobileRTCSDKError. Native callbacks reach the client objects through rawDataListener and
 * SourceListener, and a conference status of 0 or 1 drops everything.
 */
package us.zoom.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.zipow.nydus.camera.ZMCameraMgr;
import com.zipow.videobox.VideoBoxApplication;
import com.zipow.videobox.confapp.ConfMgr;
import com.zipow.videobox.confapp.VideoSessionMgr;
import com.zipow.videobox.mainboard.Mainboard;
import com.zipow.videobox.sdk.SDKVideoSourceObserver;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.internal.event.RTCVideoRawDataDelegate;
import us.zoom.internal.event.SDKConfUIEventHandler;
import us.zoom.internal.helper.CameraHelper;
import us.zoom.internal.jni.bean.VideoCapabilityItem;
import us.zoom.internal.jni.helper.ZoomMeetingSDKSettingHelper;
import us.zoom.sdk.MobileRTCSDKError;
import us.zoom.sdk.ZoomSDKPreProcessRawData;
import us.zoom.sdk.ZoomSDKPreProcessor;
import us.zoom.sdk.ZoomSDKVideoCapability;
import us.zoom.sdk.ZoomSDKVideoSource;

public class RTCVideoSourceManager {
  private static final String TAG = "RTCVideoSourceHelper";
  private static RTCVideoSourceManager instance;
  /**
   * Time of the last native call from either use method; a call within delayMs of it is refused.
   * For example, after a call at 5000 ms, a call at 5600 gets SDKERR_WRONG_USEAGE and one at 6000
   * proceeds.
   */
  private long lastCallTime = 0;
  private final int delayMs = 1000;
  private ZoomSDKPreProcessor preProcessor;
  private RTCVideoRawDataDelegate rawDataDelegate;
  private ZoomSDKVideoSource videoSource;
  private SourceListener sourceListener;
  private Handler handler = new Handler(Looper.getMainLooper());

  private SDKConfUIEventHandler.ISDKConfUIListener confUiListener = new SDKConfUIEventHandler.SimpleSDKConfUIListener() {
    @Override
    public final boolean onConfStatusChanged2(int status, long arg) {
      // Both detach calls pass through the 1000 ms throttle, so either can be refused; the direct
      // assignments below clear the fields either way.
      if (status == 1 || status == 0) {
        useExternalVideoSource(null);
        useInternalPreProcessor(null);
        preProcessor = null;
        videoSource = null;
        sourceListener = null;
      }
      return true;
    }
  };

  private RTCVideoRawDataDelegate.RTCVideoRawDataListener rawDataListener =
      new RTCVideoRawDataDelegate.SimpleRTCVideoRawDataListener() {
        @Override
        public final void onPreProcessRawData(int width, int height, int yStride, int uStride, int vStride,
            int rotation, boolean limitedRange, long bufferHandle) {
          // Frames are forwarded only while a preprocessor is set; otherwise they are dropped.
          if (preProcessor != null) {
            preProcessor.onPreProcessRawData(new ZoomSDKPreProcessRawData(limitedRange, width, height, yStride,
                uStride, vStride, rotation, bufferHandle));
          }
        }
      };

  private RTCVideoSourceManager() {
    // Registered in the constructor so conference status changes reach the singleton from its
    // creation.
    SDKConfUIEventHandler.getInstance().addListener(confUiListener);
  }

  public static RTCVideoSourceManager getInstance() {
    if (instance == null) {
      synchronized (RTCVideoSourceManager.class) {
        if (instance == null) {
          instance = new RTCVideoSourceManager();
        }
      }
    }
    return instance;
  }

  public final MobileRTCSDKError setPreProcessor(ZoomSDKPreProcessor preProcessor) {
    // Before the conference app exists, the value is only stored; applyStoredSource passes it on
    // later.
    if (Mainboard.getMainboard().isSDKConfAppCreated()) {
      return useInternalPreProcessor(preProcessor);
    }
    this.preProcessor = preProcessor;
    return MobileRTCSDKError.SDKERR_SUCCESS;
  }

  /**
   * Same store-or-apply rule as setPreProcessor, for the external source.
   */
  public final MobileRTCSDKError setVideoSource(ZoomSDKVideoSource videoSource) {
    if (Mainboard.getMainboard().isSDKConfAppCreated()) {
      return useExternalVideoSource(videoSource);
    }
    this.videoSource = videoSource;
    return MobileRTCSDKError.SDKERR_SUCCESS;
  }

  public final void applyStoredSource() {
    ZoomSDKPreProcessor stored = preProcessor;
    if (stored != null) {
      // Cleared first: useInternalPreProcessor rejects the value that is already stored.
      preProcessor = null;
      ZMLog.d(TAG, "useInternalVideoPreProcessor:" + useInternalPreProcessor(stored));
      return;
    }
    // Reached only with no stored preprocessor, so a stored preprocessor wins over a stored video
    // source.
    if (videoSource != null) {
      ZMLog.d(TAG, "useExternalVideoSource:" + useExternalVideoSource(videoSource));
    }
  }

  public final MobileRTCSDKError useInternalPreProcessor(ZoomSDKPreProcessor preProcessor) {
    if (System.currentTimeMillis() - lastCallTime < delayMs) {
      return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
    }
    RTCConference conference = RTCConference.getInstance();
    if (conference == null) {
      return MobileRTCSDKError.SDKERR_UNINITIALIZE;
    }
    // Detaches any external source first; that call may update lastCallTime, which does not block
    // this call because its throttle check has already passed.
    useExternalVideoSource(null);
    // The delegate is built once, and its receive handle is reused for every start and stop.
    if (rawDataDelegate == null) {
      rawDataDelegate = new RTCVideoRawDataDelegate(rawDataListener);
    }
    // Rejects a repeat of the current value, including null when none is set.
    if (this.preProcessor == preProcessor) {
      return MobileRTCSDKError.SDKERR_INVALID_PARAMETER;
    }
    this.preProcessor = preProcessor;
    int result;
    // A null argument stops the native preprocessor; any other value starts it.
    if (preProcessor == null) {
      result = conference.getRawDataHelper().stopPreProcessor(rawDataDelegate.getRecevHandle());
    } else {
      result = conference.getRawDataHelper().startPreProcessor(rawDataDelegate.getRecevHandle());
    }
    // Set whatever the result, so even a failed call starts a new 1000 ms wait.
    lastCallTime = System.currentTimeMillis();
    if (result != 0) {
      // On failure nothing is kept, so the same preprocessor can be passed again.
      this.preProcessor = null;
    }
    ZMLog.d(TAG, "setInternalVideoPreProcessor:" + result);
    return toSdkError(result);
  }

  // Native error codes count upwards from SDKERR_OTHER_ERROR.
  private static MobileRTCSDKError toSdkError(int code) {
    if (code == 0) {
      return MobileRTCSDKError.SDKERR_SUCCESS;
    }
    // Code n maps to the constant n places after SDKERR_OTHER_ERROR; for example, 2 gives the
    // second constant after it.
    if (MobileRTCSDKError.SDKERR_OTHER_ERROR.ordinal() + code < MobileRTCSDKError.values().length) {
      return MobileRTCSDKError.values()[MobileRTCSDKError.SDKERR_OTHER_ERROR.ordinal() + code];
    }
    return MobileRTCSDKError.SDKERR_SUCCESS;
  }

  /**
   * Adapts native source callbacks to the client's ZoomSDKVideoSource. delegate holds the receive
   * handle registered with the raw-data helper. sender is created in onInitialize from the native
   * handle and is what the client uses to push frames.
   */
  final class SourceListener extends RTCVideoRawDataDelegate.SimpleRTCVideoRawDataListener {
    RTCVideoRawDataDelegate delegate;
    VideoFrameSender sender;
    ZoomSDKVideoSource source;

    public SourceListener(ZoomSDKVideoSource videoSource) {
      source = videoSource;
    }

    @Override
    public final void onInitialize(long handle, List<VideoCapabilityItem> list, VideoCapabilityItem videoCapabilityItem) {
      ArrayList<ZoomSDKVideoCapability> capabilities;
      ZoomSDKVideoCapability suggestCapability;
      // Once scheduleRelease clears source, these callbacks do nothing.
      if (source != null) {
        sender = new VideoFrameSender(handle);
        // A null list becomes an empty capability list, and a null suggested item becomes a null
        // suggestion.
        if (list != null) {
          capabilities = new ArrayList<>(list.size());
        } else {
          capabilities = new ArrayList<>(1);
        }
        if (list != null) {
          for (VideoCapabilityItem item : list) {
            capabilities.add(new ZoomSDKVideoCapability(item.width, item.height, item.frame));
          }
        }
        if (videoCapabilityItem != null) {
          suggestCapability = new ZoomSDKVideoCapability(videoCapabilityItem.width, videoCapabilityItem.height, videoCapabilityItem.frame);
        } else {
          suggestCapability = null;
        }
        source.onInitialize(sender, capabilities, suggestCapability);
      }
    }

    @Override
    public final void onPropertyChange(List<VideoCapabilityItem> list, VideoCapabilityItem videoCapabilityItem) {
      // Same conversion as onInitialize, but the existing sender is kept.
      ArrayList<ZoomSDKVideoCapability> capabilities;
      ZoomSDKVideoCapability suggestCapability;
      if (source != null) {
        if (list != null) {
          capabilities = new ArrayList<>(list.size());
        } else {
          capabilities = new ArrayList<>(1);
        }
        if (list != null) {
          for (VideoCapabilityItem item : list) {
            capabilities.add(new ZoomSDKVideoCapability(item.width, item.height, item.frame));
          }
        }
        if (videoCapabilityItem != null) {
          suggestCapability = new ZoomSDKVideoCapability(videoCapabilityItem.width, videoCapabilityItem.height, videoCapabilityItem.frame);
        } else {
          suggestCapability = null;
        }
        source.onPropertyChange(capabilities, suggestCapability);
      }
    }

    @Override
    public final void onStartSend() {
      ZoomSDKVideoSource zoomSDKVideoSource = source;
      if (zoomSDKVideoSource != null) {
        zoomSDKVideoSource.onStartSend();
      }
    }

    @Override
    public final void onStopSend() {
      ZoomSDKVideoSource zoomSDKVideoSource = source;
      if (zoomSDKVideoSource != null) {
        zoomSDKVideoSource.onStopSend();
      }
    }

    @Override
    public final void onUninitialize() {
      ZoomSDKVideoSource zoomSDKVideoSource = source;
      if (zoomSDKVideoSource != null) {
        zoomSDKVideoSource.onUninitialized();
      }
    }
  }

  private void scheduleRelease() {
    // Captured in a final local because the caller sets sourceListener to null right after this
    // returns.
    final SourceListener listener = sourceListener;
    if (listener != null) {
      if (listener.sender != null) {
        // Zeroing the sender's handle stops frame forwarding at once, before the native unregister
        // 100 ms later.
        listener.sender.reset();
      }
      handler.postDelayed(new Runnable() {
        @Override
        public final void run() {
          // Cleanup happens only when the native unregister returns 0; otherwise the listener
          // keeps its delegate, sender and source.
          if (RTCConference.getInstance().getRawDataHelper().unregisterVideoSource(listener.delegate.getRecevHandle()) == 0) {
            if (listener.delegate != null) {
              listener.delegate.release();
            }
            listener.sender = null;
            listener.source = null;
            listener.delegate = null;
          }
        }
      }, 100);
    }
  }

  public final MobileRTCSDKError useExternalVideoSource(ZoomSDKVideoSource videoSource) {
    int result;
    RTCConference conference = RTCConference.getInstance();
    if (conference == null) {
      return MobileRTCSDKError.SDKERR_UNINITIALIZE;
    }

    if (System.currentTimeMillis() - lastCallTime < delayMs) {
      return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
    }
    final SourceListener existing = sourceListener;
    if (existing != null && (Object) existing == videoSource) {
      return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
    }
    // Rejects detaching when nothing is attached, and attaching the source that is already
    // attached.
    if (videoSource == null && existing == null) {
      return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
    }
    if (videoSource != null) {
      if (existing != null && videoSource == existing.source) {
        return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
      }
    }
    // The old listener is released asynchronously, so sourceListener is cleared here before any
    // new one is set.
    if (existing != null) {
      scheduleRelease();
      sourceListener = null;
    }
    if (videoSource == null) {
      result = conference.getRawDataHelper().setExternalVideoSource(0L);
    } else {
      SourceListener newListener = new SourceListener(videoSource);
      newListener.delegate = new RTCVideoRawDataDelegate(newListener);
      sourceListener = newListener;
      result = conference.getRawDataHelper().setExternalVideoSource(newListener.delegate.getRecevHandle());
      // A refused registration is dropped, so the same source can be tried again.
      if (result != 0) {
        newListener.delegate.release();
        sourceListener = null;
      }
    }
    // Front-camera and rotation settings are refreshed only after a successful native call,
    // whether attaching or detaching.
    if (result == 0) {
      VideoSessionMgr videoobj = ConfMgr.getInstance().getVideoObj();
      String defaultDevice = videoobj.getDefaultDevice();
      boolean frontCamera = false;
      if (defaultDevice != null) {
        // A device whose name contains zoom_virtual gets rotation 0 and is not treated as a front
        // camera.
        if (defaultDevice.contains("zoom_virtual")) {
            videoobj.updateRotation(0);
            ZoomMeetingSDKSettingHelper.getInstance().setFrontCamera(false);
        } else {
          // Index 1 stays when the device degrees are exactly 90; the mapping below assigns 0, 2
          // and 3 for 0, 180 and 270, and 0 for any other value.
          int deviceRotation = 1;
          try {
            // A non-numeric device name throws here and skips the front-camera update, but
            // rotation is still computed below.
            int cameraId = Integer.parseInt(defaultDevice);
            if (ZMCameraMgr.isFrontCamera(defaultDevice) && !CameraHelper.isExcludedCamera(cameraId)) {
              frontCamera = true;
            }
            ZoomMeetingSDKSettingHelper.getInstance().setFrontCamera(frontCamera);
          } catch (NumberFormatException ignored) {
          }
          Context context = VideoBoxApplication.getNonNullInstance();
          if (context != null) {
            int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            // display rotation index to degrees
            int displayDegrees;
            if (rotation == 1) {
              displayDegrees = 270;
            } else if (rotation == 2) {
              displayDegrees = 180;
            } else if (rotation == 3) {
              displayDegrees = 90;
            } else {
              displayDegrees = 0;
            }
            // For example, display index 1 becomes 270 degrees, and if getDeviceRotation answers
            // 180 the index passed to rotateDevice is 2.
            int deviceDegrees = ZoomMeetingSDKSettingHelper.getDeviceRotation(defaultDevice, displayDegrees);
            // degrees back to a rotation index
            if (deviceDegrees == 0) {
              deviceRotation = 0;
            } else if (deviceDegrees != 90) {
              if (deviceDegrees == 180) {
                deviceRotation = 2;
              } else if (deviceDegrees == 270) {
                deviceRotation = 3;
              } else {
                deviceRotation = 0;
              }
            }
            VideoSessionMgr videoobj2 = ConfMgr.getInstance().getVideoObj();
            if (videoobj2 != null) {
              videoobj2.rotateDevice(deviceRotation, 0L);
            }
          }
        }
      }
      // Observers are notified only on success; a null default device skips the rotation work but
      // still notifies.
      SDKVideoSourceObserver.getInstance().onVideoSourceChanged();
    }
    lastCallTime = System.currentTimeMillis();
    ZMLog.d(TAG, "setExternalVideoSource:" + result);

    return toSdkError(result);
  }
}
