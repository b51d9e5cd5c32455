/*
 * Shows an exit screen with a grid of apps read from a cached JSON response, and refreshes that
 * cache from the server when it is six or more hours old and a network is available. onCreate
 * calls decideExitContent, which compares the time saved by saveExitTime with now and then either
 * shows the cached list or starts fetchExitData. A successful fetch stores the response and the
 * time, then calls decideExitContent again, which now sees an age of 0 hours and shows the new
 * list. showExitApps fills three static lists in one loop, so a grid position indexes the same app
 * in each. Back needs two presses within two seconds, unless the screen was opened with the
 * fromNotification extra.
 */
package com.cyderel.multiwindow.Activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyderel.multiwindow.R;
import com.cyderel.multiwindow.network.ApiClient;
import com.cyderel.multiwindow.network.ApiConfig;
import com.cyderel.multiwindow.prefs.PrefManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackActivity extends AppCompatActivity {

    /**
     * Filled in one loop with one entry per JSON element, so index i in imageUrls, appNames and
     * appLinks refers to the same app. Because they are static, every instance of this screen
     * shares them, and they are cleared before each refill.
     */
    public static ArrayList<String> imageUrls = new ArrayList<String>();
    public static ArrayList<String> appNames = new ArrayList<String>();
    public static ArrayList<String> appLinks = new ArrayList<String>();
    GridView appGrid;
    TextView yesButton, noButton;
    private PrefManager prefs;
    /**
     * Set once a fetch succeeds. showExitApps checks it so that an empty data array from the
     * server does not start another fetch, which would otherwise repeat fetch, decideExitContent
     * and showExitApps without end.
     */
    private boolean exitLoaded = false;
    /**
     * Whole hours between the last successful fetch and now, truncated by integer division. It is
     * 0 when the stored time cannot be parsed.
     */
    private int hoursSinceExit;

    /**
     * Runs the request on a new thread. On success, the raw body is cached under exit_json and the
     * time is saved before decideExitContent runs, so that check sees an age of 0 hours and shows
     * the new data instead of fetching again. Failures are ignored, leaving whatever was cached.
     */
    private void fetchExitData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiClient.sendRequest("", "exit_9/" + ApiConfig.appId, false, new ApiClient.ResponseCallback() {
                    @Override
                    public void onSuccess(int code, String stringResponse) {
                        exitLoaded = true;
                        System.out.println("Response-" + stringResponse);
                        System.out.println("Code-" + code);
                        BackActivity.this.prefs.putString("exit_json", stringResponse);
                        saveExitTime();

                        decideExitContent();
                    }

                    @Override
                    public void onFailure(int code, String data) {

                    }
                });
            }
        }).start();
    }


    private void decideExitContent() {
        Date currentDate = null, fetchDate = null;
        Calendar cal = Calendar.getInstance();
        // Must match the format written by saveExitTime. Formatting now and parsing it back drops
        // the milliseconds, so both dates share the same one-second resolution.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formattedDate = dateFormat.format(cal.getTime());
        String fetchTime = prefs.getString("time_of_get_app_EXIT");

        try {
            currentDate = dateFormat.parse(formattedDate);
            fetchDate = dateFormat.parse(fetchTime);
            long difference = currentDate.getTime() - fetchDate.getTime();

            // Example: fetched at 10:00:00 and now 12:30:00 gives 9,000,000 ms, and 9,000,000 /
            // 3,600,000 truncates to 2 hours, so the cached list is shown.
            hoursSinceExit = (int) (difference / (1000 * 60 * 60));
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure counts as 0 hours, so the cached list path runs, and showExitApps
            // then fetches if that cache is empty.
            hoursSinceExit = 0;
        }

        // The cached list is reused for six hours before it is fetched again
        if (hoursSinceExit >= 0 && hoursSinceExit < 6)
            showExitApps();
        else {
            // A negative age, from a saved time later than now, also lands here. When offline, the
            // old cache is shown rather than nothing.
            if (isNetworkAvailable()) {
                fetchExitData();
            } else {
                showExitApps();
            }
        }
    }

    private void showExitApps() {
        // An empty or null response starts a fetch, and a successful fetch returns here through
        // decideExitContent.
        String response = prefs.getString("exit_json");
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                JSONArray data = json.getJSONArray("data");
                if (data.length() > 0) {
                    // The lists are cleared only after a non-empty data array is found, so an
                    // empty array or a response without one keeps the previous lists.
                    imageUrls.clear();
                    appNames.clear();
                    appLinks.clear();

                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.getJSONObject(i);
                        String appName = obj.getString("application_name");
                        String appLink = obj.getString("application_link");
                        String icon = obj.getString("icon");
                        System.out.println("photo_name -" + appName);
                        System.out.println("photo_link -" + appLink);
                        System.out.println("photo_icon -" + icon);

                        // The icon field is appended to the images/ path under the API base URL.
                        imageUrls.add(ApiConfig.baseUrl() + "images/" + icon);
                        appNames.add(appName);
                        appLinks.add(appLink);
                    }

                    final AppListAdapter adapter = new AppListAdapter(BackActivity.this, appLinks, imageUrls, appNames);
                    // showExitApps can run on the fetch thread through onSuccess, and the grid may
                    // only be changed on the main thread.
                    BackActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BackActivity.this.appGrid.setAdapter(adapter);
                        }
                    });
                } else {
                    if (!exitLoaded) {
                        fetchExitData();
                    }
                }
            } catch (JSONException jsone) {
                jsone.printStackTrace();
            }
        } else {
            fetchExitData();
        }
        // The listener reads appLinks at click time, so it uses the lists from the latest fill.
        // ActivityNotFoundException is thrown when nothing on the device can open the link.
        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri uri = Uri.parse(appLinks.get(position));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * True while the active network is connected or still connecting, and false when there is no
     * active network.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Stored in the dd-MM-yyyy HH:mm:ss format that decideExitContent parses. Both methods use the
     * device's default time zone through Calendar.
     */
    void saveExitTime() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formattedDate = dateFormat.format(cal.getTime());
        prefs.putString("time_of_get_app_EXIT", formattedDate);
    }

    /**
     * Set by the first back press and reset by a delayed task two seconds later.
     */
    boolean backPressedOnce = false;

    public void onBackPressed() {
        // When opened from a notification, the confirmation row is hidden in onCreate and back
        // leaves at once.
        if (getIntent().hasExtra("fromNotification")) {
            super.onBackPressed();
            return;
        }

        if (backPressedOnce) {
            super.onBackPressed();
            return;
        } else {
            backPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // The Handler is created on the main thread, so the delayed reset also runs there.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);
        prefs = PrefManager.getInstance(this);
        if (getIntent().hasExtra("fromNotification"))
            findViewById(R.id.llConfirmExit).setVisibility(View.GONE);
        yesButton = (TextView) findViewById(R.id.btnYes);
        noButton = (TextView) findViewById(R.id.btnNo);

        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // No opens FristActivity and closes this screen, so the exit screen does not stay
                // on the back stack.
                Intent intent = new Intent(BackActivity.this, FristActivity.class);
                startActivity(intent);
                finish();
            }
        });

        appGrid = (GridView) findViewById(R.id.gvAppList);
        // Called last because it reads prefs and ends in showExitApps, which uses appGrid, so both
        // must already be assigned.
        decideExitContent();

    }
}
