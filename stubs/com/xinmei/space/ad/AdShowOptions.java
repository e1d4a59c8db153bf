// Stand-in for the maker's ad show options: the ad-choices corner and the delay before showing.
package com.xinmei.space.ad;

public class AdShowOptions {
  private final int adChoicePosition;
  private final long delay;

  private AdShowOptions(int adChoicePosition, long delay) {
    this.adChoicePosition = adChoicePosition;
    this.delay = delay;
  }

  @Override public String toString() {
    return "adChoicePosition=" + adChoicePosition + " delay=" + delay;
  }

  public static class Builder {
    private final int adChoicePosition;
    private long delay;

    public Builder(int adChoicePosition) {
      this.adChoicePosition = adChoicePosition;
    }

    public Builder setDelay(long delay) {
      this.delay = delay;
      return this;
    }

    public AdShowOptions build() {
      return new AdShowOptions(adChoicePosition, delay);
    }
  }
}
