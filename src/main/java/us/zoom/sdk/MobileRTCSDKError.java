package us.zoom.sdk;

public enum MobileRTCSDKError {
  SDKERR_SUCCESS,
  SDKERR_UNINITIALIZE,
  SDKERR_WRONG_USEAGE,
  SDKERR_INVALID_PARAMETER,
  SDKERR_OTHER_ERROR,
  // One constant for each nonzero code of the raw-data engine, in code order.
  SDKERR_RAWDATA_UNKNOWN_HANDLE
}
