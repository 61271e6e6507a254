package com.ixlevo.wallpaper.hdwallpaper;

/**
 * The remote settings: the share of launches with ads (editing), the thumbnail binds before
 * the first and between later browsing ads (shantinath, shripal), the title that turns error
 * reporting on (strippers) and the ad slots (roundingNN, each read by AdSlot).
 */
public class Settings {
    public long editing;
    public long tenacious;
    public long shantinath;
    public long shripal;
    public long scalable;
    public String swallow;
    public String naresh;
    public String rationale;
    public String strippers;
    public String rounding11;
    public String rounding12;
    public String rounding21;
    public String rounding22;
    public String rounding31;
    public String rounding32;
    public String rounding41;
    public String rounding42;

    public Settings() {
    }
}
