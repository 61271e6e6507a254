/*
 * Loads and shows full-screen interstitial ads through one of three ad libraries, picked by
 * comparing networkName with keys read from the "rabbits" SharedPreferences. init and
 * setNetworkName must run before any load, and all state is static, shared between the public
 * calls and the listener callbacks. loadOnly prepares an ad that a later isAdReady check and
 * openScreen call show, while loadAndAutoShow shows its ad from the load callback through
 * onAdReady. Both show paths count the attempt per day, may first open the tolerated screen for
 * preAdMillis, and reach showLoadedAd either directly or through onActivityResult. Clicks and
 * finished Unity plays raise separate daily counters.
 */
package com.ixlevo.wallpaper.hdwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

public class AdManager {

    //basic ads
    public static InterstitialAd admobInterstitial;
    private static InterstitialAd admobInterstitialAutoShow;
    /**
     * The same pair split for the facebookKey branch. Each of these is destroyed before the field
     * is given a new instance.
     */
    private static com.facebook.ads.InterstitialAd facebookInterstitial;
    private static com.facebook.ads.InterstitialAd facebookInterstitialAutoShow;
    private static AdRequest adRequest;
    /**
     * Game and placement ids split from a "game#placement" unit id by loadAndAutoShow. The Alt
     * pair holds the ids from loadOnly, and showLoadedAd picks between the two pairs by the
     * autoShow flag.
     */
    public static String unityGameId="";
    public static String unityPlacementId="";
    public static String unityGameIdAlt="";
    public static String unityPlacementIdAlt="";
    /**
     * Tracker of the most recent show attempt, set by openScreen and onAdReady.
     */
    public static String placement;
    /**
     * Application context of the activity last passed to openScreen, used for the toasts in
     * isAdReady, openScreen and showLoadedAd. toastContext is the activity of the latest load
     * call.
     */
    private static Context appContext;
    private static Context toastContext;
    /**
     * Read once by init. errorSuffix is appended to logged errors, defaultNumber is the fallback
     * text for requestCode, and the three keys are what networkName is matched against.
     */
    private static String defaultNumber,errorSuffix,networkName,admobKey,facebookKey,unityKey;
    /**
     * launchActivity is the activity that last called openScreen. currentActivity is the one that
     * last called a load method; it starts the tolerated screen in onAdReady and is passed to the
     * Unity calls.
     */
    private static  Activity launchActivity,currentActivity;
    private static SharedPreferences prefs;
    /**
     * Set to "-" by init and removed from java.sql.Date.toString(), which gives yyyy-mm-dd, so
     * every day key holds yyyymmdd. Before init it is null, and String.replace then throws
     * NullPointerException.
     */
    private static String dateSeparator;
    /**
     * Trackers named by the latest loadOnly and loadAndAutoShow calls. The click listeners read
     * these fields when they fire, so a newer call with another tracker changes which counter an
     * older ad's click raises.
     */
    public static  String loadOnlyTrackingId,autoShowTrackingId,currentTrackingId;
    /**
     * True when the last show attempt came from onAdReady and false when it came from openScreen.
     * showLoadedAd reads it to choose between the auto-show and the load-only instance.
     */
    private static boolean autoShow;
    /**
     * requestCode tags the tolerated screen's result so onActivityResult can match it.
     * adRequestCount counts load calls and keeps isAdReady false until at least one has run.
     */
    private static int requestCode,adRequestCount;
    private static String emptyString;


    /**
     * Lower-cases the name before storing it, so it matches only keys that are saved in lower
     * case. Every load, show and readiness method compares it with equals, so it has to be set
     * before them.
     */
    public static void setNetworkName(String network_name){
        networkName = network_name.toLowerCase();
    }

