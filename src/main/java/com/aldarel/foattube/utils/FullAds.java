/*
 * Keeps one process-wide AdMob interstitial, created and loaded when the first caller asks for the
 * instance. showFullAds either shows the loaded ad, counting it against the daily limit kept in
 * SharePrefHelper, or calls the caller's listener straight away. When a shown ad is closed, the ad
 * listener forwards the close to the listener stored at show time. The Context from the first
 * getInstance call is kept for later preference lookups.
 */
package com.aldarel.foattube.utils;

import android.content.Context;
import android.util.Log;

import com.aldarel.foattube.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

public class FullAds {
    private static FullAds instance;
    private boolean isReloaded = false;
    private InterstitialAd interstitialAd;

    private String TAG = "AdsAdmobFull";
    private int count = 0;
    private AdCloseListener adCloseListener;
    private Context context;

    private FullAds(Context context) {
        init(context);
    }

    /**
     * Synchronized so two threads cannot build two instances; any Context passed after the first
     * call is ignored.
     */
    public static synchronized FullAds getInstance(Context context) {
        if (instance == null) {
            instance = new FullAds(context);
        }
        return instance;
    }

    private void init(Context context) {
        this.context = context;
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (adCloseListener != null) {
                    adCloseListener.onAdClosed();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e(TAG, "loadfail - " + loadAdError.getMessage());
                // Records the failure; showFullAds clears the flag again when an ad is shown.
                if (!isReloaded) {
                    isReloaded = true;
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
        loadFullAds();
    }

    /**
     * count tracks how many load requests this instance has made and feeds only the log line.
     */
    private void loadFullAds() {
        this.count++;
        if (interstitialAd.isLoading()) {
            Log.e(TAG, "loading ads");
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        Log.e(TAG, this.count + " load ads " + adRequest);
    }

    /**
     * If no ad is loaded, or today's ads limit is reached, the listener runs at once, so the
     * caller's next step runs either way. The listener must not be null.
     */
    public void showFullAds(AdCloseListener adCloseListener) {
        SharePrefHelper sharePrefHelper = new SharePrefHelper(context);
        if (isShowFull() && !sharePrefHelper.isReachLimitAds()) {
            Log.e(TAG, "show success");
            this.isReloaded = false;
            // Stored before show() so the close callback, which fires later, reaches this caller.
            this.adCloseListener = adCloseListener;
            sharePrefHelper.updateCountingAds();
            interstitialAd.show();
        } else {
            adCloseListener.onAdClosed();
        }

    }

    /**
     * False while the ad is still loading or after its load failed, which sends showFullAds down
     * the skip path.
     */
    private boolean isShowFull() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public interface AdCloseListener {
        void onAdClosed();
    }
}
