/*
 * Checks the first screen right shows. A launch stores the preset counter and the bundled
 * revision, and the gallery under cory holds one item per name in theft, with camaro the same
 * length. Selecting a thumbnail loads the matching drawable into aero, compared by its top-left
 * pixel.
 */
package com.ixlevo.wallpaper.hdwallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void launcherOpensTheGalleryWithTheBundledSettings() {
        right activity = launch().get();

        // A single launch leaves preset at one and curse at the bundled revision.
        assertEquals(1, prefs().getLong("preset", 0));
        assertEquals(number("valencia"), prefs().getLong("curse", 0));
        Gallery gallery = activity.findViewById(R.id.cory);
        int wallpapers = app.getResources().getStringArray(R.array.theft).length;
        // theft and camaro must stay the same length, since both are read per gallery item.
        assertEquals(wallpapers, app.getResources().getStringArray(R.array.camaro).length);
        assertEquals(wallpapers, gallery.getCount());
    }

    @Test
    public void selectingAThumbnailPreviewsItsWallpaper() {
        right activity = launch().get();
        Gallery gallery = activity.findViewById(R.id.cory);
        String[] names = app.getResources().getStringArray(R.array.theft);

        gallery.setSelection(names.length - 1);
        // The selection callback runs from the main looper, so the looper is idled before the
        // preview is read.
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.aero)).getDrawable()).getBitmap();
        // Matching the last wallpaper and differing from the first shows the preview followed the
        // selection, which holds only if their corner pixels differ.
        assertEquals(wallpaper(names[names.length - 1]).getPixel(0, 0), shown.getPixel(0, 0));
        assertNotEquals(wallpaper(names[0]).getPixel(0, 0), shown.getPixel(0, 0));
    }

    private Bitmap wallpaper(String name) {
        // The resource type comes from the setting under taksheel, and the wallpaper is looked up
        // by its name.
        return BitmapFactory.decodeResource(app.getResources(), app.getResources().getIdentifier(name, setting("taksheel"), app.getPackageName()));
    }
}
