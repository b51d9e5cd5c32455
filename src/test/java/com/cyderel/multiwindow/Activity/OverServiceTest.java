/*
 * Drives OverService, the floating sidebar, under Robolectric with three fake installed packages,
 * two of them launchable. The service's windows are taken from the shadow WindowManager in the
 * order they were added: the panel, the handle and the button bar. Favourites live in the static
 * OverService.favourites list and the static favAdapter, so tests add to them directly and null
 * them to simulate a fresh process. The saved favourites are read back from the serialized
 * appInfo.dat file.
 */
package com.cyderel.multiwindow.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.cyderel.multiwindow.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OverServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<OverService> service;
    private View panel, handle, bar;

    /** Installs a package, launchable when it has a MAIN/LAUNCHER activity. */
    static void install(String pkg, boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        if (launchable) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    private List<View> windows() {
        // Lists every view added through the WindowManager that is still attached.
        return ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /**
     * Relies on the service adding its windows in the order panel, handle, bar, and keeps those
     * views for the assertions.
     */
    private void create() {
        service = Robolectric.buildService(OverService.class).create();
        List<View> views = windows();
        panel = views.get(0);
        handle = views.get(1).findViewById(R.id.overBtn);
        bar = views.get(2).findViewById(R.id.btnLayout);
    }

    private List<String> gridPackages() {
        ListAdapter grid = ((GridView) panel.findViewById(R.id.appGrid)).getAdapter();
        List<String> packages = new ArrayList<String>();
        for (int i = 0; i < grid.getCount(); i++) {
            // Each grid item is the ApplicationInfo of a launchable package.
            packages.add(((ApplicationInfo) grid.getItem(i)).packageName);
        }
        return packages;
    }

    /** A tap on the grid cell of that package. */
    private void tapGrid(String pkg) {
        ((GridView) panel.findViewById(R.id.appGrid)).getAdapter().getView(gridPackages().indexOf(pkg), null, null).performClick();
    }

    private View favRow(int position) {
        // favAdapter is static, so rows are built from the service's current favourites.
        return OverService.favAdapter.getView(position, null, null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int drawableOf(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private List<String> saved() throws Exception {
        // The file holds a serialized List of FavouriteApp written by the service.
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(app.getFilesDir() + "/appInfo.dat"));
        List<String> packages = new ArrayList<String>();
        for (FavouriteApp favourite : (List<FavouriteApp>) in.readObject()) {
            packages.add(favourite.packageName);
        }
        in.close();
        return packages;
    }

    @Before
    public void setUp() {
        install("com.example.notes", true);
        install("com.example.clock", true);
        // Installed without a launcher activity, so it must never appear in the grid.
        install("com.example.daemon", false);
    }

    @Test
    public void overlayAddsThreeThemedWindowsAndListsLaunchableApps() {
        // commit() writes synchronously, so the theme is stored before the service reads it in
        // create().
        app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("theme", "theme2").commit();
        create();
        assertEquals(3, windows().size());
        assertEquals(View.GONE, panel.findViewById(R.id.container).getVisibility());
        assertEquals(R.drawable.btn2, drawableOf(bar));
        assertEquals(R.drawable.container2, drawableOf(panel.findViewById(R.id.container)));
        assertEquals(R.drawable.apps2, drawableOf(panel.findViewById(R.id.appBtn)));
        assertEquals(R.drawable.settings2, drawableOf(panel.findViewById(R.id.settingsBtn)));
        // The app's own package is listed as well, because its manifest declares a launcher
        // activity.
        assertTrue(gridPackages().containsAll(Arrays.asList("com.example.notes", "com.example.clock", app.getPackageName())));
        assertFalse(gridPackages().contains("com.example.daemon"));
    }

    private void assertPanelOpen() {
        assertEquals(View.VISIBLE, panel.findViewById(R.id.container).getVisibility());
        assertEquals(View.GONE, handle.getVisibility());
        assertEquals(View.GONE, bar.getVisibility());
        // A running animation on the container shows that opening animates the panel in.
        assertNotNull(panel.findViewById(R.id.container).getAnimation());
    }

    private void assertPanelClosed() {
        assertEquals(View.GONE, panel.findViewById(R.id.container).getVisibility());
        assertEquals(View.VISIBLE, handle.getVisibility());
    }

    private static MotionEvent touch(int action, float x) {
        // Every touch is at y = 100 with no meta state; only x differs between the down and up
        // events.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 100, 0);
    }

    private void swipe(float from, float to) {
        handle.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, from));
        handle.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, to));
    }

    @Test
    public void tapOrLongSwipeOpensThePanelAndDropsUnlaunchableFavourites() {
        create();
        // Adding directly to the static list stands in for favourites saved earlier;
        // com.example.gone is not installed.
        OverService.favourites.add(new FavouriteApp("com.example.gone", "gone"));
        OverService.favourites.add(new FavouriteApp("com.example.notes", "notes"));
        handle.performClick();
        assertPanelOpen();
        // Opening the panel drops favourites that can't be launched and keeps the rest in order.
        assertEquals(1, OverService.favourites.size());
        assertEquals("com.example.notes", OverService.favourites.get(0).packageName);

        // An outside touch closes the panel through posted work, which idle() runs.
        panel.dispatchTouchEvent(touch(MotionEvent.ACTION_OUTSIDE, 500));
        idle();
        assertPanelClosed();
        // A 50 px swipe leaves the panel closed while 61 px opens it, so the threshold lies
        // between the two.
        swipe(10, 60);
        assertPanelClosed();
        swipe(10, 71);
        assertPanelOpen();
    }

    @Test
    public void longPressTogglesTheBarWhichStaysHiddenAfterThePanelCloses() {
        create();
        // The long press hides the button bar.
        handle.performLongClick();
        assertEquals(View.GONE, bar.getVisibility());
        handle.performClick();
        panel.findViewById(R.id.settingsBtn).performClick();
        idle();
        assertPanelClosed();
        // Closing the panel does not bring back a bar that a long press hid; only another long
        // press does.
        assertEquals(View.GONE, bar.getVisibility());
        handle.performLongClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void editModeAddsAndRemovesFavouritesAndConfirmSavesThem() throws Exception {
        create();
        handle.performClick();
        panel.findViewById(R.id.appBtn).performClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.gridContainer).getVisibility());
        // In edit mode a grid tap adds that app. The repeated tap on notes only toasts, leaving
        // two favourites.
        tapGrid("com.example.notes");
        tapGrid("com.example.clock");
        tapGrid("com.example.notes");
        assertEquals("Already in Favourite List", ShadowToast.getTextOfLatestToast());
        assertEquals(2, OverService.favourites.size());
        // Rows show a remove cross while editing.
        assertEquals(View.VISIBLE, favRow(0).findViewById(R.id.appcross).getVisibility());

        // A row tap in edit mode removes that favourite, here notes, leaving clock.
        favRow(0).performClick();
        panel.findViewById(R.id.confirmBtn).performClick();
        assertEquals(View.GONE, panel.findViewById(R.id.gridContainer).getVisibility());
        assertEquals(View.GONE, favRow(0).findViewById(R.id.appcross).getVisibility());
        // Confirm leaves edit mode and writes the remaining list to appInfo.dat.
        assertEquals(Arrays.asList("com.example.clock"), saved());
    }

    @Test
    public void tapOnAFavouriteLaunchesItAndClosesThePanel() {
        create();
        OverService.favourites.add(new FavouriteApp("com.example.clock", "clock"));
        handle.performClick();
        favRow(0).performClick();
        // The launch intent comes from the package manager's launcher activity for that package.
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.clock", launched.getComponent().getPackageName());
        idle();
        assertPanelClosed();
    }

    @Test
    public void settingsClosesThePanelSavesAndOpensFristActivity() throws Exception {
        create();
        OverService.favourites.add(new FavouriteApp("com.example.notes", "notes"));
        handle.performClick();
        panel.findViewById(R.id.settingsBtn).performClick();
        assertEquals(FristActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        idle();
        assertPanelClosed();
        // The bar was never hidden here, so it shows again once the panel closes.
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(Arrays.asList("com.example.notes"), saved());
    }

    @Test
    public void favouritesComeBackAfterARestartAndStoppingRemovesTheWindows() {
        create();
        handle.performClick();
        panel.findViewById(R.id.appBtn).performClick();
        tapGrid("com.example.clock");
        service.destroy();
        assertTrue(windows().isEmpty());
        // Destroying the service removes all three windows and stores "F" as the sidebar state.
        assertEquals("F", app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("state", null));

        // Clearing the static list makes the next create() load favourites from the file, as a
        // fresh process would.
        OverService.favourites = null;
        create();
        assertEquals(1, OverService.favourites.size());
        assertEquals("com.example.clock", OverService.favourites.get(0).packageName);
    }

    @Test
    public void aCorruptFavouritesFileOnFirstStartGivesAnEmptyPanel() throws Exception {
        // Bytes that aren't a serialized object make the load fail on the next create.
        FileOutputStream out = new FileOutputStream(app.getFilesDir() + "/appInfo.dat");
        out.write("not a list".getBytes());
        out.close();
        OverService.favourites = null;
        create();
        assertEquals("Failed to load data", ShadowToast.getTextOfLatestToast());
        handle.performClick();
        assertPanelOpen();
        assertTrue(OverService.favourites.isEmpty());
    }

    @Test
    public void aFavouriteUninstalledWhileThePanelIsOpenStillShowsAndItsTapClosesThePanel() {
        create();
        OverService.favourites.add(new FavouriteApp("com.example.clock", "clock"));
        handle.performClick();
        // Removing the activity and the package makes the launch impossible while the row's icon
        // is still shown.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName("com.example.clock", "com.example.clock.Main"));
        shadowOf(app.getPackageManager()).removePackage("com.example.clock");
        View row = favRow(0);
        assertNotNull(((android.widget.ImageView) row.findViewById(R.id.favAppicon)).getDrawable());
        row.performClick();
        // No activity is started, yet the tap still closes the panel.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        idle();
        assertPanelClosed();
    }
}
