/*
 * Checks WebActivity's privacy policy page and its WebViewClient. Web links stay in the page,
 * other schemes go to an outside VIEW intent, load errors show as toasts, and back finishes the
 * screen. A link that nothing can open must not crash the screen.
 */
package com.cyderel.multiwindow.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyderel.multiwindow.R;
import com.cyderel.multiwindow.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void loadsThePolicyKeepsWebLinksHandsOthersOnAndToastsErrors() {
        Activity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.wvPrivacyPolicy);
        assertEquals(Constants.PRIVACY_POLICY_URL, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();

        // Returning false lets the WebView load the https link itself, so no activity is started.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://example.com/terms"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A non-web scheme is handed to the system as an ACTION_VIEW intent, and true keeps it out
        // of the page.
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:privacy@example.com"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("mailto:privacy@example.com", view.getDataString());

        // The error's description text is what the toast shows.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", Constants.PRIVACY_POLICY_URL);
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLinkThatNothingCanOpenStaysOutOfThePageWithoutACrash() {
        Activity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.wvPrivacyPolicy);
        // With this set, starting an activity that nothing resolves throws; the client must still
        // return true and the screen stays open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.example.notes"));
        assertFalse(activity.isFinishing());
    }
}
