/*
 * Checks ThemeActivity's four theme choices against the "theme" value in the "MyPref" preferences.
 * A pick stores the theme, moves the highlight border and redraws the live overlay through
 * OverService's static views. A fourth theme opens a colour picker dialog as the screen starts.
 */
package com.cyderel.multiwindow.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.cyderel.multiwindow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("MyPref", Context.MODE_PRIVATE);

    private static int drawableOf(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Returns the visibility of the four borders in theme order, so exactly one VISIBLE entry
     * marks the stored theme.
     */
    private static int[] borders(Activity activity) {
        int[] ids = {R.id.theme1border, R.id.theme2border, R.id.theme3border, R.id.theme4border};
        int[] visibility = new int[4];
        for (int i = 0; i < 4; i++) {
            visibility[i] = activity.findViewById(ids[i]).getVisibility();
        }
        return visibility;
    }

    @Test
    public void pickingAThemeStoresItMovesTheBorderAndRethemesTheOverlay() {
        prefs.edit().putString("theme", "theme3").commit();
        // The service is created first so its static views exist when a theme is picked.
        Robolectric.buildService(OverService.class).create();
        Activity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        assertArrayEquals(new int[]{View.GONE, View.GONE, View.VISIBLE, View.GONE}, borders(activity));

        activity.findViewById(R.id.theme2).performClick();
        assertEquals("theme2", prefs.getString("theme", null));
        assertArrayEquals(new int[]{View.GONE, View.VISIBLE, View.GONE, View.GONE}, borders(activity));
        // These are OverService's static views, so the new theme reaches the running overlay
        // without restarting it.
        assertEquals(R.drawable.btn2, drawableOf(OverService.btnLayout));
        assertEquals(R.drawable.container2, drawableOf(OverService.panelContainer));
        assertEquals(R.drawable.apps2, drawableOf(OverService.appBtn));
        assertEquals(R.drawable.settings2, drawableOf(OverService.settingsBtn));
    }

    @Test
    public void colourPickerOpensWithTheScreenAndClosesOnAPick() {
        prefs.edit().putString("theme", "theme4").commit();
        // Storing theme4 makes the screen open its colour picker as it starts.
        Robolectric.buildActivity(ThemeActivity.class).setup();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // The picker's first content child holds the swatches; tapping the second one closes the
        // dialog and leaves theme4 stored.
        ViewGroup swatches = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        swatches.getChildAt(1).performClick();
        assertFalse(picker.isShowing());
        assertEquals("theme4", prefs.getString("theme", null));
    }
}
