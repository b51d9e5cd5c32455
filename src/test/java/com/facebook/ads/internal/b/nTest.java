/*
 * Robolectric check of the n adapter on an hscroll.b row with child spacing 5 that holds three k
 * ads: two with tiny PNGs written to a temporary folder, and one whose file never exists. The test
 * treats image loading as asynchronous, so it idles the main looper until both real images show,
 * then checks the cell count, padding, margins and colours.
 */
package com.facebook.ads.internal.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.ads.internal.view.hscroll.b;
import com.facebook.ads.k;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class nTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Saves a blank 4×4 PNG and returns its file: URI, the URL form k.a takes; names must differ,
     * as TemporaryFolder.newFile throws on an existing file.
     */
    private String image(String name) throws Exception {
        File file = folder.newFile(name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.toURI().toString();
    }

    private static int tint(ImageView cell) {
        return ((ColorDrawable) cell.getBackground()).getColor();
    }

    @Test
    public void eachItemGetsAPaddedSpacedCellWithItsImageAndThenATint() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        b row = new b(activity, 5);
        row.setAdapter(new n(row, Arrays.asList(new k(new k.a(image("a.png"))),
                new k(new k.a(new File(folder.getRoot(), "missing.png").toURI().toString())),
                new k(new k.a(image("c.png"))))));
        activity.setContentView(row);
        shadowOf(Looper.getMainLooper()).idle();
        ImageView first = (ImageView) row.getChildAt(0), failed = (ImageView) row.getChildAt(1), last = (ImageView) row.getChildAt(2);
        // Waits up to about 5 s (100 rounds of 50 ms); each idle runs work posted to the main
        // looper from other threads, and the failed cell is left out of the condition because it
        // never gets a drawable.
        for (int i = 0; i < 100 && (first.getDrawable() == null || last.getDrawable() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, row.getChildCount());
        assertEquals(2, first.getPaddingTop());
        int[][] margins = new int[3][];
        for (int i = 0; i < 3; i++) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) row.getChildAt(i).getLayoutParams();
            margins[i] = new int[]{params.leftMargin, params.rightMargin};
        }
        // With spacing 5, the outer edges of the first and last cells expect double, 10, and every
        // inner edge expects 5.
        assertEquals("[[10, 5], [5, 5], [5, 10]]", Arrays.deepToString(margins));
        assertNotNull(first.getDrawable());
        // Black at alpha 51 of 255, a fifth opaque.
        assertEquals(Color.argb(51, 0, 0, 0), tint(first));
        assertEquals(Color.argb(51, 0, 0, 0), tint(last));
        assertNull(failed.getDrawable());
        // tint casts the background, so the failed cell must still have a ColorDrawable, here of
        // colour 0, which is fully transparent.
        assertEquals(0, tint(failed));
    }
}
