/*
 * True only for a front lens; unknown ids or access errors give false.
 */
package com.zipow.nydus.camera;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.zipow.videobox.VideoBoxApplication;

/**
 * Stand-in for the camera device manager: it asks Android's CameraManager for a camera's lens
 * facing.
 */
public class ZMCameraMgr {
  public static boolean isFrontCamera(String id) {
    CameraManager cameraManager =
        (CameraManager) VideoBoxApplication.getNonNullInstance().getSystemService(Context.CAMERA_SERVICE);
    try {
      Integer facing = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
      return facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT;
    } catch (CameraAccessException | IllegalArgumentException e) {
      return false;
    }
  }
}
