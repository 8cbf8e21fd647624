package world.easysolution.pddpenalty;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The full-screen ad of the main screen: loadBanner asks for one, show puts it up once loaded.
 */
public class Banner {
    private static InterstitialAd interstitialAd;

    public static void loadBanner(Context context, String adUnitId) {
        // Each call replaces the previous ad, so show only ever puts up the most recently
        // requested one.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void show() {
        // Before any load, or while the request is pending, this does nothing.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
