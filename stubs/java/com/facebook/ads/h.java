package com.facebook.ads;

/** Stand-in for the ad SDK: the callbacks of g, the interstitial under its other name. */
public interface h {
    void c(Ad ad);

    void a(Ad ad, AdError error);

    void d(Ad ad);

    void a(Ad ad);

    void b(Ad ad);

    void e(Ad ad);
}
