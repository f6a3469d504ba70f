package us.zoom.internal;

import us.zoom.sdk.MobileRTCRawDataError;

public final class RawDataErrorLookup {
  /**
   * ordinal must be valid; otherwise indexing throws.
   */
  private static MobileRTCRawDataError fromIndex(int ordinal) {
    return MobileRTCRawDataError.values()[ordinal];
  }
}
