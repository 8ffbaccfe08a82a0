// Stand-in for the Google Mobile Ads SDK, which is not served here: an empty banner view that
// keeps its unit id, size, loaded request and lifecycle state, and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public final class AdView extends View {
  public String adUnitId;
  public AdSize adSize;
  public AdRequest loadedRequest;
  public boolean paused;
  public boolean destroyed;

  public AdView(Context context) {
    super(context);
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdSize(AdSize adSize) {
    this.adSize = adSize;
  }

  public void loadAd(AdRequest adRequest) {
    loadedRequest = adRequest;
  }

  public void pause() {
    paused = true;
  }

  public void resume() {
    paused = false;
  }

  public void destroy() {
    destroyed = true;
  }
}
