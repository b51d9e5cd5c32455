package com.facebook.ads.internal.m;

/** Stand-in for the ad SDK: called once af has set its image. */
public interface ag {
    void a();
}
