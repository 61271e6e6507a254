/*
 * Runs right's ad flow end to end. Most tests launch once so the bundled settings are cached under
 * melodies, copy and edit them, publish them with a higher revision, then launch again so the new
 * slots take effect. Results are read back from AdManager's show and click counters, from the
 * "shown" log lines each network writes, and from the activities right starts for a result.
 * Launches within one test share the database and the preferences, so counters and published
 * revisions carry over from launch to launch.
 */
package com.ixlevo.wallpaper.hdwallpaper;

import android.app.Activity;
import android.os.Looper;
import android.widget.Gallery;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends AppTest {

    @Test
    public void eachNetworkShowsTheLaunchAdAndCountsIt() {
        // The first launch seeds the empty database and caches the bundled settings; the test then
        // edits a copy of those cached settings.
        launch();
        Settings settings = cachedSettings();
        settings.rounding21 = slot("cedar", "admob-launch", 0);
        // Each publish uses a revision above every earlier one, so the next launch takes the
        // edited slot instead of keeping the cached one.
        publish(number("valencia") + 1, settings);
        right activity = launch().get();
        // A single launch ad moves the show counters under both caused and fairness.
        assertEquals(1, AdManager.getShowCount(activity, setting("caused")));
        assertEquals(1, AdManager.getShowCount(activity, setting("fairness")));

        settings.rounding21 = slot("porter", "audience-launch", 0);
        publish(number("valencia") + 2, settings);
        // This launch is checked only through the log entries asserted at the end.
        launch();

        settings.rounding21 = slot("raider", "game#unity-launch", 0);
        publish(number("valencia") + 3, settings);
        activity = launch().get();
        // After the three launches, the click counters under the same two keys each stand at one.
        assertEquals(1, AdManager.getClickCount(activity, setting("caused")));
        assertEquals(1, AdManager.getClickCount(activity, setting("fairness")));

        // Entries keep launch order, and a Unity entry names only the placement part after '#' in
        // the unit id.
        assertEquals(Arrays.asList("AdMob shown admob-launch", "AudienceNetwork shown audience-launch", "UnityAds shown unity-launch"), shownAds());
    }

    @Test
    public void thePreAdScreenShowsTheAdOnlyWhenItEndsOk() {
        launch();
        Settings settings = cachedSettings();
        // With a nonzero pre-ad time, right holds the ad and starts the pre-ad screen for a result
        // instead of showing the ad at once.
        settings.rounding21 = slot("cedar", "admob-pre", 1500);
        publish(number("valencia") + 1, settings);

        right activity = launch().get();
        ShadowActivity.IntentForResult preAd = shadowOf(activity).getNextStartedActivityForResult();
        // The request code is the number stored under equation.
        assertEquals(number("equation"), preAd.requestCode);
        assertTrue(shownAds().isEmpty());
        tolerated screen = Robolectric.buildActivity(tolerated.class, preAd.intent).setup().get();
        // The screen shows the setting under timeout, which it receives in the stylesheet extra.
        assertEquals(setting("timeout"), textOf(screen));
        // Advancing the main looper by the slot's 1500 ms fires tolerated's delayed finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The screen's result is not routed back on its own, so the test hands RESULT_OK to right,
        // and only then is the ad shown.
        shadowOf(activity).receiveResult(preAd.intent, Activity.RESULT_OK, null);
        assertEquals(Collections.singletonList("AdMob shown admob-pre"), shownAds());

        activity = launch().get();
        preAd = shadowOf(activity).getNextStartedActivityForResult();
        screen = Robolectric.buildActivity(tolerated.class, preAd.intent).setup().get();
        // Back finishes the screen first, so the delayed runnable sees isFinishing and never sets
        // RESULT_OK; the log gains no second AdMob entry.
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        shadowOf(activity).receiveResult(preAd.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonList("AdMob shown admob-pre"), shownAds());

        // The Audience Network slot is also held until the result arrives; here the screen is
        // never built and the result is delivered directly.
        settings.rounding21 = slot("porter", "audience-pre", 1500);
        publish(number("valencia") + 2, settings);
        activity = launch().get();
        preAd = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Collections.singletonList("AdMob shown admob-pre"), shownAds());
        shadowOf(activity).receiveResult(preAd.intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("AdMob shown admob-pre", "AudienceNetwork shown audience-pre"), shownAds());
    }

    @Test
    public void aUnityLaunchAdThatIsAlreadyReadyIsShownAtOnce() {
        launch();
        Settings settings = cachedSettings();
        // A slot in rounding22 alone is not the launch slot, so this launch shows nothing.
        settings.rounding22 = slot("raider", "game#unity-ready", 0);
        publish(number("valencia") + 1, settings);
        launch();
        assertTrue(shownAds().isEmpty());

        // Once the same Unity slot is also in rounding21, the next launch shows it straight away.
        settings.rounding21 = settings.rounding22;
        publish(number("valencia") + 2, settings);
        launch();
        assertEquals(Collections.singletonList("UnityAds shown unity-ready"), shownAds());
    }

    @Test
    public void theBrowsingAdOpensAfterEnoughBindsAndIsRenewedBackOnTheGallery() {
        launch();
        Settings settings = cachedSettings();
        // With these numbers, six binds bring the first browsing ad and seven more bring the
        // second, as the asserts below check.
        settings.shantinath = 0;
        settings.shripal = 6;
        settings.rounding22 = slot("cedar", "admob-browse", 0);
        publish(number("valencia") + 1, settings);
        ActivityController<right> controller = launch();
        Gallery gallery = controller.get().findViewById(R.id.cory);
        // The browsing slot's AdMob interstitial is already loaded at launch, before any bind.
        assertTrue(AdManager.admobInterstitial.isLoaded());
        assertTrue(shownAds().isEmpty());

        // Exactly six binds show the ad once and add one to the counter under fourth.
        bindThumbnails(gallery, 6);
        assertEquals(Collections.singletonList("AdMob shown admob-browse"), shownAds());
        assertEquals(1, AdManager.getShowCount(controller.get(), setting("fourth")));

        InterstitialAd shown = AdManager.admobInterstitial;
        // Resuming after a shown ad replaces the interstitial with a freshly loaded one; the
        // second resume keeps it, since nothing was shown in between.
        controller.pause().resume();
        InterstitialAd renewed = AdManager.admobInterstitial;
        assertNotSame(shown, renewed);
        assertTrue(renewed.isLoaded());
        controller.pause().resume();
        assertSame(renewed, AdManager.admobInterstitial);

        bindThumbnails(gallery, 7);
        assertEquals(Arrays.asList("AdMob shown admob-browse", "AdMob shown admob-browse"), shownAds());
    }

    @Test
    public void aSlotStopsAtItsDailyShowAndClickCaps() {
        launch();
        // One above the value under valencia, the same draw maximum slot() uses, so the draw limit
        // does not stop these shows.
        long draws = number("valencia") + 1;
        Settings settings = cachedSettings();
        // Show cap 1 lets the AdMob slot show on the first of the two launches only.
        settings.rounding21 = "1,5,0,1," + draws + "," + setting("cedar") + ",admob-cap,0";
        publish(number("valencia") + 1, settings);
        launch();
        launch();

        // Here the click cap of 1 is what holds the Unity slot to one show over two launches.
        settings.rounding21 = "5,1,0,1," + draws + "," + setting("raider") + ",game#unity-cap,0";
        publish(number("valencia") + 2, settings);
        launch();
        launch();

        assertEquals(Arrays.asList("AdMob shown admob-cap", "UnityAds shown unity-cap"), shownAds());
    }

    @Test
    public void canShowInterstitialWaitsForTheDelayThenEveryFrequencyWhileTheDrawIsUnderTheMaximum() {
        right activity = launch().get();
        Long maximum = number("valencia") + 1;
        Boolean[] answers = new Boolean[5];
        for (int call = 0; call < answers.length; call++) {
            // With delay 1 and frequency 2, the first call is held back by the delay and then
            // every second call passes, giving false, true, false, true, false.
            answers[call] = AdManager.canShowInterstitial(activity, "tracker", 1L, 2L, maximum);
        }
        assertEquals(Arrays.asList(false, true, false, true, false), Arrays.asList(answers));

        // Storing the maximum under "recognized" plus the slot name puts the draw at the maximum,
        // so the next call is refused.
        prefs().edit().putLong("recognizedtracker", maximum).commit();
        assertFalse(AdManager.canShowInterstitial(activity, "tracker", 1L, 2L, maximum));
    }

    @Test
    public void aFailedLoadShowsItsErrorInBannersMode() {
        // The empty unit id is the only change from a working AdMob slot.
        ActivityController<right> controller = launchInBannersMode("cedar", "");

        // Pausing and resuming makes right try the browsing slot again, and in banners mode the
        // outcome is reported as a toast.
        controller.pause().resume();

        // The failed load's toast ends with the setting under savings.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(setting("savings")));
    }

    @Test
    public void anUnknownNetworkShowsZealandInBannersMode() {
        // The network name under alphabet leads to the zealand toast on resume.
        ActivityController<right> controller = launchInBannersMode("alphabet", "unit");

        controller.pause().resume();

        assertEquals(setting("zealand"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openScreenFromAnotherScreenShowsDepositionInBannersMode() {
        ActivityController<right> controller = launchInBannersMode("cedar", "admob-other");
        controller.pause().resume();

        Activity other = Robolectric.buildActivity(searches.class).setup().get();
        // openScreen called with a searches activity rather than right shows the deposition toast
        // and no ad.
        AdManager.openScreen(other, 0, setting("fourth"));

        assertEquals(setting("deposition"), ShadowToast.getTextOfLatestToast());
        assertTrue(shownAds().isEmpty());
    }

    @Test
    public void onDestroyDestroysTheAds() {
        launch();
        Settings settings = cachedSettings();
        settings.rounding22 = slot("cedar", "admob-destroy", 0);
        publish(number("valencia") + 1, settings);
        ActivityController<right> controller = launch();
        assertTrue(AdManager.admobInterstitial.isLoaded());

        // Destroying right clears the static AdMob interstitial, so no loaded ad is kept after the
        // activity is gone.
        controller.pause().stop().destroy();

        assertNull(AdManager.admobInterstitial);
    }

    /**
     * Each getView call counts as one bind; the index wraps around the gallery's count, so any
     * bind total works.
     */
    private static void bindThumbnails(Gallery gallery, int binds) {
        for (int bind = 0; bind < binds; bind++) {
            gallery.getAdapter().getView(bind % gallery.getCount(), null, gallery);
        }
    }

    /**
     * Publishes the ali title in strippers together with the given network and unit in rounding22,
     * then relaunches; the banners preference confirms the mode is on before the caller goes on.
     */
    private ActivityController<right> launchInBannersMode(String networkKey, String adUnitId) {
        launch();
        Settings settings = cachedSettings();
        settings.strippers = setting("ali");
        settings.rounding22 = slot(networkKey, adUnitId, 0);
        publish(number("valencia") + 1, settings);
        ActivityController<right> controller = launch();
        assertTrue(prefs().getBoolean("banners", false));
        return controller;
    }
}
