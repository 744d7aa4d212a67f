// Stand-in for Google Mobile Ads' interstitial. There is no ad server here: loadAd marks the ad
// loaded at once, and show() shows nothing but a log line.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        // Never calls onAdClosed; the real ad calls it once dismissed.
        Log.i("InterstitialAd", "show " + adUnitId);
    }
}
