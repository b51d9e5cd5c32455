/*
 * Binds the shared favourites list to rows that show each entry's stored label and an icon looked
 * up by package name at bind time. A tap behaves according to OverService.normalMode: when true it
 * launches the app and slides the panel out, and when false it removes that entry and re-sets the
 * adapter so the list rebuilds. The cross on each row is shown only while normalMode is false, and
 * OverService calls notifyDataSetChanged on every mode change so the rows are bound again. The
 * click code reads OverService's static fields, so it relies on the service's onCreate having run.
 */
package com.cyderel.multiwindow.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderel.multiwindow.R;

import java.util.List;

public class FavouriteAdapter extends ArrayAdapter<FavouriteApp> {

    int layoutRes;
    Context context;
    /**
     * The service passes its own favourites list, so removals made through OverService.favourites
     * change this adapter's data directly.
     */
    List<FavouriteApp> favourites;
    PackageManager packageManager;

    public FavouriteAdapter(Context context, int layoutResourceId, List<FavouriteApp> favourites) {
        super(context, layoutResourceId, favourites);
        this.context = context;
        this.favourites = favourites;
        this.layoutRes = layoutResourceId;
        packageManager = context.getPackageManager();

    }

    public CharSequence getFavLabel(int pos) {
        // The label stored when the favourite was added; it is not read again from the package.
        return favourites.get(pos).label;
    }

    /**
     * Looks the package up by its stored name at bind time. A lookup exception is caught and
     * logged, and the default icon stands in.
     */
    public Drawable getFavIcon(int pos) {
        ApplicationInfo favInfo = null;
        try {
            favInfo = packageManager.getApplicationInfo(favourites.get(pos).packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return packageManager.getDefaultActivityIcon();
        }
        return packageManager.getApplicationIcon(favInfo);
    }

    /**
     * Returns null when the package no longer exists or has no launcher entry, and the service
     * uses that null to prune favourites.
     */
    public Intent getLaunchIntent(int pos) {
        return packageManager.getLaunchIntentForPackage(favourites.get(pos).packageName);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            convertView = inflater.inflate(layoutRes, null);
        }
        // Captures the bound position; after a removal the adapter is set again, so each row is
        // rebound with its new index.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OverService.normalMode) {
                    Intent launchIntent = getLaunchIntent(position);
                    // An app removed since the panel opened has no launch intent; the panel still closes.
                    if (launchIntent != null) context.startActivity(launchIntent);
                    OverService.panelContainer.startAnimation(OverService.slideOutAnim);
                } else {
                    // Removes by index, so the captured position must still match this row, which
                    // the rebuild after every change ensures.
                    OverService.favourites.remove(position);
                    OverService.favList.setAdapter(OverService.favAdapter);
                }
            }
        });

        TextView tvName = (TextView) convertView.findViewById(R.id.favAppText);
        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.favAppicon);
        // Keeps the child views from taking focus, so the row itself receives the click.
        ivIcon.setFocusable(false);
        tvName.setFocusable(false);

        ImageView ivCross=(ImageView)convertView.findViewById(R.id.appcross);
        // Read at bind time, so toggling the mode takes effect only after the rows are rebound.
        if (OverService.normalMode) {
            ivCross.setVisibility(View.GONE);
        } else {
            ivCross.setVisibility(View.VISIBLE);
        }

        tvName.setText(getFavLabel(position));
        ivIcon.setImageDrawable(getFavIcon(position));

        return convertView;
    }
}
