package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK's interstitial under its other name. It never fills: a() answers on
 * the listener's a(Ad, AdError), b() stays false and c() shows nothing.
 */
public class g implements Ad {

    private h listener;

    public g(Context context, String placementId) {
    }

    public void a(h listener) {
        this.listener = listener;
    }

    public void a() {
        if (listener != null) {
            listener.a(this, new AdError("No fill: ad stand-in"));
        }
    }

    public boolean b() {
        return false;
    }

    public void c() {
    }
}
