/*
 * Checks how right loads its settings record. On the first launch it writes the bundled settings,
 * with the revision under valencia, into the empty database. On later launches a record with a new
 * revision replaces the melodies cache and the curse revision. A record with revision 999, or an
 * offline launch, keeps the cache. Offline, the cached settings apply when curse equals the
 * bundled revision but not when it is one below. The last test covers the editing share that turns
 * ads off and the ali title that turns banners mode on.
 */
package com.ixlevo.wallpaper.hdwallpaper;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RemoteSettingsTest extends AppTest {

    @Test
    public void firstLaunchSeedsTheEmptyDatabaseWithTheBundledDefaults() {
        right activity = launch().get();

        SettingsRecord record = databaseRecord();
        // The seeded record carries the bundled revision, and right stores that same revision
        // under curse.
        assertEquals(number("valencia"), record.ankle);
        assertEquals(number("valencia"), prefs().getLong("curse", 0));
        assertEquals(setting("salvador"), record.amiya.strippers);
        assertEquals(setting("salvador"), cachedSettings().strippers);
        // The running settings, the cache and the database record all agree after the first
        // launch.
        assertEquals(activity.currentSettings.strippers, record.amiya.strippers);
    }

    @Test
    public void anotherRevisionReplacesTheCacheAndIsApplied() {
        launch();
        Settings settings = cachedSettings();
        settings.strippers = setting("ali");
        // A revision seven above the bundled one is enough to count as new.
        publish(number("valencia") + 7, settings);

        launch();

        assertEquals(number("valencia") + 7, prefs().getLong("curse", 0));
        assertEquals(setting("ali"), cachedSettings().strippers);
        assertTrue(prefs().getBoolean("banners", false));
    }

    @Test
    public void revision999KeepsTheCache() {
        launch();
        String cached = setting("melodies");
        Settings settings = cachedSettings();
        settings.strippers = setting("ali");
        // Revision 999 is published like any other, yet right leaves the cache, curse, the running
        // settings and banners mode as they were.
        publish(999, settings);

        right activity = launch().get();

        assertEquals(cached, setting("melodies"));
        assertEquals(number("valencia"), prefs().getLong("curse", 0));
        assertEquals(setting("salvador"), activity.currentSettings.strippers);
        assertFalse(prefs().getBoolean("banners", false));
    }

    @Test
    public void offlineTheCacheAppliesOnlyFromTheBundledRevisionOn() {
        launch();
        Settings settings = cachedSettings();
        settings.strippers = setting("ali");
        publish(number("valencia") + 7, settings);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, right does not take the published record and keeps curse at the
        // bundled revision.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        launch();
        assertEquals(number("valencia"), prefs().getLong("curse", 0));
        assertFalse(prefs().getBoolean("banners", false));

        // Writing the edited settings straight into the cache while curse equals the bundled
        // revision makes the next offline launch apply them.
        prefs().edit().putString("melodies", new Gson().toJson(settings)).commit();
        launch();
        assertTrue(prefs().getBoolean("banners", false));

        // One below the bundled revision is enough for the cached settings to be ignored.
        prefs().edit().putLong("curse", number("valencia") - 1).commit();
        launch();
        assertFalse(prefs().getBoolean("banners", false));
    }

    @Test
    public void aDrawAboveEditingTurnsAdsOffAndTheAliTitleTurnsErrorsOnWithoutAds() {
        launch();
        Settings settings = cachedSettings();
        // An editing share of zero turns ads off: aerial is stored false and the launch slot shows
        // nothing.
        settings.editing = 0;
        settings.rounding21 = slot("cedar", "launch-unit", 0);
        publish(number("valencia") + 1, settings);

        launch();
        assertFalse(prefs().getBoolean("aerial", true));
        assertTrue(shownAds().isEmpty());

        // Raising editing to the valencia value turns ads on again, yet with the ali title in
        // strippers banners mode is on and the launch still shows no ad.
        settings.editing = number("valencia");
        settings.strippers = setting("ali");
        publish(number("valencia") + 2, settings);

        launch();
        assertTrue(prefs().getBoolean("aerial", false));
        assertTrue(prefs().getBoolean("banners", false));
        assertTrue(shownAds().isEmpty());
    }

    /**
     * Reads the settings node once and returns the record it holds.
     */
    private SettingsRecord databaseRecord() {
        AtomicReference<SettingsRecord> record = new AtomicReference<>();
        settingsNode().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                record.set(dataSnapshot.getValue(SettingsRecord.class));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // This read comes right after registering the listener, without waiting, so the record is
        // set only if onDataChange has already run; otherwise this returns null.
        return record.get();
    }
}
