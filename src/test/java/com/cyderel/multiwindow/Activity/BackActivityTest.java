/*
 * Runs BackActivity under Robolectric against a local stub HTTP server, pointing ApiConfig at it
 * through the system property before any screen opens. Each test starts with the cached app list
 * and its timestamp cleared. The tests check that the server's list shows with icons and working
 * taps, that a cache under six hours old is used in place of a fetch, and how the Yes, No and back
 * controls end the screen.
 */
package com.cyderel.multiwindow.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cyderel.multiwindow.R;
import com.cyderel.multiwindow.prefs.PrefManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import server.ExitServer;

@RunWith(RobolectricTestRunner.class)
public class BackActivityTest {

    private HttpServer server;
    private PrefManager prefs;

    @Before
    public void setUp() throws Exception {
        // Port 0 is passed, and the port actually bound is read back from the server's address on
        // the next line.
        server = ExitServer.start(0, new File("stubs/server"));
        System.setProperty("multiwindow.api", "http://127.0.0.1:" + server.getAddress().getPort() + "/webix/");
        prefs = PrefManager.getInstance(RuntimeEnvironment.getApplication());
        // Putting null removes both keys, so every test starts with no cached list unless it
        // writes one.
        prefs.putString("exit_json", null);
        prefs.putString("time_of_get_app_EXIT", null);
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("multiwindow.api");
    }

    private static Activity open(Intent intent) {
        // setup() drives the activity through create, start, resume and becoming visible.
        return Robolectric.buildActivity(BackActivity.class, intent).setup().get();
    }

    /** Waits for the grid's adapter, which BackActivity sets from its fetching thread. */
    private static ListAdapter gridOf(Activity activity) throws InterruptedException {
        GridView grid = (GridView) activity.findViewById(R.id.gvAppList);
        // Polls up to 100 times at 50 ms, about five seconds, and runs the main looper's queued
        // tasks each time so work posted from the fetching thread takes effect. The result is null
        // if no adapter ever appears.
        for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return grid.getAdapter();
    }

    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((TextView) adapter.getView(i, null, null).findViewById(R.id.appText)).getText().toString());
        }
        return names;
    }

    /**
     * Writes a one-app list in the JSON shape the screen reads, stamped ageMillis in the past in
     * dd-MM-yyyy HH:mm:ss local time.
     */
    private void cache(String name, long ageMillis) {
        prefs.putString("exit_json", "{\"data\":[{\"application_name\":\"" + name
                + "\",\"application_link\":\"market://details?id=cached\",\"icon\":\"notes.png\"}]}");
        prefs.putString("time_of_get_app_EXIT",
                new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - ageMillis)));
    }

    @Test
    public void withoutACacheTheServersAppsShowWithIconsAndATapOpensTheLink() throws Exception {
        Activity activity = open(new Intent());
        ListAdapter adapter = gridOf(activity);
        // These three names come from the stub server's data, in its order.
        assertEquals(Arrays.asList("Notes Pad", "Alarm Clock", "City Maps"), names(adapter));
        ImageView icon = (ImageView) adapter.getView(0, null, null).findViewById(R.id.appicon);
        for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(icon.getDrawable());

        GridView grid = (GridView) activity.findViewById(R.id.gvAppList);
        // Position 1 is Alarm Clock, whose link becomes the data of the started VIEW intent.
        grid.performItemClick(null, 1, 1);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.example.clock", view.getDataString());

        // From here, starting an activity that nothing resolves throws, and the screen is expected
        // to answer with the toast rather than crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        grid.performItemClick(null, 2, 2);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCacheYoungerThanSixHoursShowsWithoutFetchingAndAnOlderOneIsFetchedAgain() throws Exception {
        // 5h59m falls just inside the six-hour limit, so only the one cached name shows. At 6h01m
        // the list is fetched again and the server's three apps replace it.
        cache("Cached App", Duration.ofHours(5).plusMinutes(59).toMillis());
        assertEquals(Arrays.asList("Cached App"), names(gridOf(open(new Intent()))));

        cache("Cached App", Duration.ofHours(6).plusMinutes(1).toMillis());
        assertEquals(3, gridOf(open(new Intent())).getCount());
    }

    @Test
    public void yesClosesNoOpensFristActivityAndBackNeedsTwoPressesUnlessFromANotification() {
        // A fresh cache keeps the openings below off the network.
        cache("Cached App", 0);
        Activity activity = open(new Intent());
        activity.findViewById(R.id.btnYes).performClick();
        assertTrue(activity.isFinishing());

        activity = open(new Intent());
        activity.findViewById(R.id.btnNo).performClick();
        assertEquals(FristActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        activity = open(new Intent());
        // The first press only arms the exit. After 2.1 s that press has expired, so the next
        // press arms it again, and a press right after that finishes. The window is therefore
        // shorter than 2.1 s.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Opened from a notification, the confirm panel is hidden and a single back press ends the
        // screen.
        activity = open(new Intent().putExtra("fromNotification", true));
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.llConfirmExit).getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
