/*
 * Lets the user start or stop OverService with one button and keeps a T or F flag for it under
 * state in the MyPref preferences. The button's background is chosen from that flag together with
 * OverService.serviceRunning, both at startup and on each toggle. A Google native ad is requested
 * only when a network is available. A Facebook interstitial is rebuilt on each resume and offered
 * after every toggle.
 */
package com.cyderel.multiwindow.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.cyderel.multiwindow.R;

public class FristActivity extends Activity {

    Button serviceToggleButton;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * In-memory copy of the stored state. F means the service is treated as stopped, and any other
     * value as started.
     */
    String serviceState;
    private InterstitialAd interstitialAd;

    private LinearLayout nativeAdContainer;
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    class ServiceToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Intent serviceIntent = new Intent(getApplicationContext(), OverService.class);
            // The service counts as running only if the flag is not F and
            // OverService.serviceRunning agrees. Otherwise the click starts it, so a stored T with
            // a stopped service leads to a start, not a stop.
            if (!serviceState.equals("F") && OverService.serviceRunning) {
                serviceState = "F";
                // After stopping, the on image is shown, and after starting, the off image is
                // shown. This is the same mapping that onCreate uses.
                serviceToggleButton.setBackgroundResource(R.drawable.on);
                stopService(serviceIntent);
                showInterstitialAd();
            } else {
                serviceState = "T";
                serviceToggleButton.setBackgroundResource(R.drawable.off);
                editor = prefs.edit();
                editor.putString("state", "T");
                // commit writes synchronously, so T is stored before startService is called.
                editor.commit();
                startService(serviceIntent);
                showInterstitialAd();
            }
        }
    }


    private void loadNativeAd(){
        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        // When offline, the container is hidden so no empty ad space is left.
        if (isNetworkAvailable()) {
            nativeAdContainer.setVisibility(View.VISIBLE);
            NativeExpressAdView mAdView = (NativeExpressAdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            nativeAdContainer.setVisibility(View.GONE);
        }
    }

    private void loadInterstitialAd(){
        // A new interstitial is created on every onResume, replacing the previous instance.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void a(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

                Log.d("aaaqqq", adError.b() + "");
            }

            @Override
            public void b(Ad ad) {

            }

            @Override
            public void c(Ad ad) {

            }

            @Override
            public void d(Ad ad) {

            }

            @Override
            public void e(Ad ad) {

            }
        });
        interstitialAd.a();
    }

    private void showInterstitialAd(){
        // Does nothing when no interstitial has been created yet.
        if (interstitialAd != null && interstitialAd.b())
            interstitialAd.c();
    }

    /**
     * Same check as in BackActivity: true only for an active network that is connected or
     * connecting.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        loadNativeAd();
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        prefs = this.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        serviceToggleButton = (Button) findViewById(R.id.serviceToggleButton);

        //Service setup
        serviceState = prefs.getString("state", null);
        // On first launch, F is recorded so later launches take one of the other branches, and the
        // button keeps its layout background.
        if (serviceState == null) {
            serviceState = "F";
            this.editor = prefs.edit();
            editor.putString("state", "F");
            editor.commit();
        } else if (!serviceState.equals("F") && OverService.serviceRunning) {
            serviceToggleButton.setBackgroundResource(R.drawable.off);
        } else {
            serviceToggleButton.setBackgroundResource(R.drawable.on);
        }
        serviceToggleButton.setOnClickListener(new ServiceToggleListener());
        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void themeChange(View view) {
        // Opens ThemeActivity on top of this screen without finishing it.
        Intent intent = new Intent(this, ThemeActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        Log.d("d", "Inside on destroy main activity ");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate gives a fresh interstitial each time the screen
        // returns to the foreground.
        loadInterstitialAd();
    }
}
