// Stand-in for the Google Mobile Ads SDK, which is not served here: an advertising-id client whose
// connection zza() ends.
package com.google.android.gms.ads.identifier;

public class AdvertisingIdClient {
  public boolean connected = true;

  public void zza() {
    connected = false;
  }
}
