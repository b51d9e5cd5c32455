package com.cyderel.multiwindow.Activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyderel.multiwindow.R;

import java.util.List;

/**
 * Grid of launchable apps. Tapping one adds it to OverService.favourites unless that package is
 * already there.
 */
public class AppListAdapter extends ArrayAdapter<ApplicationInfo> {


    int layoutRes;
    Context context;
    List<ApplicationInfo> apps;
    PackageManager packageManager;

    public AppListAdapter(Context context, int layoutResourceId, List<ApplicationInfo> apps) {
        super(context, layoutResourceId, apps);
        this.context = context;
        this.apps = apps;
        this.layoutRes = layoutResourceId;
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

        if (convertView == null) {
            LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            convertView = inflater.inflate(layoutRes, null);
        }
        // The listener is set on every bind so a recycled row captures its current position, not
        // the one from its earlier use.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String pkgName = getAppPackageName(position);
                boolean exists = false;

                // Duplicates are detected by package name only; labels are not compared.
                for (FavouriteApp app : OverService.favourites) {
                    if (app.packageName.equals(pkgName)) {
                        exists = true;
                        Toast.makeText(context, "Already in Favourite List", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                if (!exists) {
                    // Resetting the adapter makes the list redraw with the new entry. The label is
                    // fixed at add time.
                    OverService.favourites.add(new FavouriteApp(pkgName, (String) getAppLabel(position)));
                    OverService.favList.setAdapter(OverService.favAdapter);
                }

            }
        });
        ApplicationInfo app = apps.get(position);

        if (app != null) {
            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.appicon);
            TextView tvName = (TextView) convertView.findViewById(R.id.appText);


            tvName.setText(packageManager.getApplicationLabel(app));
            ivIcon.setImageDrawable(packageManager.getApplicationIcon(app));
        }

        return convertView;
    }
}
