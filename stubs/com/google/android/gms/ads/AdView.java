/*
 * Stand-in for the ad service's banner view com.google.android.gms.ads.AdView: a plain view that
 * serves no real ads and tells its listener at once that the ad has loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            // Calls back at once, where the library loads asynchronously.
            adListener.onAdLoaded();
        }
    }
}
