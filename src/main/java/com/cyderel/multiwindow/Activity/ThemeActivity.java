/*
 * Theme picker: the "theme" value in "MyPref" chooses which of four border views starts out
 * visible, and each tile's listener stores its own theme name with commit and moves the border to
 * that tile. When OverService.appBtn is non-null, meaning the service's onCreate has assigned its
 * static views, the listener also sets OverService.currentTheme to the matching themeDrawables row
 * and calls applyTheme, so the overlay is restyled without a restart. A banner ad is requested in
 * onCreate, and a fresh interstitialAd object is built on every onResume.
 */
package com.cyderel.multiwindow.Activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.g;
import com.facebook.ads.h;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.cyderel.multiwindow.R;

public class ThemeActivity extends Activity {

    LinearLayout theme1Btn, theme2Btn, theme3Btn, theme4Btn;
    View theme1Border, theme2Border, theme3Border, theme4Border;
    SharedPreferences.Editor editor;
    SharedPreferences prefs;

    /**
     * Replaced by a new instance on every onResume; null before the first resume.
     */
    private g interstitialAd;

    /**
     * Builds a default request and loads it into the view with id adView; called once from
     * onCreate.
     */
    private void loadBannerAd(){
        NativeExpressAdView googleAdView= (NativeExpressAdView) findViewById(R.id.adView);
        AdRequest googleAdRequest=new AdRequest.Builder().build();
        googleAdView.loadAd(googleAdRequest);
    }

    private void loadInterstitialAd(){
        // Built from the fb_interstitial string resource.
        interstitialAd = new g(this,getResources().getString(R.string.fb_interstitial));
        interstitialAd.a(new h() {
            @Override
            public void c(Ad ad) {

            }

            @Override
            public void a(Ad ad, AdError error) {
                Log.d("aaaqqq",error.b()+"");
            }

            @Override
            public void d(Ad ad) {

            }

            @Override
            public void a(Ad ad) {

            }

            @Override
            public void b(Ad ad) {

            }

            @Override
            public void e(Ad ad) {

            }
        });
        interstitialAd.a();
    }

    private void showInterstitialAd(){
        // Does nothing while interstitialAd is null or its b() returns false.
        if (interstitialAd != null && interstitialAd.b()) {
            interstitialAd.c();
        }
    }

    void showColorPicker() {
        new com.b.a.b.a(this)
                .a(3.0F)
                .a(R.color.colorPrimary) // int res
                .a(
                        new com.b.a.b.a.a() {
                            @Override
                            public void a(String hexVal) {
                            }
                        }
                ).a().show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_layout);

        loadBannerAd();

        // The same preference file that OverService reads its theme from at startup.
        prefs = getSharedPreferences("MyPref", MODE_PRIVATE);

        final String themeName = prefs.getString("theme", "theme1");

        // One editor is shared by the four listeners; each commit writes synchronously.
        editor = prefs.edit();

        showColorPicker();

        theme1Btn = (LinearLayout) findViewById(R.id.theme1);
        theme2Btn = (LinearLayout) findViewById(R.id.theme2);
        theme3Btn = (LinearLayout) findViewById(R.id.theme3);
        theme4Btn = (LinearLayout) findViewById(R.id.theme4);

        theme1Border = findViewById(R.id.theme1border);
        theme2Border = findViewById(R.id.theme2border);
        theme3Border = findViewById(R.id.theme3border);
        theme4Border = findViewById(R.id.theme4border);

        // A name outside theme1 to theme4 changes no border and leaves the layout's own
        // visibilities.
        if (themeName.equals("theme1")) {
            theme1Border.setVisibility(View.VISIBLE);
            theme2Border.setVisibility(View.GONE);
            theme3Border.setVisibility(View.GONE);
            theme4Border.setVisibility(View.GONE);
        } else if (themeName.equals("theme2")) {
            theme1Border.setVisibility(View.GONE);
            theme2Border.setVisibility(View.VISIBLE);
            theme3Border.setVisibility(View.GONE);
            theme4Border.setVisibility(View.GONE);
        }
        else if (themeName.equals("theme3")) {
            theme1Border.setVisibility(View.GONE);
            theme2Border.setVisibility(View.GONE);
            theme3Border.setVisibility(View.VISIBLE);
            theme4Border.setVisibility(View.GONE);
        }
        else if (themeName.equals("theme4")) {
            theme1Border.setVisibility(View.GONE);
            theme2Border.setVisibility(View.GONE);
            theme3Border.setVisibility(View.GONE);
            theme4Border.setVisibility(View.VISIBLE);
        }

        theme1Btn.setOnClickListener(new Theme1Listener());

        theme2Btn.setOnClickListener(new Theme2Listener());

        theme3Btn.setOnClickListener(new Theme3Listener());

        theme4Btn.setOnClickListener(new Theme4Listener());

        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The four listeners differ only in their index: "theme" followed by n maps to themeDrawables
     * row n-1, the same mapping OverService.onCreate uses.
     */
    class Theme1Listener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            showInterstitialAd();
            editor.putString("theme", "theme1");
            editor.commit();
            theme1Border.setVisibility(View.VISIBLE);
            theme2Border.setVisibility(View.GONE);
            theme3Border.setVisibility(View.GONE);
            theme4Border.setVisibility(View.GONE);
            // Without the service views, only the stored preference changes, and the service reads
            // it the next time it is created.
            if (OverService.appBtn!=null) {
                OverService.currentTheme = OverService.themeDrawables[0];
                OverService.applyTheme();
            }
        }
    }

    class Theme2Listener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showInterstitialAd();
            editor.putString("theme", "theme2");
            editor.commit();
            theme1Border.setVisibility(View.GONE);
            theme2Border.setVisibility(View.VISIBLE);
            theme3Border.setVisibility(View.GONE);
            theme4Border.setVisibility(View.GONE);
            if (OverService.appBtn!=null) {
                OverService.currentTheme = OverService.themeDrawables[1];
                OverService.applyTheme();
            }
        }
    }

    class Theme3Listener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showInterstitialAd();
            editor.putString("theme", "theme3");
            editor.commit();
            theme1Border.setVisibility(View.GONE);
            theme2Border.setVisibility(View.GONE);
            theme3Border.setVisibility(View.VISIBLE);
            theme4Border.setVisibility(View.GONE);
            if (OverService.appBtn!=null) {
                OverService.currentTheme = OverService.themeDrawables[2];
                OverService.applyTheme();
            }
        }
    }

    class Theme4Listener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showInterstitialAd();
            editor.putString("theme", "theme4");
            editor.commit();
            theme1Border.setVisibility(View.GONE);
            theme2Border.setVisibility(View.GONE);
            theme3Border.setVisibility(View.GONE);
            theme4Border.setVisibility(View.VISIBLE);
            if (OverService.appBtn!=null) {
                OverService.currentTheme = OverService.themeDrawables[3];
                OverService.applyTheme();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume(){
        // Runs before super.onResume and builds a new instance each time the screen comes back.
        loadInterstitialAd();
        super.onResume();
    }
}
