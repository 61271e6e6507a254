/*
 * Shows a gallery of bundled wallpaper thumbnails, decodes the selected full image in the
 * background, and lets the user set it as the wallpaper, share a PNG copy through a chooser, or
 * copy the raw file into Downloads. On create it decodes a bundled raw resource of quoted
 * key/value lines into the "rabbits" preferences and reads its string and number constants from
 * there. It then reconciles a Settings JSON cached in preferences with a record in Firebase
 * Realtime Database by comparing revision numbers. The applied settings drive AdManager loads and
 * shows at launch, after a number of gallery getView calls, and on later resumes. The preferences
 * are the shared state, so each write goes through editor.apply and prefs is fetched again
 * afterwards.
 */
package com.ixlevo.wallpaper.hdwallpaper;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

public class right extends Activity
        implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Revision number of the bundled defaults, parsed from "valencia"; cached and remote revisions
     * are compared against it.
     */
    long bundledRevision;
    long affectingLimit;
    /**
     * Passed to requestPermissions; onRequestPermissionsResult picks the action from
     * pendingAction, not from this code.
     */
    int requestCode = 0;
    private ImageView imageView;
    /*
     * The gallery view
     */
    private Gallery gallery;
    /**
     * Full-size bitmap now shown in imageView; ImageLoadTask recycles it before putting a new one
     * in place.
     */
    private Bitmap currentBitmap;

    /**
     * Decode in progress, or null once the last decode has been shown.
     */
    private ImageLoadTask loadTask;
    /**
     * Gallery positions index thumbIds, and the same position is used to index rawIds for the full
     * image.
     */
    private ArrayList<Integer> thumbIds;
    private ArrayList<Integer> rawIds;
    /**
     * When true, onItemSelected only cancels a running decode and starts no new one.
     */
    private boolean selectionLocked;
    /**
     * Both point at the private "rabbits" file; after each apply, prefs is fetched again.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    String prefAlphabet;
    String databasePath;
    String prefSesame;
    String launchTracker;
    String prefDischarged;
    String prefStocks;
    String browsingTracker;
    String prefTrinidad;
    String prefTamkinat;
    String prefReceiver;
    String prefDeli;
    String prefPugalendhi;
    String prefLegal;
    String prefDonald;
    String prefExpected;
    String prefAnyways;
    String prefRoaming;
    String prefDetector;
    String prefAdvance;
    String prefSavings;
    /**
     * assetPrefix, currentAssetName, fileNameMiddle and assetSuffix are joined in that order to
     * name the file written to Downloads.
     */
    private String assetPrefix;
    String assetSuffix;
    /**
     * The cached share file is named mimeType + fileNameMiddle + fileExtension inside the
     * cacheDirName folder.
     */
    String fileNameMiddle;
    String cacheDirName;
    String mimeType;
    String chooserTitle;
    String resourceType;
    String prefSlack;
    String prefCoding;
    String reportingTitle;
    String emptyString;
    String pathSeparator;
    String defaultTitle;
    String fileExtension;
    /**
     * Parsed from the same "valencia" key as bundledRevision; used as the PNG quality and as the
     * bound of every random draw.
     */
    int compressQuality;
    String prefSpends;
    String defaultNumber;
    FirebaseDatabase database;
    /**
     * Revision of the cached "melodies" JSON, stored under "curse"; 0 means nothing is cached.
     */
    Long localRevision;
    Long remoteRevision;
    /**
     * Record shape shared with Firebase: amiya holds the Settings and ankle the revision.
     */
    SettingsRecord localConfig;
    SettingsRecord remoteConfig;
    SettingsRecord configHolder;
    Settings newSettings;
    Settings currentSettings;
    /**
     * Counts onResume calls during this activity's life; the first comes straight after onCreate.
     */
    long resumeCount;
    /**
     * Zero until the first scroll ad is shown, which switches getView from the shantinath
     * threshold to the shripal threshold.
     */
    long browsingAdCount;
    /**
     * Drawn once per launch in 1..compressQuality and compared with Settings.editing in
     * applySettings.
     */
    long randomDraw;
    /**
     * Counts getView calls since the last scroll ad; showAd is tried when it passes a threshold,
     * and it is then reset to 0.
     */
    int adapterCounter = 0;
    DatabaseReference configRef;
    /**
     * Set to true by both callbacks of the revision read.
     */
    boolean listenerFired;


    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        resumeCount = 0;
        browsingAdCount = 0;
        // loadPrefsFromRaw must run before the reads below, because it writes the keys they read;
        // a key it did not write falls back to the empty string.
        prefs = getSharedPreferences("rabbits", Context.MODE_PRIVATE);
        editor = prefs.edit();
        loadPrefsFromRaw();
        emptyString = "";
        // defaultNumber is the fallback for the numeric keys below; if both the key and the
        // fallback are missing, Long.parseLong throws NumberFormatException and onCreate stops.
        defaultNumber = prefs.getString("sonic", emptyString);
        prefAlphabet = prefs.getString("alphabet", emptyString);
        prefStocks = prefs.getString("stocks", emptyString);
        prefDetector = prefs.getString("detector", emptyString);
        prefSesame = prefs.getString("sesame", emptyString);
        prefTamkinat = prefs.getString("tamkinat", emptyString);
        launchTracker = prefs.getString("caused", emptyString);
        browsingTracker = prefs.getString("fourth", emptyString);
        prefTrinidad = prefs.getString("trinidad", emptyString);
        prefDonald = prefs.getString("donald", emptyString);
        prefLegal = prefs.getString("legal", emptyString);
        prefExpected = prefs.getString("expected", emptyString);
        prefAnyways = prefs.getString("anyways", emptyString);
        prefRoaming = prefs.getString("roaming", emptyString);
        databasePath = prefs.getString("accustomed", emptyString);
        prefAdvance = prefs.getString("advance", emptyString);
        prefCoding = prefs.getString("coding", emptyString);
        reportingTitle = prefs.getString("ali", emptyString);
        defaultTitle = prefs.getString("salvador", emptyString);
        prefSavings = prefs.getString("savings", emptyString);
        mimeType = prefs.getString("jake", emptyString);
        cacheDirName = prefs.getString("eminent", emptyString);
        fileNameMiddle = prefs.getString("health", emptyString);
        assetPrefix = prefs.getString("germans", emptyString);
        prefSpends = prefs.getString("spends", emptyString);
        pathSeparator = prefs.getString("machines", emptyString);
        fileExtension = prefs.getString("reilly", emptyString);
        assetSuffix = prefs.getString("stamford", emptyString);
        prefReceiver = prefs.getString("receiver", emptyString);
        prefPugalendhi = prefs.getString("pugalendhi", emptyString);
        prefDeli = prefs.getString("deli", emptyString);
        prefAlphabet = prefs.getString("alphabet", emptyString);
        prefDischarged = prefs.getString("discharged", emptyString);
        resourceType = prefs.getString("taksheel", emptyString);
        chooserTitle = prefs.getString("crowds", emptyString);
        // compressQuality is the bound for Random.nextInt below, which throws
        // IllegalArgumentException unless it is positive.
        bundledRevision = Long.parseLong(prefs.getString("valencia", defaultNumber));
        affectingLimit = Long.parseLong(prefs.getString("agnikumara", defaultNumber));
        compressQuality = Integer.parseInt(prefs.getString("valencia", defaultNumber));
        compressQuality = Integer.parseInt(prefs.getString("valencia", defaultNumber));
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
        }
        adapterCounter = 0;
        // AdManager is initialised before applySettings, showAd or onResume can call into it.
        AdManager.init(this);
        // nextInt(n) gives 0..n-1, so adding 1 gives 1..n; with compressQuality 100 the draw is
        // 1–100.
        randomDraw = new Random().nextInt(compressQuality) + 1;
        editor = prefs.edit();
        // Per-launch bookkeeping: "preset" counts launches, while "nous", "adit" and "extensions"
        // start again at 0 on each launch.
        editor.putString("guernsey", prefTamkinat);
        editor.putLong("preset", 1 + prefs.getLong("preset", 0));
        editor.putLong("nous", 0L);
        editor.putLong("adit", 0L);
        editor.putLong("extensions", 0L);
        // Each tracker string gets its own draw in 1..compressQuality, stored under "recognized"
        // followed by that tracker string.
        int draw = new Random().nextInt(compressQuality) + 1;
        editor.putLong("recognized" + prefDetector, draw);
        draw = new Random().nextInt(compressQuality) + 1;
        editor.putLong("recognized" + prefSesame, draw);
        draw = new Random().nextInt(compressQuality) + 1;
        editor.putLong("recognized" + launchTracker, draw);
        draw = new Random().nextInt(compressQuality) + 1;
        editor.putLong("recognized" + browsingTracker, draw);
        draw = new Random().nextInt(compressQuality) + 1;
        editor.putLong("recognized" + prefDonald, draw);
        draw = new Random().nextInt(compressQuality) + 1;
        editor.putLong("recognized" + prefLegal, draw);
        draw = new Random().nextInt(compressQuality) + 1;
        editor.putLong("recognized" + prefAnyways, draw);
        draw = new Random().nextInt(compressQuality) + 1;
        editor.putLong("recognized" + prefRoaming, draw);
        // "aerial" starts each launch as true and may be cleared by applySettings; "banners"
        // starts as false and turns on the error toasts below.
        editor.putBoolean("aerial", true);
        editor.putBoolean("banners", false);
        editor.putString("stylesheet", prefs.getString("timeout", emptyString));
        editor.apply();
        prefs = getSharedPreferences("rabbits", Context.MODE_PRIVATE);
        // The gallery is built before the settings arrive, so getView parses "melodies" itself on
        // each call rather than relying on currentSettings.
        setupViews();
        Gson gson=new Gson();
        // "melodies" holds the cached Settings JSON and "curse" its revision; saveLocalSettings
        // and loadRemoteConfig always write the two together.
        String json = prefs.getString("melodies", emptyString);
        configHolder=new SettingsRecord();
        localRevision=0L;
        // With nothing cached, localRevision stays 0 and configHolder.amiya stays null.
        if (!json.equals(emptyString)){
            configHolder.amiya = gson.fromJson(json, Settings.class);
            localRevision=prefs.getLong("curse",0);
            configHolder.ankle=localRevision;
        }
        // A stored revision of 0 is treated the same as no cache. Defaults are written with
        // revision bundledRevision, so every later comparison starts from a known value.
        if (localRevision.longValue()==0L){
            saveLocalSettings();
            localRevision=bundledRevision;
        }
        // Every path that cannot reach the database applies cached settings only when the cached
        // revision is at least the bundled revision.
        if (isNetworkAvailable()){
            try {
                if (isPlayServicesAvailable(this)){
                    remoteRevision=null;
                    database=FirebaseDatabase.getInstance();
                    // The record lives at databasePath followed by the "tattoos" value; only its
                    // "ankle" child, the revision, is read here.
                    configRef=database.getReference(databasePath + prefs.getString("tattoos",emptyString)).child("ankle");
                    listenerFired=false;
                    // The callback runs later on the main thread, after onCreate has returned, so
                    // the ads and flags set in applySettings take effect after the gallery is
                    // already on screen.
                    database.getReference(databasePath + prefs.getString("tattoos",emptyString)).child("ankle").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                            listenerFired=true;
                            remoteRevision=dataSnapshot.getValue(Long.class);
                            // If the database has no revision yet, it is seeded with the bundled
                            // defaults and treated as being at bundledRevision.
                            if (remoteRevision==null){
                                uploadSettings();
                                remoteRevision=bundledRevision;
                            }
                            // Long.equals compares values: remote 5 with local 5 applies the
                            // cache, while remote 7 with local 5 falls through to
                            // loadRemoteConfig.
                            if (remoteRevision.equals(localRevision)){
                                applySettings();
                            }
                            else if (remoteRevision==999&&localRevision>=bundledRevision){
                                applySettings();
                            }
                            else{
                                loadRemoteConfig();
                            }
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                            listenerFired=true;
                            // A fresh instance of the same preferences is read, so a "banners"
                            // value set during this launch is seen.
                            SharedPreferences sharedPreferences = getSharedPreferences("rabbits", Context.MODE_PRIVATE);
                            if (sharedPreferences.getBoolean("banners", false)) {
                                Toast.makeText(right.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            if (localRevision>=bundledRevision){
                                applySettings();
                            }
                    }
                });

                }
                else{
                    // Without Play services Firebase is not used, and the fallback matches the
                    // offline branch.
                    SharedPreferences sharedPreferences = getSharedPreferences("rabbits", Context.MODE_PRIVATE);
                    if (sharedPreferences.getBoolean("banners", false)) {
                        Toast.makeText(this, "dunno", Toast.LENGTH_LONG).show();
                    }
                    if (localRevision >= bundledRevision) {
                        applySettings();
                    }
                }
            }
            catch (Exception e){
                SharedPreferences sharedPreferences = getSharedPreferences("rabbits", Context.MODE_PRIVATE);
                if (sharedPreferences.getBoolean("banners", false)) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                if (localRevision >= bundledRevision) {
                    applySettings();
                }
            }
        }
        else{
            if (localRevision>=bundledRevision){
                applySettings();
            }
        }

    }

    private void requestStoragePermission() {
        // The permission result handler checks only grantResults[0], which belongs to the first
        // entry, WRITE_EXTERNAL_STORAGE.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},requestCode);
    }

    /**
     * setValue replaces the whole node, with revision bundledRevision. The fields must match
     * saveLocalSettings so that local and remote defaults agree. Long.parseLong throws if any of
     * the numeric keys is missing or not a number.
     */
    private void uploadSettings(){
        newSettings=new Settings();
        newSettings.editing=Long.parseLong(prefs.getString("strain",emptyString));
        newSettings.tenacious=0;
        newSettings.shantinath=Long.parseLong(prefs.getString("worship",emptyString));
        newSettings.shripal= Long.parseLong(prefs.getString("movable",emptyString));
        newSettings.scalable=Long.parseLong(prefs.getString("smugmug",emptyString));
        newSettings.swallow= prefs.getString("shrinivas",emptyString);
        newSettings.naresh=prefs.getString("boys",emptyString);
        newSettings.rationale=prefs.getString("toshiba",emptyString);
        newSettings.strippers=defaultTitle;
        newSettings.rounding11=emptyString;
        newSettings.rounding12=emptyString;
        newSettings.rounding21=emptyString;
        newSettings.rounding22=emptyString;
        newSettings.rounding31=emptyString;
        newSettings.rounding32=emptyString;
        newSettings.rounding41=emptyString;
        newSettings.rounding42=emptyString;
        SettingsRecord configNew=new SettingsRecord();
        configNew.ankle=bundledRevision;
        configNew.amiya=newSettings;
        // setValue on the parent node also writes its "ankle" child, so later revision reads in
        // onCreate see bundledRevision.
        database.getReference(databasePath + prefs.getString("tattoos", emptyString)).setValue(configNew);
    }
    /**
     * Caches the bundled defaults as JSON together with revision "curse"=bundledRevision.
     * loadRemoteConfig writes the same two keys.
     */
    private void saveLocalSettings(){
        newSettings=new Settings();
        newSettings.editing=Long.parseLong(prefs.getString("strain",emptyString));
        newSettings.tenacious=0;
        newSettings.shantinath=Long.parseLong(prefs.getString("worship",emptyString));
        newSettings.shripal= Long.parseLong(prefs.getString("movable",emptyString));
        newSettings.scalable=Long.parseLong(prefs.getString("smugmug",emptyString));
        newSettings.swallow= prefs.getString("shrinivas",emptyString);
        newSettings.naresh=prefs.getString("boys",emptyString);
        newSettings.rationale=prefs.getString("toshiba",emptyString);
        newSettings.strippers=defaultTitle;
        newSettings.rounding11=emptyString;
        newSettings.rounding12=emptyString;
        newSettings.rounding21=emptyString;
        newSettings.rounding22=emptyString;
        newSettings.rounding31=emptyString;
        newSettings.rounding32=emptyString;
        newSettings.rounding41=emptyString;
        newSettings.rounding42=emptyString;
        Gson gson=new Gson();
        String json = gson.toJson(newSettings);
        editor.putLong("curse",bundledRevision);
        editor.putString("melodies",json);
        editor.apply();
        // apply updates the in-memory preferences at once, so reading them again here already
        // returns the new JSON.
        prefs=getSharedPreferences("rabbits", Context.MODE_PRIVATE);
    }
    /**
     * Downloads the whole record when the remote revision differs from the cached one, caches it,
     * and then applies it.
     */
    private void loadRemoteConfig(){
        database.getReference(databasePath + prefs.getString("tattoos", emptyString)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                remoteConfig=null;
                // getValue maps the node onto SettingsRecord fields; it is null when the node is
                // empty, and in that case nothing is cached or applied.
                remoteConfig= dataSnapshot.getValue(SettingsRecord.class);
                if (remoteConfig!=null){
                    editor=prefs.edit();
                    Gson gson=new Gson();
                    String json=gson.toJson(remoteConfig.amiya);
                    editor.putString("melodies",json);
                    // Storing the remote revision as "curse" makes the next launch compare equal
                    // and skip the download.
                    editor.putLong("curse", remoteConfig.ankle);
                    editor.apply();
                    prefs=getSharedPreferences("rabbits", Context.MODE_PRIVATE);
                    applySettings();
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On failure only a toast is shown; unlike the revision read, no cached settings
                // are applied here.
                Toast.makeText(right.this,"believe",Toast.LENGTH_LONG).show();
            }
        });
    }
    private void applySettings(){
            Gson gson=new Gson();
            String json = prefs.getString("melodies", emptyString);
            // Each caller reaches this after "melodies" has been written, either by
            // saveLocalSettings in onCreate or by loadRemoteConfig, so the parse has JSON to read.
            currentSettings=gson.fromJson(json, Settings.class);
            // randomDraw is fixed per launch in 1..compressQuality. For example, with editing 30
            // and compressQuality 100, "aerial" stays true on draws 1–30, about 30% of launches.
            // Every later AdManager gate also requires "aerial".
            if (randomDraw>currentSettings.editing){
                editor.putBoolean("aerial", false);
                editor.apply();
                prefs=getSharedPreferences("rabbits", Context.MODE_PRIVATE);
            }
            // A match on the "ali" value only turns "banners" on; none of the AdManager calls in
            // the else branch run for that launch.
            if (currentSettings.strippers.equals(reportingTitle)){
                editor.putBoolean("banners",true);
                editor.apply();
                prefs=getSharedPreferences("rabbits", Context.MODE_PRIVATE);
            }
            else{
                 if (currentSettings.rounding21==null)
                    currentSettings.rounding21=emptyString;
                // AdSlot is built from the rounding21 string; a null is swapped for the empty
                // string first. Its cap, network, unit and timing fields drive the launch ad.
                AdSlot launchSlot=new AdSlot(currentSettings.rounding21);
                // && short-circuits, so AdManager.canShowInterstitial is called only after the
                // count, "seymour" and "aerial" checks have passed.
                if (AdManager.getShowCount(this, launchTracker) < launchSlot.showCap && AdManager.getClickCount(this, launchTracker) < launchSlot.clickCap && prefs.getLong("seymour",0)<1&& prefs.getBoolean("aerial", false) && AdManager.canShowInterstitial(this, launchTracker, launchSlot.delay, launchSlot.frequency, launchSlot.maxPerDay)) {
                        AdManager.setNetworkName(launchSlot.networkName);
                        // The launch slot loads and shows on its own after preAdMillis, counted
                        // under launchTracker.
                        AdManager.loadAndAutoShow(launchSlot.adUnitId, this, launchSlot.preAdMillis,launchTracker);

                }
                 if (currentSettings.rounding22==null)
                     currentSettings.rounding22=emptyString;
                // The browsing slot is only preloaded here; showAd and onResume use it later under
                // browsingTracker.
                AdSlot browsingSlot = new AdSlot(currentSettings.rounding22);
                if (AdManager.getShowCount(this, browsingTracker) < browsingSlot.showCap && AdManager.getClickCount(this, browsingTracker) < browsingSlot.clickCap && prefs.getLong("seymour", 0) < 1&& prefs.getBoolean("aerial", false) ) {
                        AdManager.setNetworkName(browsingSlot.networkName);
                        AdManager.loadOnly(browsingSlot.adUnitId, this, browsingTracker);

                }

            }

     }
    public boolean isPlayServicesAvailable(Context context) {
        // Gives true only for ConnectionResult.SUCCESS; missing, outdated or disabled Play
        // services all give false.
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        if(result == ConnectionResult.SUCCESS) {
            return true;
        }
        return false;
    }
    public boolean hasStoragePermission() {
        // Only the write permission is checked, matching the first entry of the request.
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /*
     * The async task to load the wallpapers
     */
    class ImageLoadTask extends AsyncTask<Integer, Void, Bitmap> {

        /**
         * The activity whose resources, rawIds, imageView and currentBitmap the task reads and
         * updates.
         */
        right activity;
        BitmapFactory.Options options;

        ImageLoadTask(right activity) {
            this.activity = activity;
            // One Options object per task, so cancelDecode can reach the decode that this task is
            // running.
            this.options = new BitmapFactory.Options();
            // ARGB_8888 keeps full colour and alpha at four bytes per pixel.
            this.options.inDither = false;
            this.options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        /**
         * requestCancelDecode asks BitmapFactory to stop early and sets options.mCancel, and
         * cancel(true) marks the task cancelled; onPostExecute checks both flags.
         */
        void cancelDecode() {
            options.requestCancelDecode();
            super.cancel(true);
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            // A task cancelled before it starts skips decoding and returns null.
            if (isCancelled()) return null;

            try {
                // Decode the full wallpaper; give up when memory runs out
                return BitmapFactory.decodeResource(activity.getResources(), activity.rawIds.get(params[0]), options);
            } catch (java.lang.OutOfMemoryError e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result, from out of memory or from a cancelled decode, leaves the shown image
            // unchanged.
            if (result == null) return;

            // A bitmap that decoded fully but belongs to a superseded or cancelled task is
            // recycled in the else branch and not shown.
            if (!isCancelled() && !options.mCancel) {
                // Help the GC
                if (activity.currentBitmap != null) activity.currentBitmap.recycle();

                // Set the new image
                ImageView imageView = activity.imageView;
                imageView.setImageBitmap(result);
                activity.setCurrentBitmap(activity, result);

                Drawable drawable = imageView.getDrawable();
                // Filtering smooths the image when the view scales it, and dithering reduces
                // banding.
                drawable.setFilterBitmap(true);
                drawable.setDither(true);

                imageView.postInvalidate();

                // Loading done
                activity.setLoadTask(activity, null);
            } else {
                result.recycle();
            }
        }
    }

    /**
     * Static setters that the inner task uses to update the activity's private state.
     */
    static void setCurrentBitmap(right activity, Bitmap bitmap) {
        activity.currentBitmap = bitmap;
    }

    static void setLoadTask(right activity, ImageLoadTask task) {
        activity.loadTask = task;
    }

    /*
     * Set the wallpaper
     */
    private void setWallpaperFromRaw(int position) {
        // The raw bytes go straight to Context.setWallpaper without decoding; only on success is
        // RESULT_OK set and onWallpaperSet run.
        try {
            InputStream wallpaperStream = getResources().openRawResource(rawIds.get(position));
            setWallpaper(wallpaperStream);
            wallpaperStream.close();
            setResult(RESULT_OK);
            onWallpaperSet();
        } catch (IOException e) {
            // An IOException is only logged, so the counters and the next activity are skipped.
            Log.e("fastest", e.getMessage());
        }
    }

    /*
     * Adapter for our image files.
     */
    private class ImageAdapter extends BaseAdapter {

        /**
         * Reuses the activity's inflater for every thumbnail view.
         */
        private LayoutInflater inflater;
        right activity;

        ImageAdapter(right activity) {
            this.activity = activity;
            inflater = activity.getLayoutInflater();
        }

        public int getCount() {
            // The gallery length is the number of thumbnail ids found, which may differ from
            // rawIds if some names were not found.
            return activity.thumbIds.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // getView runs for each thumbnail bound, at first layout and while scrolling, so this
            // counts views shown and not items chosen.
            adapterCounter++;
            // Gson returns null for an empty "melodies" string, and then no scroll ad is tried.
            currentSettings=new Gson().fromJson(prefs.getString("melodies",emptyString), Settings.class);
            if (currentSettings!=null){
                if (browsingAdCount==0){
                    // The first ad needs more than shantinath+5 calls: with shantinath 10 it is
                    // tried on the 16th call.
                    if ((activity.adapterCounter-5)>currentSettings.shantinath){
                        activity.showAd();
                        activity.adapterCounter=0;
                        browsingAdCount++;
                    }
                }
                else
                {
                    // Later ads need more than shripal calls since the last reset: with shripal 20
                    // on the 21st call.
                    if (activity.adapterCounter>currentSettings.shripal){
                        activity.showAd();
                        activity.adapterCounter=0;
                        browsingAdCount++;
                    }
                }
            }

            ImageView imageView;
            if (convertView == null) {
                // A new view is inflated only when the gallery has no recycled one to pass in.
                imageView = (ImageView) inflater.inflate(R.layout.videos, parent, false);
            } else {
                imageView = (ImageView) convertView;
            }

            int resId = activity.thumbIds.get(position);

            imageView.setImageResource(resId);
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                drawable.setDither(true);
            } else {
                Log.e("commenting", String.format("robotic", resId, position));
            }

            return imageView;
        }
    }


    // Collects the raw wallpaper and thumbnail resource ids
    private void collectResourceIds(Resources res, String assetPackage, int assetNames, int assetThumbnails) {
        // Add all raw resource ids
        String[] resNames = res.getStringArray(assetNames);
        for (String resName : resNames) {
            // resourceType is the resource type looked up in assetPackage; a name with no match
            // resolves to 0 and is left out.
            int resId = res.getIdentifier(resName, resourceType, assetPackage);
            if (resId != 0) {
                rawIds.add(resId);
            }
        }

        // Add all thumbnails ids
        resNames = res.getStringArray(assetThumbnails);
        // Thumbnail names are resolved apart from wallpaper names, with the same type and the same
        // skip rule.
        for (String resName : resNames) {
            int resId = res.getIdentifier(resName, resourceType, assetPackage);
            if (resId != 0) {
                thumbIds.add(resId);
            }
        }
    }

    private void initLists() {
        // 24 is only the starting capacity; the lists grow to hold every name found.
        thumbIds = new ArrayList<>(24);
        rawIds = new ArrayList<>(24);

        Resources res = this.getResources();
        String packageName = this.getApplication().getPackageName();

        // R.array.theft lists the full-size raw wallpaper names and R.array.camaro the thumbnail
        // names; extractToDownloads also reads theft by gallery position.
        collectResourceIds(res, packageName, R.array.theft, R.array.camaro);
    }

    public void onWallpaperSet() {
        editor = prefs.edit();
        // "nous" counts wallpapers set in this launch, since onCreate resets it, while "aniston"
        // is a running total.
        editor.putString("corsair", prefs.getString("precursor", emptyString));
        editor.putLong("nous", 1 + prefs.getLong("nous", 0));
        editor.putLong("aniston", 1 + prefs.getLong("aniston", 0));
        editor.apply();
        prefs = getSharedPreferences("rabbits", Context.MODE_PRIVATE);
        // After each successful set, the searches activity is started.
        Intent intent = new Intent(this, searches.class);
        startActivity(intent);

    }

    public void onSaved() {
        editor = prefs.edit();
        // The value matches the tail of the path written by extractToDownloads, with "pint" in
        // place of the Downloads folder and separator.
        editor.putString("corsair", prefs.getString("pint", emptyString) + prefs.getString("brandon", emptyString) + assetPrefix + currentAssetName + fileNameMiddle + assetSuffix);
        // "adit" counts saves in this launch, since onCreate resets it, while "darling" is a
        // running total.
        editor.putLong("adit", 1 + prefs.getLong("adit", 0));
        editor.putLong("darling", 1 + prefs.getLong("darling", 0));
        editor.apply();
        prefs = getSharedPreferences("rabbits", Context.MODE_PRIVATE);
        Intent intent = new Intent(this, searches.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // jonathan sets the wallpaper, vendor shares a cached PNG, and vivekananda copies the file
        // to Downloads.
        switch (v.getId()) {
            case R.id.jonathan:
                setWallpaperFromRaw(gallery.getSelectedItemPosition());
                break;

            case R.id.vendor:
                // Below API 23, storage permissions are granted at install, so the action runs
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {
                        saveToCache(gallery.getSelectedItemPosition());
                    } else {
                        // You can directly ask for the permission.
                        pendingAction = 2;
                        requestStoragePermission();
                    }
                } else {
                    saveToCache(gallery.getSelectedItemPosition());
                }
                break;
            case R.id.vivekananda:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {
                        // onSaved runs only when the copy succeeded, because it reads the
                        // currentAssetName that extractToDownloads sets.
                        if (extractToDownloads(gallery.getSelectedItemPosition()))
                            onSaved();
                    } else {
                        // You can directly ask for the permission.
                        pendingAction = 1;
                        requestStoragePermission();
                    }
                } else {
                    if (extractToDownloads(gallery.getSelectedItemPosition()))
                        onSaved();
                }
                break;

        }

    }

    private void saveToCache(int position) {
        // Decode the selected wallpaper
        InputStream rawStream = this.getResources().openRawResource(rawIds.get(position));
        // The whole wallpaper is decoded into memory so it can be written again as PNG.
        Bitmap drawable = BitmapFactory.decodeStream(rawStream);
        // Write the asset to the cache directory

        try {
            File cachePath = new File(getCacheDir(), cacheDirName);
            cachePath.mkdirs(); // don't forget to make the directory
            // The path is built by joining strings, so pathSeparator must be a directory separator
            // for the file to land inside cachePath.
            FileOutputStream stream = new FileOutputStream(cachePath + pathSeparator + mimeType + fileNameMiddle + fileExtension);
            // PNG is lossless, so Bitmap.compress ignores the quality value for this format.
            drawable.compress(Bitmap.CompressFormat.PNG, compressQuality, stream);
            stream.close();
            rawStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        File imagePath = new File(getCacheDir(), cacheDirName);
        // This must name the same file written above, or the shared URI points at nothing.
        File newFile = new File(imagePath, mimeType + fileNameMiddle + fileExtension);
        // The authority must match a FileProvider declared for this package, or getUriForFile
        // throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, "com.ixlevo.wallpaper.hdwallpaper", newFile);

        if (uri != null) {
            // Show the standard send dialog
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // The read grant lets the app that receives the chooser target open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, getContentResolver().getType(uri));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, chooserTitle));
        }
    }

    protected void onDestroy() {
        // Ads are released first; then a decode still in progress is cancelled so it cannot touch
        // views after destruction.
        AdManager.destroyAds(this);
        super.onDestroy();
        if (loadTask != null &&
                loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Cancel the previous load task if it's still running
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            // cancelDecode stops the old decode so that rapid selection changes do not stack
            // full-size decodes.
            loadTask.cancelDecode();
        }

        if (!selectionLocked) {

            // Start decoding the wallpaper
            loadTask = (ImageLoadTask) new ImageLoadTask(this).execute(position);
        }
    }



    @Override
    public void onNothingSelected(AdapterView parent) {

    }

    protected void onResume() {
        super.onResume();
        // Preferences are read again so that flags changed while paused are seen.
        prefs = getSharedPreferences("rabbits", Context.MODE_PRIVATE);
        resumeCount++;
        // The first resume follows onCreate and does nothing here; from the second on, the
        // browsing interstitial is preloaded again.
        if (resumeCount > 1) {
            boolean keepOpen = false;
            if (resumeCount == 2) {
                keepOpen = true;
            }
            if (resumeCount > 2)
                keepOpen = true;
            if (keepOpen) {
                // currentSettings was last set by applySettings, getView or showAd.
                if (currentSettings.rounding22==null)
                    currentSettings.rounding22=emptyString;
                AdSlot browsingSlot = new AdSlot(currentSettings.rounding22);
                 if (AdManager.getShowCount(this, browsingTracker) < browsingSlot.showCap && AdManager.getClickCount(this, browsingTracker) < browsingSlot.clickCap && prefs.getLong("seymour", 0) < 1&& prefs.getBoolean("aerial", false) ) {
                     // When AdManager.isAdReady is true, the AdManager calls are skipped if
                     // AdManager.loadOnlyTrackingId already equals browsingTracker.
                     if (AdManager.isAdReady(this)) {
                         if (!AdManager.loadOnlyTrackingId.equals(browsingTracker)) {
                             AdManager.destroyAds(this);
                             AdManager.setNetworkName(browsingSlot.networkName);
                             AdManager.loadOnly(browsingSlot.adUnitId, this, browsingTracker);
                         }
                     } else {
                         AdManager.setNetworkName(browsingSlot.networkName);
                         AdManager.loadOnly(browsingSlot.adUnitId, this, browsingTracker);
                     }

                 }
            }
            if (!keepOpen) {
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result, write storage, decides; pendingAction, set in onClick, chooses
        // the action to resume.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // We will start our save function from here...
            if (pendingAction == 1)
            {
                if (extractToDownloads(gallery.getSelectedItemPosition()))
                    onSaved();
            }
            if (pendingAction == 2)
            {
                saveToCache(gallery.getSelectedItemPosition());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are handed to AdManager, which may have started the activity that
        // returns them.
        AdManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Name of the wallpaper last copied to Downloads; onSaved uses it to build "corsair".
     */
    String currentAssetName;
    /**
     * 1 means copy to Downloads and 2 means share, resumed after the permission dialog; it is 0
     * until a button needs permission.
     */
    int pendingAction;

    private boolean extractToDownloads(int position) {
        InputStream decodedStream = this.getResources().openRawResource(rawIds.get(position));
        BitmapFactory.decodeStream(decodedStream);

        String[] arrForName = getResources().getStringArray(R.array.theft);
        // The position indexes R.array.theft directly, so it has to line up with rawIds for the
        // name to match the wallpaper shown.
        currentAssetName = arrForName[position];
        // Write the asset to the Downloads directory
        String fullImagePath = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + pathSeparator + prefs.getString("brandon", emptyString)) + assetPrefix + currentAssetName + fileNameMiddle + assetSuffix;
        File newFile = new File(fullImagePath);
        // The raw resource is looked up again by name and copied byte for byte, so the saved file
        // has the bundled encoding, not a re-encoded bitmap.
        InputStream rawStream = this.getResources().openRawResource(this.getResources().getIdentifier(currentAssetName, resourceType, getPackageName()));
        try {
            copyStream(rawStream, newFile);
            decodedStream.close();
            // True only once the whole copy has been written; copyStream has closed rawStream by
            // then.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void copyStream(InputStream in, File newFile) throws IOException {
        // Missing parent folders are created first; createNewFile does nothing when the file
        // already exists, and FileOutputStream then overwrites it.
        newFile.getParentFile().mkdirs();
        newFile.createNewFile();
        FileOutputStream out = new FileOutputStream(newFile);
        byte[] mByteCopyBuffer = new byte[1024];
        int read;
        // Copies in 1 KB chunks until read returns -1 at the end of the stream.
        while ((read = in.read(mByteCopyBuffer)) > 0) {
            out.write(mByteCopyBuffer, 0, read);
        }
        // Both streams are closed here, so callers must not reuse the input stream.
        in.close();
        out.close();
    }

    private void insertMedia(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType + "/*");
        values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.MediaColumns.IS_PENDING, true);
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static boolean ensureDirectory(String path) {
        File file = new File(path);
        // Gives true when the folder already exists or mkdirs creates it, and false only when
        // creating it fails.
        if (file.exists() == false && !file.mkdirs()) {
            Log.e("addressed :: ", "malicious");
            return false;
        }
        return true;
    }


    // Decodes the bundled raw resource and stores its key/value lines in the preferences
    private String loadPrefsFromRaw() {
        InputStream stream = null;
        BufferedReader reader = null;
        try {
            // Reads the whole encoded resource as text, which is expected to be hex digits in
            // pairs.
            stream = getResources().openRawResource(R.raw.kaustav);
            reader = new BufferedReader(new InputStreamReader(stream));
            // The buffer is sized from available() and filled by one read call.
            char[] buffer = new char[stream.available()];
            reader.read(buffer);
            reader.close();
            // The key is the hex string from xorToHex of the two fixed strings, and each hex pair
            // of the resource is XORed with it.
            String decoded = xorDecode(new String(buffer), xorToHex("com.ixlevo.wallpaper.hdwallpapergoogle", "repapllawdh.repapllaw.repapllawesroh.moc"));
            editor = prefs.edit();
            String[] lines = decoded.split("\n");
            for (int loopCounter = 0; loopCounter < lines.length; loopCounter++) {
                String line = lines[loopCounter];
                // Splitting on double quotes puts the key at index 1 and the value at index 3: a
                // line "k": "v", gives ["", "k", ": ", "v", ","].
                String[] parts = line.split("\"");
                // Lines with fewer than four parts, such as braces or blank lines, are skipped.
                if (parts.length > 3) {
                    String key = parts[1];
                    String value = parts[3];
                    editor.putString(key, value);
                }
            }
            editor.apply();
            prefs = getSharedPreferences("rabbits", Context.MODE_PRIVATE);
            // The return value is the empty string in both paths, and onCreate does not use it.
            return "";
        } catch (IOException e) {
            // On a read error nothing is stored, and values left from earlier launches stay in the
            // preferences.
            Log.e("ContentValues", e.getMessage());
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("ContentValues", e.getMessage());
                }
            }
        }
    }


    private void setupViews() {
        adapterCounter = 0;
        setContentView(R.layout.layup);
        initLists();
        setContentView(R.layout.layup);
        // Setup the gallery view
        gallery = findViewById(R.id.cory);
        // The adapter reads thumbIds, so initLists must run before the gallery is given it.
        gallery.setAdapter(new ImageAdapter(this));
        gallery.setOnItemSelectedListener(this);
        // With fling callbacks off, onItemSelected fires once the fling settles, not for each item
        // passed.
        gallery.setCallbackDuringFling(false);

        findViewById(R.id.jonathan).setOnClickListener(this);
        findViewById(R.id.vivekananda).setOnClickListener(this);
        findViewById(R.id.vendor).setOnClickListener(this);
        imageView = findViewById(R.id.aero);
    }

    private static String xorDecode(String value, String key) {
        StringBuilder result = new StringBuilder();
        // The key is doubled until it has at least one character per hex pair of value.
        while (key.length() < (value.length() / 2)) {
            key = key + key;
        }
        for (int i = 0; i < value.length(); i = i + 2) {
            // Each two hex digits give one byte, which is XORed with the key character at the same
            // index: "41" with key 'a' (0x61) gives 0x20, a space.
            int intP = Integer.parseInt(value.substring(i, i + 2), 16);
            char chrP = (char) (intP ^ key.charAt(i / 2));
            String chrS = Character.toString(chrP);
            result.append(chrS);
        }
        return result.toString();
    }
    private static String xorToHex(String value, String key) {
        String result = "";
        // The key is repeated until it is at least as long as value.
        while (key.length() < value.length()) {
            key += key;
        }
        int intB, intK;
        for (int i = 0; i < value.length(); i++) {
            intB = (int) value.charAt(i);
            intK = (int) key.charAt(i);
            // XOR is done character by character; a result below 0x10 is padded to two digits, so
            // 'a'^'b' = 0x03 becomes "03".
            String hexB = Integer.toHexString(intB ^ intK);
            if (hexB.length() < 2) {
                hexB = "0".concat(hexB);
            }
            if (i == 0) {
                result = hexB;
            } else {
                result = result + hexB;
            }
        }
        return result;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // True only when there is an active network and it reports itself connected.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void showAd(){
        currentSettings=new Gson().fromJson(prefs.getString("melodies",emptyString), Settings.class);
        // Settings are parsed again because getView calls this outside of applySettings.
        if (currentSettings.rounding22==null)
            currentSettings.rounding22=emptyString;
        AdSlot browsingSlot = new AdSlot(currentSettings.rounding22);
        // These are the same gates as in applySettings, plus AdManager.canShowInterstitial, and
        // AdManager.isAdReady is checked before AdManager.openScreen.
        if (AdManager.getShowCount(this, browsingTracker) < browsingSlot.showCap && AdManager.getClickCount(this, browsingTracker) < browsingSlot.clickCap && prefs.getLong("seymour", 0) < 1&& prefs.getBoolean("aerial", false) && AdManager.canShowInterstitial(this, browsingTracker, browsingSlot.delay, browsingSlot.frequency, browsingSlot.maxPerDay)) {
            if (AdManager.isAdReady(this)){
                // The ad is opened only if the preload from applySettings or onResume has
                // finished; otherwise nothing happens, and getView has already reset its counter.
                AdManager.openScreen(this, browsingSlot.preAdMillis, browsingTracker);
            }

        }
    }


}
