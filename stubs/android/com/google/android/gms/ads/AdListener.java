// Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: no ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {
  public void onAdLoaded() {
  }

  public void onAdFailedToLoad(int errorCode) {
  }

  public void onAdOpened() {
  }

  public void onAdLeftApplication() {
  }

  public void onAdClosed() {
  }

  public void onAdClicked() {
  }
}
