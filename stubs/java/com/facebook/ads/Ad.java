package com.facebook.ads;

/** Stand-in for the ad SDK: an ad. */
public interface Ad {
}
