package com.facebook.ads.internal.m;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the ad SDK's image loader: a(url) loads the image off the main thread, sets it on
 * the view on the main thread and then calls the callback. An image that does not load leaves the
 * view empty and calls nothing.
 */
public class af {

    private final ImageView view;
    private ag callback;

    public af(ImageView view) {
        this.view = view;
    }

    public void a(ag callback) {
        this.callback = callback;
    }

    public void a(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try {
                    InputStream is = new URL(url).openStream();
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (Exception e) {
                    return;
                }
                if (bitmap == null) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        view.setImageBitmap(bitmap);
                        if (callback != null) {
                            callback.a();
                        }
                    }
                });
            }
        }).start();
    }
}
