package us.zoom.internal;

public final class ConfigState {
  public boolean enabled;
  public int left;
  public int position;
  public int top;

  /**
   * Defaults to disabled, with position, left and top all zero; the fields are public and can be
   * written directly.
   */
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

  private void setEnabled(boolean z) {
    this.enabled = z;
  }

  private void setPosition(int i) {
    this.position = i;
  }

  private void setLeft(int i) {
    this.left = i;
  }

  private void setTop(int i) {
    this.top = i;
  }
}
