/*
 * Receives the callback from MobileAds.initialize in MainActivity and ignores the initialization
 * status it is given.
 */
package jp.obvinix.android.simplecalculator;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class InitCompleteListener implements OnInitializationCompleteListener {
  @Override
  public final void onInitializationComplete(InitializationStatus initializationStatus) {}
}
