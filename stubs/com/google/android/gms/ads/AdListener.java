/*
 * Stand-in for the ad service's com.google.android.gms.ads.AdListener; serves no real ads.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
