/*
 * Supplies the cells of a grid, either from installed apps (label and icon read through
 * PackageManager) or from parallel lists of names and icon URLs whose icons are downloaded in the
 * background. In app mode each bound cell gets a click listener that writes into OverService's
 * static favourites list and then re-sets OverService.favList's adapter so the favourites column
 * redraws. That listener reads OverService.favourites, favList and favAdapter, so it relies on
 * OverService.onCreate having assigned them. In name mode no listener is set and the apps list
 * holds only null placeholders.
 */
package com.cyderel.multiwindow.Activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyderel.multiwindow.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Grid of launchable apps. Tapping one adds it to OverService.favourites unless that package is
 * already there. Made on names and icon URLs instead, it shows those cells and leaves taps to the
 * grid's own item click listener.
 */
public class AppListAdapter extends ArrayAdapter<ApplicationInfo> {


    /**
     * Layout inflated for each cell when the grid offers no recycled view.
     */
    int layoutRes;
    Context context;
    /**
     * Same list handed to ArrayAdapter, so its size is the number of cells; in name mode every
     * entry is null.
     */
    List<ApplicationInfo> apps;
    PackageManager packageManager;
    /**
     * Set only by the four-argument constructor; names being non-null is what selects name mode in
     * getView, and both lists are indexed by cell position, so imageUrls needs at least as many
     * entries as names.
     */
    List<String> imageUrls, names;

    public AppListAdapter(Context context, List<String> links, List<String> imageUrls, List<String> names) {
        // One null placeholder per name makes the adapter report names.size() cells, e.g. three
        // names give three cells.
        this(context, R.layout.lay_grid, new ArrayList<ApplicationInfo>(Collections.<ApplicationInfo>nCopies(names.size(), null)));
        this.imageUrls = imageUrls;
        this.names = names;
    }

    public AppListAdapter(Context context, int layoutResourceId, List<ApplicationInfo> apps) {
        super(context, layoutResourceId, apps);
        this.context = context;
        this.apps = apps;
        this.layoutRes = layoutResourceId;
        // Fetched once and reused for every label and icon lookup.
        packageManager = context.getPackageManager();

    }

    public CharSequence getAppLabel(int pos) {
        return packageManager.getApplicationLabel(apps.get(pos));
    }

    public String getAppPackageName(int pos) {
        return apps.get(pos).packageName;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled cell is reused as is, so every field it shows must be set again below.
        if (convertView == null) {
            LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            convertView = inflater.inflate(layoutRes, null);
        }
        // Returns before any click listener is attached.
        if (names != null) {
            ((TextView) convertView.findViewById(R.id.appText)).setText(names.get(position));
            loadIcon((ImageView) convertView.findViewById(R.id.appicon), imageUrls.get(position));
            return convertView;
        }
        // A new listener replaces the one from the cell's previous position, so the captured
        // position always matches the row now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String pkgName = getAppPackageName(position);
                boolean exists = false;

                // Duplicates are found by package name only; two entries with different labels but
                // the same package count as the same favourite.
                for (FavouriteApp app : OverService.favourites) {
                    if (app.packageName.equals(pkgName)) {
                        exists = true;
                        Toast.makeText(context, "Already in Favourite List", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                if (!exists) {
                    OverService.favourites.add(new FavouriteApp(pkgName, getAppLabel(position).toString()));
                    // Setting the same adapter again makes the ListView rebuild every row from the
                    // changed list.
                    OverService.favList.setAdapter(OverService.favAdapter);
                }

            }
        });
        ApplicationInfo app = apps.get(position);

        // For a null entry the recycled cell keeps the text and icon of whatever it showed before.
        if (app != null) {
            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.appicon);
            TextView tvName = (TextView) convertView.findViewById(R.id.appText);


            tvName.setText(packageManager.getApplicationLabel(app));
            ivIcon.setImageDrawable(packageManager.getApplicationIcon(app));
        }

        return convertView;
    }

    /**
     * Loads the icon off the main thread; a recycled cell keeps only the icon of its last URL.
     */
    void loadIcon(final ImageView ivIcon, final String url) {
        // The tag records the URL this view now expects, and the drawable is cleared so a reused
        // cell shows nothing rather than its previous icon while the download runs.
        ivIcon.setTag(url);
        ivIcon.setImageDrawable(null);
        // A new thread starts on every bind; earlier downloads for the same view are not stopped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream is = new URL(url).openStream();
                    // decodeStream returns null for data it cannot decode, which then clears the
                    // icon.
                    final Bitmap icon = BitmapFactory.decodeStream(is);
                    is.close();
                    // The bitmap is applied on the main thread, the only thread allowed to touch
                    // views.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (url.equals(ivIcon.getTag())) {
                                ivIcon.setImageBitmap(icon);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Bad URLs and network errors are only logged, and the cell keeps the empty
                    // icon set above.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
