package com.ixlevo.wallpaper.hdwallpaper;

/**
 * The settings record kept in the database node and cached under "melodies": its revision
 * (ankle) and the settings themselves (amiya).
 */
public class SettingsRecord {
    public long ankle;
    public Settings amiya;

    public SettingsRecord() {
    }
}
