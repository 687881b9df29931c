/*
 * Keeps one shared holder for a 50-dp-high Facebook Audience Network banner: initInterAds builds a
 * new banner with the app's banner id, starts loading it and remembers it, and onDestroy releases
 * only the most recently built one.
 */
package com.aldarel.foattube.utils;

import android.content.Context;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.aldarel.foattube.R;

public class FanBanner {
    private static FanBanner singleton;
    private AdView adView;

    public static FanBanner getInstance() {
        if (singleton == null)
            singleton = new FanBanner();
        return singleton;
    }

    public AdView initInterAds(Context context) {
        adView = new AdView(context, context.getString(R.string.fan_banner), AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        return adView;
    }

    public void onDestroy() {
        if (adView != null)
            adView.destroy();
    }
}