    public static void init(Activity activity){

        // facebookKey acts as the done marker. Once it holds any string, even an empty one, later
        // calls skip every read, so values changed in the preferences afterwards are not picked up
        // by init.
        if ( facebookKey == null ) {
            prefs = activity.getSharedPreferences("rabbits",0);
            adRequestCount = 0;
            emptyString = "";
            errorSuffix = prefs.getString("savings",emptyString);
            defaultNumber = prefs.getString("sonic",emptyString);
            facebookKey = prefs.getString("porter",emptyString);
            admobKey = prefs.getString("cedar",emptyString);
            unityKey = prefs.getString("raider",emptyString);
            // The stored "equation" string, or defaultNumber when that key is absent, must parse
            // as an int. Otherwise Integer.parseInt throws NumberFormatException out of init. The
            // result becomes the request code for the tolerated screen.
            requestCode = Integer.parseInt(prefs.getString("equation", defaultNumber));
            dateSeparator = "-";
        }


    }


    /**
     * Returns today's show count for the tracker, the value that openScreen and onAdReady raise.
     * The key is "threads" + yyyymmdd + tracker, so tracker "home" reads threads<yyyymmdd>home,
     * and each new day starts again from 0. Needs init for dateSeparator and emptyString.
     */
    public static long getShowCount(Activity activity, String tracker){
        String day = new Date(System.currentTimeMillis()).toString();
        day = day.replace(dateSeparator,emptyString);
        day += tracker;
        day = "threads" + day;

        prefs = activity.getSharedPreferences("rabbits",0);
        return prefs.getLong(day,0);
    }

