/*
 * Mutable holder of an enabled flag, a position and left and top values; the public constructor
 * starts every field at false or zero, and callers read and write the public fields directly.
 */
package us.zoom.internal;

public final class ConfigState {
  public boolean enabled;
  public int left;
  public int position;
  public int top;

  public ConfigState() {
    this.enabled = false;
    this.position = 0;
    this.left = 0;
    this.top = 0;
  }

  private ConfigState(boolean enabled, int position, int left, int top) {
    this.enabled = enabled;
    this.position = position;
    this.left = left;
    this.top = top;
  }

  private void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  private void setPosition(int position) {
    this.position = position;
  }

  private void setLeft(int left) {
    this.left = left;
  }

  private void setTop(int top) {
    this.top = top;
  }
}
