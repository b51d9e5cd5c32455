package com.facebook.ads;

import android.widget.ImageView;

/** Stand-in for the ad SDK's native ad: the view that shows it, and its image. */
public class k implements Ad {

    private final a image;

    public k(a image) {
        this.image = image;
    }

    /** Registers the view that shows the ad; the stand-in tracks nothing on it. */
    public void a(ImageView view) {
    }

    public a e() {
        return image;
    }

    /** The ad's image; a() is its URL. */
    public static class a {
        private final String url;

        public a(String url) {
            this.url = url;
        }

        public String a() {
            return url;
        }
    }
}
