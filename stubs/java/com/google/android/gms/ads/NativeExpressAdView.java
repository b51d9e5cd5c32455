package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for the ad SDK's native ad view: loadAd shows nothing. */
public class NativeExpressAdView extends FrameLayout {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Google Mobile Ads' real loadAd fetches and shows an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
