/*
 * Drives right's three wallpaper actions, set, share and save, on the last gallery item, each
 * through a button found by id. Set hands the image to WallpaperManager. Share asks for storage,
 * writes a PNG into a cache folder and sends it through the FileProvider inside a chooser. Save
 * copies the raw resource bytes into Downloads. After set or save, right counts the action in two
 * preference counters and opens searches with a message that the test reads back. A denied
 * permission or a failed write leaves the counter under adit at zero and opens no screen.
 */
package com.ixlevo.wallpaper.hdwallpaper;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.Gallery;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WallpaperActionsTest extends AppTest {

    @Test
    public void setMakesTheSelectedWallpaperTheWallpaper() {
        right activity = launchAndSelectTheLastWallpaper();

        activity.findViewById(R.id.jonathan).performClick();

        // The system wallpaper is compared with the resource by their top-left pixels.
        int colour = BitmapFactory.decodeResource(app.getResources(), wallpaperId()).getPixel(0, 0);
        assertEquals(colour, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));
        // Set raises both nous and aniston by one and sets RESULT_OK on right.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, prefs().getLong("nous", 0));
        assertEquals(1, prefs().getLong("aniston", 0));
        assertEquals(setting("precursor"), messageOfTheNextScreen(activity));
    }

    @Test
    public void shareAsksForStorageThenSendsThePngThroughTheFileProvider() {
        right activity = launchAndSelectTheLastWallpaper();

        // The file name is joined from the settings under jake, health and reilly, inside the
        // cache folder named by eminent.
        File shared = new File(new File(app.getCacheDir(), setting("eminent")), setting("jake") + setting("health") + setting("reilly"));
        activity.findViewById(R.id.vendor).performClick();
        // Share asks for WRITE_EXTERNAL_STORAGE first and writes no file until it is granted.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(shared.exists());
        grantStorage(activity);

        Intent chooser = nextScreenAfterPermissionRequests(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The read grant on the send intent lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.ixlevo.wallpaper.hdwallpaper", uri.getAuthority());
        assertEquals(shared.getName(), uri.getLastPathSegment());
        // Decoding the shared file and the resource and comparing one pixel checks that the PNG
        // holds the selected wallpaper.
        assertEquals(BitmapFactory.decodeResource(app.getResources(), wallpaperId()).getPixel(0, 0), BitmapFactory.decodeFile(shared.getPath()).getPixel(0, 0));
    }

    @Test
    public void saveCopiesTheWallpaperIntoDownloads() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        right activity = launchAndSelectTheLastWallpaper();

        activity.findViewById(R.id.vivekananda).performClick();

        // Save copies the resource's bytes exactly, with no re-encoding.
        assertArrayEquals(wallpaperBytes(), Files.readAllBytes(savedFile().toPath()));
        assertEquals(1, prefs().getLong("adit", 0));
        assertEquals(1, prefs().getLong("darling", 0));
        // The message is the settings under pint and brandon followed by the saved file's name.
        assertEquals(setting("pint") + setting("brandon") + savedName(), messageOfTheNextScreen(activity));
    }

    @Test
    public void savingTwiceLeavesOneCopy() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        right activity = launchAndSelectTheLastWallpaper();

        activity.findViewById(R.id.vivekananda).performClick();
        activity.findViewById(R.id.vivekananda).performClick();

        // After two saves the target file still holds the bytes once, while darling counts both
        // saves.
        assertArrayEquals(wallpaperBytes(), Files.readAllBytes(savedFile().toPath()));
        assertEquals(2, prefs().getLong("darling", 0));
    }

    @Test
    public void aFailedSaveCountsNothingAndOpensNothing() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        right activity = launchAndSelectTheLastWallpaper();
        // A directory at the target path makes the write fail.
        assertTrue(savedFile().mkdirs());

        activity.findViewById(R.id.vivekananda).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, prefs().getLong("adit", 0));
    }

    @Test
    public void deniedStorageWritesAndOpensNothing() {
        right activity = launchAndSelectTheLastWallpaper();

        activity.findViewById(R.id.vivekananda).performClick();
        // Each action is answered with a denial under request code 0.
        activity.onRequestPermissionsResult(0, shadowOf(activity).getLastRequestedPermission().requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        activity.findViewById(R.id.vendor).performClick();
        activity.onRequestPermissionsResult(0, shadowOf(activity).getLastRequestedPermission().requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});

        // After the denials, any started activities are only permission requests, so none is left.
        assertNull(nextScreenAfterPermissionRequests(activity));
        assertFalse(savedFile().exists());
        assertFalse(new File(app.getCacheDir(), setting("eminent")).exists());
        assertEquals(0, prefs().getLong("adit", 0));
    }

    /**
     * Launches right and selects the last gallery item, which every action here then uses.
     */
    private right launchAndSelectTheLastWallpaper() {
        right activity = launch().get();
        Gallery gallery = activity.findViewById(R.id.cory);
        gallery.setSelection(gallery.getCount() - 1);
        return activity;
    }

    private void grantStorage(right activity) {
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        // A new int array is all zeros, and PERMISSION_GRANTED is zero, so the result reports
        // every requested permission as granted.
        int[] granted = new int[permissions.length];
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, permissions, granted);
    }

    private String lastWallpaperName() {
        String[] names = app.getResources().getStringArray(R.array.theft);
        return names[names.length - 1];
    }

    private int wallpaperId() {
        return app.getResources().getIdentifier(lastWallpaperName(), setting("taksheel"), app.getPackageName());
    }

    private byte[] wallpaperBytes() throws Exception {
        try (InputStream in = app.getResources().openRawResource(wallpaperId())) {
            return in.readAllBytes();
        }
    }

    private String savedName() {
        // The saved name is the setting under germans, then the wallpaper name, then the settings
        // under health and stamford.
        return setting("germans") + lastWallpaperName() + setting("health") + setting("stamford");
    }

    private File savedFile() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), setting("brandon") + savedName());
    }

    private Intent nextScreenAfterPermissionRequests(right activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Robolectric records permission requests as started activities whose action ends in
        // REQUEST_PERMISSIONS; they are skipped so the real next screen, or null, is returned.
        while (next != null && next.getAction() != null && next.getAction().endsWith("REQUEST_PERMISSIONS")) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    private String messageOfTheNextScreen(right activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The next screen must be searches, whose single TextView holds the message.
        assertEquals(searches.class.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(searches.class, next).setup().get();
        return textOf(screen);
    }
}
