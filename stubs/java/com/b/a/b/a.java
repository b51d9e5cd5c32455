package com.b.a.b;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for a colour-picker library's dialog builder. a() builds a Dialog of colour swatches,
 * the given colour first; a tap on one hands it as "#RRGGBB" to the listener and dismisses the
 * dialog. The float is the spacing between swatches in dp.
 */
public class a extends b {

    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.BLACK};
    private final Context context;
    private float spacing;
    private int colorRes;
    private a listener;

    public a(Context context) {
        this.context = context;
    }

    public com.b.a.b.a a(float spacing) {
        this.spacing = spacing;
        return this;
    }

    public com.b.a.b.a a(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    public com.b.a.b.a a(a listener) {
        this.listener = listener;
        return this;
    }

    public Dialog a() {
        final Dialog dialog = new Dialog(context);
        LinearLayout row = new LinearLayout(context);
        float density = context.getResources().getDisplayMetrics().density;
        int px = Math.round(spacing * density);
        int size = Math.round(40 * density);
        int[] colors = new int[COLORS.length + 1];
        colors[0] = context.getResources().getColor(colorRes);
        System.arraycopy(COLORS, 0, colors, 1, COLORS.length);
        for (final int color : colors) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(px, px, px, px);
            row.addView(swatch, params);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.a(String.format("#%06X", color & 0xFFFFFF));
                    }
                    dialog.dismiss();
                }
            });
        }
        dialog.setContentView(row);
        return dialog;
    }
}
