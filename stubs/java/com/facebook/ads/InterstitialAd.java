/*
 * Audience Network's real interstitial fetches ads over the network; this one never loads an ad.
 */
package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK's interstitial. It never fills: a() answers on the listener's onError,
 * b() stays false and c() shows nothing.
 */
public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void a() {
        if (listener != null) {
            listener.onError(this, new AdError("No fill: ad stand-in"));
        }
    }

    public boolean b() {
        return false;
    }

    public void c() {
    }
}
