/*
 * Stand-in for Facebook Audience Network's banner AdView. There is no ad server here, so a load
 * never fills and the banner stays an empty view.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
