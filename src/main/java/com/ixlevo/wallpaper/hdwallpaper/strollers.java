package com.ixlevo.wallpaper.hdwallpaper;

/**
 * The settings record kept in the database node and cached under "melodies": its revision
 * (ankle) and the settings themselves (amiya).
 */
public class strollers {
    public long ankle;
    public kaunteya amiya;

    public strollers() {
    }
}
