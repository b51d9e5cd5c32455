/*
 * Service that adds three overlay windows: a 30 by 200 pixel edge button, a button bar, and a
 * panel holding a favourites list and a grid of launchable apps. A rightward swipe of more than 60
 * pixels on the edge button, or a tap on it, first prunes favourites that have no launch intent
 * and then slides the panel in. Every closing path starts slideOutAnim, and the end listener of
 * that animation hides the panel, restores the edge button and the bar, and saves. The app button
 * switches to edit mode (normalMode false), in which the grid adds favourites and row taps remove
 * them. Static fields share the views, the favourites list, the theme and the mode with both
 * adapters and with ThemeActivity, so they are valid only after onCreate. The favourites are
 * stored by Java serialization in appInfo.dat under the app's files directory.
 */
package com.cyderel.multiwindow.Activity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.cyderel.multiwindow.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class OverService extends Service {

    /**
     * Set to true at the end of onCreate's setup and to false in onDestroy.
     */
    static boolean serviceRunning = false;
    protected int pendingCount = 0;

    private View barView;
    private View overBtnView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams overBtnParams;
    private WindowManager.LayoutParams barParams;
    static LinearLayout btnLayout;
    /**
     * Records whether a long press hid the bar, so closing the panel does not bring it back.
     */
    static boolean barHidden;

    /**
     * Four themes, each with five drawables in this order: bar, panel container, app button,
     * settings button, edit-mode background.
     */
    static int[][] themeDrawables;
    /**
     * One row of themeDrawables, indexed 0 to 3 by applyTheme and at 4 when edit mode starts.
     */
    static int[] currentTheme;
    static String themeName;

    /**
     * Same list object that favAdapter wraps; replaced only by loadFavourites, which runs before
     * the adapter is created.
     */
    static ArrayList<FavouriteApp> favourites;
    static ListView favList;
    public static String appDataPath;
    SharedPreferences prefs;

    private View gridPanel;
    private WindowManager.LayoutParams gridParams;
    static LinearLayout panelContainer;
    static boolean initialized;

    /**
     * Raw screen coordinates, so the swipe distance does not depend on where the button sits.
     */
    float downX, deltaX, downY;

    static FavouriteAdapter favAdapter;

    /**
     * True from the moment the panel opens until slideOutAnim ends.
     */
    static boolean panelOpen;
    static Button appBtn;
    /**
     * True means taps on favourites launch apps; false means edit mode, where the grid is shown
     * and taps remove favourites.
     */
    static boolean normalMode;
    static Button settingsBtn;
    static String orderBy;

    static Animation slideInAnim;
    static Animation slideOutAnim;
    Animation zoomAnim;

    /**
     * True while slideOutAnim runs, so further touches on the panel do not restart it.
     */
    boolean animatingOut;

    /**
     * Static so that ThemeActivity can restyle the running overlay; needs the four views that
     * onCreate assigns just before its own call to this method.
     */
    public static void applyTheme() {
        btnLayout.setBackgroundResource(currentTheme[0]);
        panelContainer.setBackgroundResource(currentTheme[1]);
        appBtn.setBackgroundResource(currentTheme[2]);
        settingsBtn.setBackgroundResource(currentTheme[3]);
    }

    /**
     * Overwrites the file with the whole list on each call; runs on confirm, at the end of every
     * slide-out and in onDestroy.
     */
    private void saveFavourites() {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(appDataPath);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(favourites);
            // Closing the object stream also closes fos; the finally block covers cases where
            // creating or writing the stream throws first.
            oos.close();
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "Failed to save data", Toast.LENGTH_LONG).show();
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A missing file gives an empty list, and a file holding null also becomes an empty list. On
     * any read or cast failure a toast is shown, and favourites keeps whatever it held before, or
     * becomes an empty list when it held nothing.
     */
    void loadFavourites() {
        FileInputStream fis = null;
        try {
            File dataFile = new File(appDataPath);
            if (dataFile.exists()) {
                fis = new FileInputStream(appDataPath);
                ObjectInputStream ois = new ObjectInputStream(fis);
                // The cast checks only that the object is an ArrayList; the element type is not
                // checked here.
                favourites = (ArrayList<FavouriteApp>) ois.readObject();
                ois.close();
                if (favourites == null) {
                    favourites = new ArrayList<FavouriteApp>();
                }
            } else {
                favourites = new ArrayList<FavouriteApp>();
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "Failed to load data", Toast.LENGTH_LONG).show();
            if (favourites == null) {
                favourites = new ArrayList<FavouriteApp>();
            }
        } finally {
            try {
                if (fis != null) fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        themeDrawables = new int[][]{
                {R.drawable.btn1, R.drawable.container1, R.drawable.apps1, R.drawable.settings1, R.drawable.bg1},
                {R.drawable.btn2, R.drawable.container2, R.drawable.apps2, R.drawable.settings2, R.drawable.bg2},
                {R.drawable.btn3, R.drawable.container3, R.drawable.apps3, R.drawable.settings3, R.drawable.bg3},
                {R.drawable.btn4, R.drawable.container4, R.drawable.apps4, R.drawable.settings4, R.drawable.bg4}
        };

        barHidden = false;
        initialized = false;

        // The same preference file that ThemeActivity writes "theme" into; it is read once here,
        // so later theme changes reach the service only through ThemeActivity's direct applyTheme
        // calls.
        prefs = getBaseContext().getSharedPreferences(
                "MyPref", MODE_PRIVATE);

        orderBy = prefs.getString("orderby", "custom");
        // Milliseconds, default 600, applied to both slide animations; the zoom animation keeps
        // its own duration.
        int animSpeed = prefs.getInt("animspeed", 600);
        themeName = prefs.getString("theme", "theme1");

        // A name other than theme1 to theme4 leaves currentTheme at whatever the static field
        // already held.
        if (themeName.equals("theme1")) currentTheme = themeDrawables[0];
        else if (themeName.equals("theme2")) currentTheme = themeDrawables[1];
        else if (themeName.equals("theme3")) currentTheme = themeDrawables[2];
        else if (themeName.equals("theme4")) currentTheme = themeDrawables[3];

        panelOpen = false;
        normalMode = true;
        animatingOut = false;

        appDataPath = getFilesDir() + "/appInfo.dat";
        serviceRunning = true;
        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

        // Panel window: content width, full height, pinned to the left edge. FLAG_NOT_FOCUSABLE
        // leaves key input with the app underneath, and FLAG_WATCH_OUTSIDE_TOUCH also delivers
        // ACTION_OUTSIDE for touches elsewhere on the screen.
        gridParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.OPAQUE);
        gridParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

        barParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.OPAQUE);
        barParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

        // Fixed size in pixels, 30 wide and 200 tall, centred vertically on the left edge.
        overBtnParams = new WindowManager.LayoutParams(
                30, 200,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.OPAQUE);
        overBtnParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // gridPanel holds the panel container, app grid, favourites list and buttons that are
        // looked up below.
        gridPanel = inflater.inflate(R.layout.over_btn, null);
        barView = inflater.inflate(R.layout.btnlayout, null);
        overBtnView = inflater.inflate(R.layout.btnover, null);

        slideInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate);
        slideOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translateback);
        zoomAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom);

        slideInAnim.setDuration(animSpeed);
        slideOutAnim.setDuration(animSpeed);

        final Button overBtn = ((Button) overBtnView.findViewById(R.id.overBtn));
        overBtn.setVisibility(View.VISIBLE);

        btnLayout = ((LinearLayout) barView.findViewById(R.id.btnLayout));
        panelContainer = ((LinearLayout) gridPanel.findViewById(R.id.container));
        final LinearLayout bgLayout = ((LinearLayout) gridPanel.findViewById(R.id.BGLayout));
        final GridView gridView = (GridView) gridPanel.findViewById(R.id.appGrid);
        final LinearLayout gridListLayout = (LinearLayout) gridPanel.findViewById(R.id.gridContainer);
        favList = (ListView) gridPanel.findViewById(R.id.favAppContainer);
        appBtn = (Button) gridPanel.findViewById(R.id.appBtn);
        settingsBtn = (Button) gridPanel.findViewById(R.id.settingsBtn);
        final Button confirmBtn = ((Button) gridPanel.findViewById(R.id.confirmBtn));

        // Must run after btnLayout, panelContainer, appBtn and settingsBtn are assigned above.
        applyTheme();

        PackageManager pm = getPackageManager();
        // Keeps only packages that have a launch intent, in the order getInstalledPackages returns
        // them.
        List<PackageInfo> packs = pm.getInstalledPackages(0);
        List<ApplicationInfo> applist = new ArrayList<ApplicationInfo>();
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            if (pm.getLaunchIntentForPackage(p.packageName) != null) {
                applist.add(p.applicationInfo);
            }
        }

        AppListAdapter appAdapter = new AppListAdapter(getApplicationContext(), R.layout.lay_grid, applist);
        // Has to come before the FavouriteAdapter is built so that the adapter wraps the loaded
        // list.
        loadFavourites();
        favAdapter = new FavouriteAdapter(getApplicationContext(), R.layout.fav_app_list, favourites);
        gridView.setAdapter(appAdapter);
        favList.setAdapter(favAdapter);

        overBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns true only for a swipe, which consumes the up event so the click listener
                // does not also fire; a shorter move returns false and lets a tap reach onClick.
                boolean handled = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        deltaX = event.getRawX() - downX;
                        // Example: a press at x=10 released at x=85 gives deltaX=75 and opens the
                        // panel, while a release at x=50 gives 40 and does nothing here.
                        if (deltaX > 60) {
                            handled = true;
                            panelContainer.setVisibility(View.VISIBLE);
                            // drop favourites whose app can no longer be launched
                            for (int i = 0; i < favourites.size(); i++) {
                                Intent launchIntent = favAdapter.getLaunchIntent(i);
                                if (launchIntent == null) {
                                    favourites.remove(i);
                                    // Stepping back checks the entry that shifted into slot i; for
                                    // [A,B,C] with A gone, removing index 0 and setting i to -1
                                    // makes the next pass test B at index 0.
                                    i--;
                                    favAdapter.notifyDataSetChanged();
                                }
                            }
                            overBtn.setVisibility(View.GONE);
                            btnLayout.setVisibility(View.GONE);
                            panelContainer.startAnimation(slideInAnim);
                            panelOpen = true;
                        }
                        break;
                }
                return handled;
            }
        });

        overBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overBtn.setVisibility(View.GONE);
                btnLayout.setVisibility(View.GONE);
                panelContainer.setVisibility(View.VISIBLE);
                // Same pruning as the swipe path, so both ways of opening show only launchable
                // favourites.
                for (int i = 0; i < favourites.size(); i++) {
                    Intent launchIntent = favAdapter.getLaunchIntent(i);
                    if (launchIntent == null) {
                        favourites.remove(i);
                        i--;
                        favAdapter.notifyDataSetChanged();
                    }
                }
                panelContainer.startAnimation(slideInAnim);
                panelOpen = true;
            }
        });

        // A long press on the edge button shows or hides the bar.
        overBtn.setOnLongClickListener(new BarLongClickListener());

        appBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enters edit mode: shows the grid, applies the fifth theme drawable, and rebinds
                // the rows so each shows its cross.
                gridListLayout.setVisibility(View.VISIBLE);
                bgLayout.setBackgroundResource(currentTheme[4]);
                gridListLayout.startAnimation(zoomAnim);
                normalMode = false;
                favAdapter.notifyDataSetChanged();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves edit mode and saves at once, without waiting for the panel to close.
                gridListLayout.setVisibility(View.GONE);
                normalMode = true;
                saveFavourites();
                bgLayout.setBackgroundColor(Color.TRANSPARENT);
                favAdapter.notifyDataSetChanged();
            }
        });

        settingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves edit mode without saving here; the save happens when slideOutAnim ends.
                if (!normalMode) {
                    gridListLayout.setVisibility(View.GONE);
                    normalMode = true;
                    bgLayout.setBackgroundColor(Color.TRANSPARENT);
                    favAdapter.notifyDataSetChanged();
                }
                panelContainer.startAnimation(slideOutAnim);
                Intent home = new Intent(OverService.this, FristActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a Service
                // context.
                home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(home);
            }
        });

        gridPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Child views get touches first, so this listener sees touches no child consumed,
                // such as empty panel area or outside touches; any of them closes the panel and
                // leaves edit mode.
                if (panelContainer.getVisibility() == View.VISIBLE) {
                    if (!animatingOut) {
                        panelContainer.startAnimation(slideOutAnim);
                    }
                    if (!normalMode) {
                        gridListLayout.setVisibility(View.GONE);
                        normalMode = true;
                        bgLayout.setBackgroundColor(Color.TRANSPARENT);
                        favAdapter.notifyDataSetChanged();
                    }
                }
                // Returning false leaves the event unconsumed.
                return false;
            }
        });

        // The favourite tap, the settings button and outside touches all start this animation, so
        // every close path runs through onAnimationEnd.
        slideOutAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                animatingOut = true;
                // Rebinds the rows at the start of the slide so they reflect the current mode
                // while animating out.
                favAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animatingOut = false;
                panelOpen = false;
                overBtn.setVisibility(View.VISIBLE);
                // Respects a bar hidden by long press.
                if (!barHidden) {
                    btnLayout.setVisibility(View.VISIBLE);
                }
                panelContainer.setVisibility(View.GONE);
                saveFavourites();
            }
        });

        // Each window added here is removed once in onDestroy.
        windowManager.addView(gridPanel, gridParams);
        windowManager.addView(overBtnView, overBtnParams);
        windowManager.addView(barView, barParams);
    }

    /**
     * Toggles the bar's visibility and keeps barHidden in step with it.
     */
    class BarLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            if (btnLayout.getVisibility() == View.VISIBLE) {
                barHidden = true;
                btnLayout.setVisibility(View.GONE);
            } else {
                barHidden = false;
                btnLayout.setVisibility(View.VISIBLE);
            }
            return true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each field is set to null after removal, so a view is never removed twice.
        if (gridPanel != null) {
            windowManager.removeView(gridPanel);
            gridPanel = null;
        }
        if (barView != null) {
            windowManager.removeView(barView);
            barView = null;
        }
        if (overBtnView != null) {
            windowManager.removeView(overBtnView);
            overBtnView = null;
        }
        saveFavourites();
        serviceRunning = false;
        SharedPreferences.Editor editor = prefs.edit();
        // commit writes synchronously, so the value is stored before the service finishes.
        editor.putString("state", "F");
        editor.commit();
    }
}
