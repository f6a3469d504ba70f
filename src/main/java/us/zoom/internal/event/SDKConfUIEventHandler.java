package us.zoom.internal.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the engine's conference status changes to the registered listeners.
 */
public class SDKConfUIEventHandler {
  private static SDKConfUIEventHandler instance;
  private final List<ISDKConfUIListener> listeners = new ArrayList<>();

  public interface ISDKConfUIListener {
    boolean onConfStatusChanged2(int status, long arg);
  }

  public static class SimpleSDKConfUIListener implements ISDKConfUIListener {
    @Override
    public boolean onConfStatusChanged2(int status, long arg) {
      return false;
    }
  }

  public static SDKConfUIEventHandler getInstance() {
    if (instance == null) {
      synchronized (SDKConfUIEventHandler.class) {
        if (instance == null) {
          instance = new SDKConfUIEventHandler();
        }
      }
    }
    return instance;
  }

  public synchronized void addListener(ISDKConfUIListener listener) {
    listeners.add(listener);
  }

  public synchronized void removeListener(ISDKConfUIListener listener) {
    listeners.remove(listener);
  }

  // Called by the engine; a copy of the list, as a listener may remove itself while it is called.
  public void onConfStatusChanged2(int status, long arg) {
    List<ISDKConfUIListener> copy;
    synchronized (this) {
      copy = new ArrayList<>(listeners);
    }
    for (ISDKConfUIListener listener : copy) {
      listener.onConfStatusChanged2(status, arg);
    }
  }
}
