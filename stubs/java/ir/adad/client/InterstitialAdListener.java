/*
 * Stand-in for the Adad ad network's interstitial listener (the callbacks SherActivity
 * implements).
 */
package ir.adad.client;

import org.json.JSONObject;

public interface InterstitialAdListener {
    void onMessageReceive(JSONObject message);

    void onAdLoaded();

    void onAdFailedToLoad();

    void onInterstitialAdDisplayed();

    void onInterstitialClosed();

    void onRemoveAdsRequested();
}
