/*
 * Serializable pair of package name and display label, saved to disk and loaded back by
 * OverService.
 */
package com.cyderel.multiwindow.Activity;

import java.io.Serializable;

public class FavouriteApp implements Serializable{
    public String packageName;
    public String label;

    public FavouriteApp(String packageName, String label) {
        this.packageName = packageName;
        this.label = label;
    }
}