    /**
     * Reads today's "compilers" counter for the tracker, with a key built the same way. The click
     * and Unity finish callbacks in both load methods raise it.
     */
    public static long getClickCount(Activity activity, String tracker){

        String day = new Date(System.currentTimeMillis()).toString();
        day = day.replace(dateSeparator,emptyString);
        day += tracker;
        day = "compilers" + day;

        prefs = activity.getSharedPreferences("rabbits",0);
        return prefs.getLong(day,0);
    }
    /**
     * Counts one request for the tracker and decides whether an interstitial may show. The
     * "englewood" counter grows on every call, whatever the answer, and its key holds no day, so
     * it keeps growing across days. Example with delay 2 and frequency 3: calls 1 and 2 return
     * false, call 3 gives theDelay 0 and true, calls 4 and 5 give false, and call 6 gives true.
     * The "recognized" count must also stay below maxPerDay.
     */
    public static Boolean canShowInterstitial(Activity activity, String tracker, Long delay, Long frequency, Long maxPerDay){
        prefs = activity.getSharedPreferences("rabbits",0);
        SharedPreferences.Editor editor = prefs.edit();



        String key = "englewood" + tracker;
        Long adCount = prefs.getLong(key,0);
        adCount += 1;
        editor.putLong(key,adCount);
        editor.apply();

        prefs = activity.getSharedPreferences("rabbits",0);
        key = "recognized" + tracker;
        Long clickCount = prefs.getLong(key,0);

        // A frequency of 0 makes the remainder throw ArithmeticException, and any null argument
        // throws NullPointerException when it is unboxed.
        Long theDelay = adCount - delay - 1;
        if (adCount > delay && theDelay % frequency == 0 && clickCount < maxPerDay){
            return true;
        }
        return false;

    }
    /**
     * Creates a fresh interstitial for the configured network and shows it as soon as it loads, by
     * way of onAdReady. currentActivity, toastContext and both tracking ids are set first, so the
     * listeners and showLoadedAd act on this activity and tracker. Any exception, including one
     * from a null networkName, is printed and toasted when the "banners" flag is on.
     */
    public static void loadAndAutoShow(String adUnitId, Activity activity, final Long preAdMillis, final String tracker){
        prefs = activity.getSharedPreferences("rabbits",0);
        try{
            currentActivity = activity;
            toastContext = activity;
            autoShowTrackingId = tracker;
            currentTrackingId = tracker;
            adRequestCount++;
            if ( networkName.equals(admobKey) ) {
                admobInterstitialAutoShow = new InterstitialAd(activity);
                admobInterstitialAutoShow.setAdUnitId(adUnitId);
                // adRequest is shared with loadOnly, and each call builds a new one just before
                // loading.
                adRequest = new AdRequest.Builder().build();
                admobInterstitialAutoShow.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // The null check skips the show when destroyAds has cleared the field
                        // before the load finished.
                        if (admobInterstitialAutoShow != null) {
                            onAdReady(currentActivity,preAdMillis,tracker);
                        }
                    }
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // The error code is printed with errorSuffix and is toasted only when the
                        // "banners" flag is true.
                        System.out.println(errorCode + errorSuffix);
                        if ( prefs.getBoolean("banners",false) ) {
                            Toast.makeText(toastContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }
                    @Override
                    public void onAdOpened () {
                        // Code to be executed when an ad is displayed.
                    }
                    @Override
                    public void onAdClosed () {
                        // Code to be executed when an ad is closed.
                    }
                    // Counts a click when the user leaves the app through the ad. It raises
                    // today's "compilers" counter both for autoShowTrackingId and for the tracker
                    // stored under "fairness", and both writes go out in one apply.
                    @Override
                    public void onAdLeftApplication () {
                        SharedPreferences.Editor editor = prefs.edit();
                        String date = new Date(System.currentTimeMillis()).toString();
                        String day = date.replace(dateSeparator,emptyString);
                        day += autoShowTrackingId;
                        day = "compilers" + day;
                        Long value = prefs.getLong(day,0);
                        value += 1;
                        editor.putLong(day, value);

                        // The second key swaps the tracker for the "fairness" string, so that
                        // counter collects every click raised on these paths, whatever the
                        // tracker.
                        day = date.replace(dateSeparator,emptyString);
                        day += prefs.getString("fairness",emptyString);
                        day = "compilers" + day;
                        value = prefs.getLong(day,0);
                        value += 1;
                        editor.putLong(day, value);

                        editor.apply();
                        // Re-fetches the preferences handle from currentActivity after the write;
                        // the name, and so the file, stays the same.
                        prefs = currentActivity.getSharedPreferences("rabbits",0);
                    }

                });
                admobInterstitialAutoShow.loadAd(adRequest);
            }
            else if ( networkName.equals(facebookKey) ) {
                // The previous auto-show instance is destroyed before it is replaced, so at most
                // one stays alive in this field.
                if ( facebookInterstitialAutoShow != null ) {
                    facebookInterstitialAutoShow.destroy();
                }
                facebookInterstitialAutoShow = new com.facebook.ads.InterstitialAd(activity, adUnitId);
                facebookInterstitialAutoShow.setAdListener( new com.facebook.ads.InterstitialAdListener() {

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                        System.out.println(adError.getErrorMessage());
                        if ( prefs.getBoolean("banners",false) ) {
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be displayed; like the first
                        // network's, it goes through onAdReady.
                        if (facebookInterstitialAutoShow != null) {
                            onAdReady(currentActivity,preAdMillis,tracker);
                        }
                    }

                    // Same click counting as the admobKey branch, triggered here by the library's
                    // click callback itself.
                    @Override
                    public void onAdClicked(Ad ad) {


                        SharedPreferences.Editor editor = prefs.edit();
                        String date = new Date(System.currentTimeMillis()).toString();
                        String day = date.replace(dateSeparator,emptyString);
                        day += autoShowTrackingId;
                        day = "compilers" + day;
                        Long value = prefs.getLong(day,0);
                        value += 1;
                        editor.putLong(day, value);

                        day = date.replace(dateSeparator,emptyString);
                        day += prefs.getString("fairness",emptyString);
                        day = "compilers" + day;
                        value = prefs.getLong(day,0);
                        value += 1;
                        editor.putLong(day, value);

                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("rabbits",0);



                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Use this method as an indication that the ad is on the screen.
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // This method is invoked when a user clicks the close button to dismiss the ad and return to the app.
                    }
                });
                facebookInterstitialAutoShow.loadAd();
            }
            else if ( networkName.equals(unityKey) ) {
                // The unit id must be "gameId#placementId": "g1#p1" gives game g1 and placement
                // p1. Anything else leaves both ids empty and only toasts the "zealand" text. That
                // includes "g1" and "g1#", because split drops the trailing empty part.
                final String[] parts = adUnitId.split("#");
                unityGameId = "";
                unityPlacementId = "";
                if (parts.length == 2) {
                    unityGameId = parts[0];
                    unityPlacementId = parts[1];
                    // If the placement is already ready, it is shown at once; otherwise the
                    // listener shows it when it becomes ready.
                    if (!UnityAds.isReady(unityPlacementId)) {
                        // initialize receives the "banners" flag as its test-mode argument,
                        // together with a listener that shows the placement once it is ready.
                        UnityAds.initialize(currentActivity, unityGameId, new IUnityAdsListener() {
                            private boolean shown;

                            @Override
                            public void onUnityAdsReady(String placementId) {
                                // The static unityPlacementId is read when the callback fires, not
                                // when it is registered. A later call that changes it changes
                                // which placement this listener will show. The listener stays
                                // registered, so it shows only the first ready placement.
                                if (!shown && placementId.equals(unityPlacementId)) {
                                    shown = true;
                                    UnityAds.show(currentActivity, unityPlacementId);
                                }
                            }

                            @Override
                            public void onUnityAdsStart(String placementId) {
                            }

                            // COMPLETED and ERROR both raise the click counters, in the same way
                            // the other branches' click callbacks do. SKIPPED changes nothing.
                            @Override
                            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                                if (result == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String date = new Date(System.currentTimeMillis()).toString();
                                    String day = date.replace(dateSeparator,emptyString);
                                    day += autoShowTrackingId;
                                    day = "compilers" + day;
                                    Long value = prefs.getLong(day,0);
                                    value += 1;
                                    editor.putLong(day, value);

                                    day = date.replace(dateSeparator,emptyString);
                                    day += prefs.getString("fairness",emptyString);
                                    day = "compilers" + day;
                                    value = prefs.getLong(day,0);
                                    value += 1;
                                    editor.putLong(day, value);

                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("rabbits",0);

                                } else if (result == UnityAds.FinishState.SKIPPED) {

                                } else if (result == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String date = new Date(System.currentTimeMillis()).toString();
                                    String day = date.replace(dateSeparator,emptyString);
                                    day += autoShowTrackingId;
                                    day = "compilers" + day;
                                    Long value = prefs.getLong(day,0);
                                    value += 1;
                                    editor.putLong(day, value);

                                    day = date.replace(dateSeparator,emptyString);
                                    day += prefs.getString("fairness",emptyString);
                                    day = "compilers" + day;
                                    value = prefs.getLong(day,0);
                                    value += 1;
                                    editor.putLong(day, value);

                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("rabbits",0);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                                System.out.println(message);
                                if ( prefs.getBoolean("banners",false) ) {
                                    Toast.makeText(toastContext, message, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("banners",false));
                    }
                    else {
                        UnityAds.show(currentActivity, unityPlacementId);
                    }
                }
                else {
                    if ( prefs.getBoolean("banners",false) ) {
                        Toast.makeText(toastContext, prefs.getString("zealand",emptyString), Toast.LENGTH_LONG).show();
                    }
                }
            }

        }catch(Exception ex){
            // The catch only reports the error. Fields set before the failure, such as
            // currentActivity and the tracking ids, keep their new values.
            System.out.println(ex.getMessage());
            if ( prefs.getBoolean("banners",false) ) {
                Toast.makeText(toastContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

    }
    /**
     * Prepares an ad without showing it; the caller later checks isAdReady and then calls
     * openScreen. It uses only the load-only fields (admobInterstitial, facebookInterstitial and
     * the Alt Unity ids), so an auto-show load in progress is not replaced.
     */
    public static void loadOnly(String adUnitId, Activity activity, final String tracker){
        prefs = activity.getSharedPreferences("rabbits",0);
        try{
            currentActivity = activity;
            toastContext = activity;
            loadOnlyTrackingId = tracker;
            currentTrackingId = tracker;
            adRequestCount++;
            if ( networkName.equals(admobKey) ) {
                admobInterstitial = new InterstitialAd(activity);
                admobInterstitial.setAdUnitId(adUnitId);
                adRequest = new AdRequest.Builder().build();
                // This listener only logs failures and counts clicks; it never shows the ad. The
                // loaded ad waits until showLoadedAd runs with autoShow false.
                admobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded () {
                        // Code to be executed when an ad finishes loading.
                    }
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Code to be executed when an ad request fails.
                        Log.e("favorite", errorCode + errorSuffix);
                        if ( prefs.getBoolean("banners",false) ) {
                            Toast.makeText(toastContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }
                    @Override
                    public void onAdOpened () {
                        // Code to be executed when an ad opens an overlay that
                        // covers the screen.
                    }
                    // Raises today's "compilers" counters for loadOnlyTrackingId, as read when the
                    // click happens, and for the "fairness" tracker.
                    @Override
                    public void onAdLeftApplication () {
                        SharedPreferences.Editor editor = prefs.edit();
                        String date = new Date(System.currentTimeMillis()).toString();
                        String day = date.replace(dateSeparator,emptyString);
                        day += loadOnlyTrackingId;
                        day = "compilers" + day;
                        Long value = prefs.getLong(day,0);
                        value += 1;
                        editor.putLong(day, value);

                        day = date.replace(dateSeparator,emptyString);
                        day += prefs.getString("fairness",emptyString);
                        day = "compilers" + day;
                        value = prefs.getLong(day,0);
                        value += 1;
                        editor.putLong(day, value);

                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("rabbits",0);
                    }
                    @Override
                    public void onAdClosed () {
                        // Code to be executed when an ad is closed.
                    }
                });
                admobInterstitial.loadAd(adRequest);

            }
            else if ( networkName.equals(facebookKey) ) {
                // The old load-only instance is destroyed before the new one takes the field.
                if ( facebookInterstitial != null ) {
                    facebookInterstitial.destroy();
                }
                facebookInterstitial = new com.facebook.ads.InterstitialAd(activity, adUnitId);
                facebookInterstitial.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError error) {
                        // Ad error callback
                        Log.e("favorite", error.getErrorMessage() + errorSuffix);
                        if ( prefs.getBoolean("banners",false) ) {
                            Toast.makeText(toastContext, error.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be displayed
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                        SharedPreferences.Editor editor = prefs.edit();
                        String date = new Date(System.currentTimeMillis()).toString();
                        String day = date.replace(dateSeparator,emptyString);
                        day += loadOnlyTrackingId;
                        day = "compilers" + day;
                        Long value = prefs.getLong(day,0);
                        value += 1;
                        editor.putLong(day, value);

                        day = date.replace(dateSeparator,emptyString);
                        day += prefs.getString("fairness",emptyString);
                        day = "compilers" + day;
                        value = prefs.getLong(day,0);
                        value += 1;
                        editor.putLong(day, value);

                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("rabbits",0);

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Use this method as an indication that the ad is on the screen.
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // This method is invoked when a user clicks the close button to dismiss the ad and return to the app.
                    }
                });
                facebookInterstitial.loadAd();
            }
            else if ( networkName.equals(unityKey) ) {
                // Uses the same "game#placement" format as loadAndAutoShow but stores the ids in
                // the Alt fields. A wrong format, or a placement that is already ready, leads to
                // no further action here.
                final String[] parts = adUnitId.split("#");
                unityGameIdAlt = "";
                unityPlacementIdAlt = "";
                if (parts.length == 2) {
                    unityGameIdAlt = parts[0];
                    unityPlacementIdAlt = parts[1];
                    if (!UnityAds.isReady(unityPlacementIdAlt)) {
                        UnityAds.initialize(currentActivity, unityGameIdAlt, new IUnityAdsListener() {
                            // Readiness is not acted on here; isAdReady polls UnityAds.isReady for
                            // the Alt placement instead.
                            @Override
                            public void onUnityAdsReady(String placementId) {

                            }

                            @Override
                            public void onUnityAdsStart(String placementId) {
                            }

                            @Override
                            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                                // Counts COMPLETED and ERROR finishes against loadOnlyTrackingId
                                // and the "fairness" tracker; SKIPPED is ignored.
                                if (result == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String date = new Date(System.currentTimeMillis()).toString();
                                    String day = date.replace(dateSeparator,emptyString);
                                    day += loadOnlyTrackingId;
                                    day = "compilers" + day;
                                    Long value = prefs.getLong(day,0);
                                    value += 1;
                                    editor.putLong(day, value);

                                    day = date.replace(dateSeparator,emptyString);
                                    day += prefs.getString("fairness",emptyString);
                                    day = "compilers" + day;
                                    value = prefs.getLong(day,0);
                                    value += 1;
                                    editor.putLong(day, value);

                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("rabbits",0);
                                } else if (result == UnityAds.FinishState.SKIPPED) {

                                } else if (result == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String date = new Date(System.currentTimeMillis()).toString();
                                    String day = date.replace(dateSeparator,emptyString);
                                    day += loadOnlyTrackingId;
                                    day = "compilers" + day;
                                    Long value = prefs.getLong(day,0);
                                    value += 1;
                                    editor.putLong(day, value);

                                    day = date.replace(dateSeparator,emptyString);
                                    day += prefs.getString("fairness",emptyString);
                                    day = "compilers" + day;
                                    value = prefs.getLong(day,0);
                                    value += 1;
                                    editor.putLong(day, value);

                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("rabbits",0);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                                System.out.println(message);
                                if ( prefs.getBoolean("banners",false) ) {
                                    Toast.makeText(toastContext, message, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("banners",false));
                    }
                }
            }
            else {
                // Reached only when networkName matches none of the three keys. This branch reads
                // "zealand" through toastContext's preferences rather than prefs.
                if ( prefs.getBoolean("banners",false) ) {
                    Toast.makeText(toastContext, toastContext.getSharedPreferences("rabbits",0).getString("zealand",emptyString), Toast.LENGTH_LONG).show();
                }
            }

        }catch(Exception ex){
            System.out.println(ex.getMessage());
            Log.e("favorite", ex.getMessage() + errorSuffix);
            if ( prefs.getBoolean("banners",false) ) {
                Toast.makeText(toastContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Returns true only when a load has been requested from an activity of the same class as the
     * caller and the matching load-only ad reports that it is loaded. Classes are compared by
     * local class name, so a new instance of the same activity still passes. The parameter hides
     * the static field, which is why the stored one is reached through the AdManager prefix.
     */
    public static boolean isAdReady(Activity currentActivity){
        if ( AdManager.currentActivity == null ) return false;
        if ( currentActivity == null ) return false;
        prefs = currentActivity.getSharedPreferences("rabbits",0);
        if ( !AdManager.currentActivity.getLocalClassName().equals(currentActivity.getLocalClassName()) ) {
            return false;
        }
        try {
            if ( adRequestCount == 0 ) return false;
            if (networkName.equals(admobKey)) {
                if ( admobInterstitial == null ) return false;
                return admobInterstitial.isLoaded();
            } else if (networkName.equals(facebookKey)) {
                if ( facebookInterstitial == null ) return false;
                return facebookInterstitial.isAdLoaded();
            } else if ( networkName.equals(unityKey) ) {
                // Checking Unity readiness also clears the auto-show ids, and only the Alt
                // placement set by loadOnly is consulted.
                AdManager.unityGameId = "";
                AdManager.unityPlacementId = "";
                return UnityAds.isReady(AdManager.unityPlacementIdAlt);
            } else {
                // Unknown network: shows a toast when the flag is set, then falls through to
                // return false.
                if (prefs.getBoolean("banners",false)) {
                    Toast.makeText(appContext, prefs.getString("zealand",emptyString), Toast.LENGTH_LONG).show();
                }
            }
        }catch(Exception ex){
            Log.e("favorite", ex.getMessage() + errorSuffix);
            if ( prefs.getBoolean("banners",false) ) {
                Toast.makeText(appContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }
    /**
     * Manual show path for an ad prepared by loadOnly. It sets autoShow to false and checks that
     * the caller's class matches the activity that loaded the ad. It then counts the attempt and
     * either shows the ad at once or goes through the tolerated screen first.
     */
    public static void openScreen(final Activity launch_activity, final long preAdMillis, final String tracker){
        prefs = launch_activity.getSharedPreferences("rabbits",0);
        autoShow = false;
        try{
            launchActivity = launch_activity;
            appContext = launch_activity.getApplicationContext();
            // currentActivity comes from the last load call. A caller of a different class gets
            // the "deposition" toast, and nothing is counted or shown. If no load has run yet, the
            // field is null and the call ends in the catch.
            if ( !currentActivity.getLocalClassName().equals(launchActivity.getLocalClassName()) ) {
                if ( prefs.getBoolean("banners",false) ) {
                    Toast.makeText(appContext, prefs.getString("deposition",emptyString), Toast.LENGTH_LONG).show();
                }
                return;
            }
            placement = tracker;

            // Each show attempt is counted per tracker and under the "fairness" key, both for the
            // current day. getShowCount reads the per-tracker value back.
            SharedPreferences.Editor editor = prefs.edit();
            String date = new Date(System.currentTimeMillis()).toString();
            String day = date.replace(dateSeparator,emptyString);
            day += tracker;
            day = "threads" + day;
            Long value = prefs.getLong(day,0);
            value += 1;
            editor.putLong(day, value);
            day = date.replace(dateSeparator,emptyString);
            day += prefs.getString("fairness",emptyString);
            day = "threads" + day;
            value = prefs.getLong(day,0);
            value += 1;
            editor.putLong(day, value);
            editor.apply();

            prefs = launch_activity.getSharedPreferences("rabbits",0);

            // A non-zero preAdMillis opens the tolerated screen first. The ad is then shown only if
            // that screen returns RESULT_OK through onActivityResult.
            if ( preAdMillis != 0 ) {

                // The tolerated screen receives preAdMillis under "blogs" and the stored
                // "stylesheet" string, and it is started with the requestCode read by init. The
                // host activity must forward its result to onActivityResult, or the ad never
                // appears.
                Intent intent = new Intent(appContext, tolerated.class);
                intent.putExtra("blogs", preAdMillis);
                intent.putExtra("stylesheet", prefs.getString("stylesheet",emptyString));
                launchActivity.startActivityForResult(intent, requestCode);

            }
            else {
                showLoadedAd();
            }
        }catch(Exception ex){
            Log.e("favorite", ex.getMessage() + errorSuffix);
            if ( prefs.getBoolean("banners",false) ) {
                Toast.makeText(appContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Auto-show path, called from the load listeners in loadAndAutoShow. Unlike openScreen, it
     * makes no activity check. It sets autoShow to true, counts the attempt per tracker and under
     * "fairness", and then shows the ad or opens the tolerated screen first.
     */
    public static void onAdReady(final Activity activity, final long preAdMillis, final String tracker){
        prefs = activity.getSharedPreferences("rabbits",0);
        autoShow = true;
        try{

            placement = tracker;

            // Example: tracker "home" raises threads<yyyymmdd>home by one, and also raises the key
            // made of "threads", the day and the "fairness" string.
            SharedPreferences.Editor editor = prefs.edit();
            String date = new Date(System.currentTimeMillis()).toString();
            String day = date.replace(dateSeparator,emptyString);
            day += tracker;
            day = "threads" + day;
            Long value = prefs.getLong(day,0);
            value += 1;
            editor.putLong(day, value);
            day = date.replace(dateSeparator,emptyString);
            day += prefs.getString("fairness",emptyString);
            day = "threads" + day;
            value = prefs.getLong(day,0);
            value += 1;
            editor.putLong(day, value);
            editor.apply();

            prefs = activity.getSharedPreferences("rabbits",0);

            if ( preAdMillis != 0 ) {
                // Before the tolerated screen opens, "guernsey" gets the "coding" value;
                // showLoadedAd overwrites it with "advance" when the ad is finally shown. The
                // intent is built with toastContext and started from currentActivity, and the same
                // load call sets both.
                prefs.edit().putString("guernsey", prefs.getString("coding",emptyString)).apply();
                Intent intent = new Intent(toastContext, tolerated.class);
                intent.putExtra("blogs", preAdMillis);
                intent.putExtra("stylesheet", prefs.getString("stylesheet",emptyString));
                currentActivity.startActivityForResult(intent, requestCode);
            }
            else {
                showLoadedAd();
            }
        }catch(Exception ex){
            // Failures here are only toasted, never logged.
            if ( prefs.getBoolean("banners",false) ) {
                Toast.makeText(toastContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * The first network's interstitials are released only by dropping the references. The second
     * network's are destroyed, then dropped. Unity needs no cleanup.
     */
    public static void destroyAds(Activity activity){
        try{
            // A null networkName skips everything, so calling this before setNetworkName does
            // nothing.
            if ( networkName != null ) {
                if (networkName.equals(admobKey)) {
                    if ( admobInterstitial != null ) {
                        admobInterstitial = null;
                    }
                    if ( admobInterstitialAutoShow != null ) {
                        admobInterstitialAutoShow = null;
                    }
                } else if (networkName.equals(facebookKey)) {
                    if ( facebookInterstitial != null ) {
                        facebookInterstitial.destroy();
                        facebookInterstitial = null;
                    }
                    if ( facebookInterstitialAutoShow != null ) {
                        facebookInterstitialAutoShow.destroy();
                        facebookInterstitialAutoShow = null;
                    }
                } else if ( networkName.equals(unityKey) ) {
                    //do nothing
                } else {
                    // Unknown network: the same flag-gated "zealand" toast as the other methods
                    // use.
                    if (prefs.getBoolean("banners",false)) {
                        Toast.makeText(activity, prefs.getString("zealand",emptyString), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }catch(Exception ex){
            Log.e("favorite", ex.getMessage());
            if ( prefs.getBoolean("banners",false) ) {
                Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Must be called from the host activity's own onActivityResult. Only a result carrying the
     * init request code and RESULT_OK shows the ad. A cancel or any other result leaves the loaded
     * ad unshown, although the show attempt was already counted.
     */
    static void onActivityResult(int request_Code, int Result_Code, Intent data){
        if (request_Code == requestCode) {
            if (Result_Code == Activity.RESULT_OK) {
                showLoadedAd();
            }
        }
    }
    /**
     * Shows whichever instance autoShow selects for the current network: the auto-show objects
     * after onAdReady and the load-only ones after openScreen. autoShow is read at this point, not
     * when the tolerated screen opened, so a show attempt made in between decides which instance
     * appears. Each branch stores the "advance" value under "guernsey" just before it shows.
     */
    static void showLoadedAd(){
        try {
            final String forTracking = prefs.getString("advance",emptyString);
            if (networkName.equals(admobKey)) {
                if (autoShow) {
                    if (admobInterstitialAutoShow != null) {
                        prefs.edit().putString("guernsey", forTracking).apply();
                        admobInterstitialAutoShow.show();
                    }
                } else {
                    if (admobInterstitial != null) {
                        prefs.edit().putString("guernsey", forTracking).apply();
                        admobInterstitial.show();

                    }
                }

            } else if (networkName.equals(facebookKey)) {
                if (autoShow) {
                    if (facebookInterstitialAutoShow != null) {
                        prefs.edit().putString("guernsey", forTracking).apply();
                        facebookInterstitialAutoShow.show();
                    }
                } else {
                    if (facebookInterstitial != null) {
                        prefs.edit().putString("guernsey", forTracking).apply();
                        facebookInterstitial.show();
                    }
                }
            } else if ( networkName.equals(unityKey) ) {
                // Unity has no instance to check. It shows the placement id saved by the matching
                // load call, and that id is empty if the unit id was malformed or if isAdReady
                // cleared the auto-show pair.
                if (autoShow) {
                    prefs.edit().putString("guernsey", forTracking).apply();
                    UnityAds.show(currentActivity, AdManager.unityPlacementId);
                } else {
                    prefs.edit().putString("guernsey", forTracking).apply();
                    UnityAds.show(currentActivity, AdManager.unityPlacementIdAlt);
                }
            } else {
                if (prefs.getBoolean("banners",false)) {
                    Toast.makeText(appContext, prefs.getString("zealand",emptyString), Toast.LENGTH_LONG).show();
                }
            }
        }
        catch(Exception ex) {
            // Errors are logged and then toasted through appContext, which only openScreen sets.
            Log.e("favorite", ex.getMessage());
            if ( prefs.getBoolean("banners",false) ) {
                Toast.makeText(appContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
