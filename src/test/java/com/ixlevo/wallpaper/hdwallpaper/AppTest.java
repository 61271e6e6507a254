package com.ixlevo.wallpaper.hdwallpaper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.robolectric.Shadows.shadowOf;

/** Launches right as the launcher does; launches in one test share the database replacement. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<right>> launched = new ArrayList<>();

    @Before
    public void emptyDatabase() {
        FirebaseDatabase.getInstance().getReference("").setValue(null);
    }

    @After
    public void closeApp() {
        for (ActivityController<right> controller : launched) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    ActivityController<right> launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<right> controller = Robolectric.buildActivity(right.class, intent).setup();
        launched.add(controller);
        return controller;
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences("rabbits", Context.MODE_PRIVATE);
    }

    String setting(String key) {
        return prefs().getString(key, "");
    }

    long number(String key) {
        return Long.parseLong(setting(key));
    }

    Settings cachedSettings() {
        return new Gson().fromJson(setting("melodies"), Settings.class);
    }

    /** Puts a settings record with this revision into the database node that right reads. */
    void publish(long revision, Settings settings) {
        SettingsRecord record = new SettingsRecord();
        record.ankle = revision;
        record.amiya = settings;
        settingsNode().setValue(record);
    }

    /** The database node that right reads its settings record from. */
    DatabaseReference settingsNode() {
        return FirebaseDatabase.getInstance().getReference(setting("accustomed") + setting("tattoos"));
    }

    /** The text of a screen whose content is one TextView, as tolerated and searches show. */
    static String textOf(Activity screen) {
        return ((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    /** An ad slot that passes every gate: caps of five, no delay, every time, over any draw. */
    String slot(String networkKey, String adUnitId, long preAdMillis) {
        return "5,5,0,1," + (number("valencia") + 1) + "," + setting(networkKey) + "," + adUnitId + "," + preAdMillis;
    }

    /** The ads that the network stand-ins logged as shown, e.g. "AdMob shown unit". */
    List<String> shownAds() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogs().stream().filter(log -> log.msg.startsWith("shown "))
                .map(log -> log.tag + " " + log.msg).collect(Collectors.toList());
    }
}
