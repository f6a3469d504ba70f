package com.zipow.videobox.mainboard;

/**
 * Stand-in for the native meeting engine's main board: it keeps the URL action that it is handed
 * and joins the meeting that the action names, so the SDK conference app then exists.
 */
public class Mainboard {
  private static final Mainboard mainboard = new Mainboard();
  public String urlAction;
  public boolean sdkConfAppCreated;

  public static Mainboard getMainboard() {
    return mainboard;
  }

  public boolean isSDKConfAppCreated() {
    return sdkConfAppCreated;
  }

  public void notifyUrlAction(String action) {
    urlAction = action;
    sdkConfAppCreated = true;
  }
}
