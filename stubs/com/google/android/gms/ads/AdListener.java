/*
 * Stand-in for Google Mobile Ads' AdListener (no ad service is reached here): the callbacks that
 * FullAds overrides, each doing nothing by default.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }
}
