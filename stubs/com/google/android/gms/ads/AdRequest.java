/*
 * Stand-in for the ad service's com.google.android.gms.ads.AdRequest; serves no real ads, so a
 * test device needs no marking.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * The id is dropped here; the library's builder records it.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
