/*
 * Adapts a list into cells for a RecyclerView, one cell per list entry. onCreateViewHolder hands
 * off to c, which wraps a new view set to CENTER_CROP in a holder. onBindViewHolder hands off to
 * a, which resets the reused view, sets margins from the scroll view's child spacing and a padding
 * of one density-independent pixel, and passes the view to the item. When the item's e() returns a
 * value, an af task is started on the view with a callback that sets a translucent black
 * background.
 */
package com.facebook.ads.internal.b;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class n extends RecyclerView.Adapter {
    /**
     * Black at alpha 51 of 255, which is 20% opacity.
     */
    private static final int a = Color.argb(51, 0, 0, 0);
    private final List<com.facebook.ads.k> b;
    private final int c;
    private final int d;

    public n(com.facebook.ads.internal.view.hscroll.b horizontalScrollView, List<com.facebook.ads.k> list) {
        float density = horizontalScrollView.getContext().getResources().getDisplayMetrics().density;
        this.b = list;
        // One density-independent pixel converted to pixels and rounded: a density of 2.0 gives 2,
        // and a density of 1.5 also gives 2.
        this.c = Math.round(density * 1.0f);
        // Read once in the constructor, so later spacing changes on the scroll view are not picked
        // up.
        this.d = horizontalScrollView.getChildSpacing();
    }

    @Override
    public int getItemCount() {
        return this.b.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because c always returns this holder type.
        a((com.facebook.ads.internal.view.f) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return c(viewGroup, i);
    }

    public void a(final com.facebook.ads.internal.view.f holder, int position) {
        // With a single item, position 0 is also the last, so both sides get double spacing.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The first and last items get double spacing on their outer side
        params.setMargins(position == 0 ? this.d * 2 : this.d, 0, position >= this.b.size() - 1 ? this.d * 2 : this.d, 0);
        // Background and drawable are cleared first because RecyclerView reuses holders, and a
        // reused view would otherwise keep the previous item's tint and drawable. Example with d =
        // 8 and five items: position 0 gets 16 left and 8 right, position 4 gets 8 left and 16
        // right, and positions 1 to 3 get 8 on each side.
        holder.n.setBackgroundColor(Color.TRANSPARENT);
        holder.n.setImageDrawable(null);
        holder.n.setLayoutParams(params);

        holder.n.setPadding(this.c, this.c, this.c, this.c);
        com.facebook.ads.k item = this.b.get(position);
        item.a(holder.n);
        com.facebook.ads.k.a details = item.e();
        // Without details, no task starts and the view keeps the transparent background set above.
        if (details != null) {
            com.facebook.ads.internal.m.af task = new com.facebook.ads.internal.m.af(holder.n);

            task.a(new com.facebook.ads.internal.m.ag() {
                @Override
                public void a() {
                    holder.n.setBackgroundColor(n.a);
                }
            });
            task.a(details.a());
        }
    }

    public com.facebook.ads.internal.view.f c(ViewGroup viewGroup, int i) {
        com.facebook.ads.internal.view.m imageView = new com.facebook.ads.internal.view.m(viewGroup.getContext());

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new com.facebook.ads.internal.view.f(imageView);
    }
}
