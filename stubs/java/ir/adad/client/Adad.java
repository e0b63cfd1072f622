/*
 * Stand-in for the Adad ad network client. The ad service is not rebuilt: no ad is ever loaded
 * or shown; a request for an interstitial is answered with onAdFailedToLoad.
 */
package ir.adad.client;

import android.content.Context;

public final class Adad {

    private Adad() {
    }

    public static void initialize(Context context) {
    }

    public static void disableBannerAds() {
    }

    public static void prepareInterstitialAd(InterstitialAdListener listener) {
        listener.onAdFailedToLoad();
    }

    public static void showInterstitialAd(Context context) {
    }
}
