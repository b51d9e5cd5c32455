/*
 * Launches the app's launcher activity as the launcher would and checks its controls. The checks
 * cover the sidebar toggle, which starts and stops OverService and keeps its on/off state in the
 * "MyPref" preferences; the Themes control; and the native ad container, which depends on a
 * network being present.
 */
package com.cyderel.multiwindow.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.cyderel.multiwindow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FristActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Launches the activity that the manifest names MAIN/LAUNCHER, as the launcher does. */
    private Activity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is taken from the manifest's launch intent, so the test follows whichever
        // activity is declared as the launcher.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static int drawableOf(View view) {
        // Gives the drawable resource id the view's background was created from, so the test can
        // compare it with R.drawable ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private String state() {
        return app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("state", null);
    }

    @Test
    public void toggleStartsAndStopsTheSidebarAndKeepsItsState() throws Exception {
        Activity activity = launch();
        View toggle = activity.findViewById(R.id.serviceToggleButton);
        // A fresh start stores "F" and shows the on drawable; the button shows the action it will
        // take.
        assertEquals("F", state());
        assertEquals(R.drawable.on, drawableOf(toggle));

        toggle.performClick();
        assertEquals("T", state());
        assertEquals(R.drawable.off, drawableOf(toggle));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(OverService.class.getName(), started.getComponent().getClassName());
        // The service is built from the intent the toggle sent, so destroying it later runs the
        // service's own teardown.
        ServiceController<OverService> service = Robolectric.buildService(OverService.class, started).create();

        // A second launch reads the stored state and shows off while the sidebar runs.
        assertEquals(R.drawable.off, drawableOf(launch().findViewById(R.id.serviceToggleButton)));

        toggle.performClick();
        assertEquals(R.drawable.on, drawableOf(toggle));
        assertEquals(OverService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The state is checked only after the service is destroyed, matching the order that
        // stopping the service follows.
        service.destroy();
        assertEquals("F", state());
        assertEquals(R.drawable.on, drawableOf(launch().findViewById(R.id.serviceToggleButton)));
    }

    @Test
    public void themeControlOpensThemeActivity() throws Exception {
        Activity activity = launch();
        ArrayList<View> found = new ArrayList<View>();
        // Matches views whose text contains "Themes", ignoring case, so the test needs no
        // knowledge of the control's id.
        activity.getWindow().getDecorView().findViewsWithText(found, "Themes", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertEquals(ThemeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nativeAdContainerShowsOnlyWithANetwork() throws Exception {
        assertEquals(View.VISIBLE, launch().findViewById(R.id.native_ad_container).getVisibility());
        // With no active network, the next launch sees no connection and hides the ad container.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, launch().findViewById(R.id.native_ad_container).getVisibility());
    }
}
