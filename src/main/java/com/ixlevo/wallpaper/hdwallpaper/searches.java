package com.ixlevo.wallpaper.hdwallpaper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shown after a wallpaper is set or saved: the message that right wrote under "corsair".
 */
public class searches extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setText(getSharedPreferences("rabbits", Context.MODE_PRIVATE).getString("corsair", ""));
        setContentView(message);
    }
}
