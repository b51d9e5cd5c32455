package com.facebook.ads.internal.view;

import android.support.v7.widget.RecyclerView;

/** Stand-in for the ad SDK: the view holder of one cell of the image row, made on its m. */
public class f extends RecyclerView.ViewHolder {

    public final m n;

    public f(m view) {
        super(view);
        n = view;
    }
}
