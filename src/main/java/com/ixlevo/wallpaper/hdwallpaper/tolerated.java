package com.ixlevo.wallpaper.hdwallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * The pre-ad screen: shows the "stylesheet" text and, after "blogs" milliseconds, finishes with
 * RESULT_OK so that AdManager shows the pending ad. Left with Back, it gives RESULT_CANCELED.
 */
public class tolerated extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setText(getIntent().getStringExtra("stylesheet"));
        setContentView(message);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }, getIntent().getLongExtra("blogs", 0));
    }
}
