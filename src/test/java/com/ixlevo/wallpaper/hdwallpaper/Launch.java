/*
 * Starts the app once under Robolectric and prints its starting screen. start() resolves the
 * launcher intent, builds whatever activity that intent names, then walks the view tree with
 * print. Only views that have an app resource id get a line, with entry name and class, plus the
 * text of a TextView or the wallpaper count and selected name of a Gallery.
 */
package com.ixlevo.wallpaper.hdwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host here: the manifest's launcher activity, opened by
 * the launcher intent, then prints what its screen shows. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launcher intent's component, so whichever activity the manifest
        // marks as launcher is started; the cast is unchecked, hence the suppression.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
        System.out.println("Screen " + screen.getSimpleName() + ":");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Ids whose top byte is 0x7f belong to the app's own package resources; views with other
        // ids get no line, but their children are still visited.
        if (view.getId() != View.NO_ID && view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
            String line = "  " + view.getResources().getResourceEntryName(view.getId()) + " (" + view.getClass().getSimpleName() + ")";
            if (view instanceof TextView) {
                line += ": \"" + ((TextView) view).getText() + "\"";
            }
            if (view instanceof Gallery) {
                Gallery gallery = (Gallery) view;
                // The selected position indexes theft, which the start tests check has one name
                // per gallery item.
                String[] names = view.getResources().getStringArray(R.array.theft);
                line += ": " + gallery.getCount() + " wallpapers, selected " + names[gallery.getSelectedItemPosition()];
            }
            System.out.println(line);
        }
        // A Gallery is summed up on its own line, so its children are not walked.
        if (view instanceof ViewGroup && !(view instanceof Gallery)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
