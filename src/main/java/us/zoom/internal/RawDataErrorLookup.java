package us.zoom.internal;

import us.zoom.sdk.MobileRTCRawDataError;

public final class RawDataErrorLookup {
  /**
   * i must be a valid ordinal; otherwise indexing throws.
   */
  private static MobileRTCRawDataError fromIndex(int i) {
    return MobileRTCRawDataError.values()[i];
  }
}
