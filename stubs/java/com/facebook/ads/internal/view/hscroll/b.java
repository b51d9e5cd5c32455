package com.facebook.ads.internal.view.hscroll;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/** Stand-in for the ad SDK: a horizontal RecyclerView with the child spacing it was made with. */
public class b extends RecyclerView {

    private final int childSpacing;

    public b(Context context, int childSpacing) {
        super(context);
        this.childSpacing = childSpacing;
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public int getChildSpacing() {
        return childSpacing;
    }
}
