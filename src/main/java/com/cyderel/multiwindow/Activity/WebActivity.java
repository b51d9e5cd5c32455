/*
 * Shows the page at Constants.PRIVACY_POLICY_URL in a WebView with JavaScript enabled. Links with
 * an http or https scheme load inside the view, other schemes are sent out as ACTION_VIEW intents,
 * and load errors appear as a short toast with the error description.
 */
package com.cyderel.multiwindow.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.cyderel.multiwindow.R;
import com.cyderel.multiwindow.util.Constants;

public class WebActivity extends android.support.v7.app.AppCompatActivity {

    private WebView webView;

    /**
     * Finishes at once, so back never steps through the WebView's history.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web);

        webView = (WebView) findViewById(R.id.wvPrivacyPolicy);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(WebActivity.this, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https links itself; true marks
                // the URL as handled outside it.
                boolean response = false;
                // non-web links are handed to other apps
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // With no app for the scheme the error is only logged, and true is still
                        // returned, so the WebView does not try to load the URL.
                        e.printStackTrace();
                    }
                    response = true;
                }

                return response;
            }
        });

        webView.loadUrl(Constants.PRIVACY_POLICY_URL);
    }

}
