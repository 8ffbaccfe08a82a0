// Stand-in for the Google Mobile Ads SDK, which is not served here: a banner size that keeps the
// width in dp that it was asked for.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
  public final int width;

  private AdSize(int width) {
    this.width = width;
  }

  public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
    return new AdSize(width);
  }
}
