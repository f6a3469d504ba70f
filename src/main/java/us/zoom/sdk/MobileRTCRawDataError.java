package us.zoom.sdk;

// The raw-data engine's codes, by ordinal.
public enum MobileRTCRawDataError {
  RAWDATA_SUCCESS,
  RAWDATA_UNKNOWN_HANDLE
}
