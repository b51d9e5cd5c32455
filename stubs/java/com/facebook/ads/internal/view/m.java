package com.facebook.ads.internal.view;

import android.content.Context;
import android.widget.ImageView;

/** Stand-in for the ad SDK: the image view of one cell of the image row. */
public class m extends ImageView {

    public m(Context context) {
        super(context);
    }
}
