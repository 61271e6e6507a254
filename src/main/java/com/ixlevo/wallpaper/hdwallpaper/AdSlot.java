package com.ixlevo.wallpaper.hdwallpaper;

import java.util.Arrays;

/**
 * One ad slot's settings, read from a comma-separated string in this order: today's show cap,
 * today's click cap, delay, frequency, maxPerDay, network name, ad unit id (Unity's is
 * "gameId#placementId") and how long the pre-ad screen shows in milliseconds. Missing values
 * are zero or empty, so the empty string gives a slot that shows no ad.
 */
public class AdSlot {
    public long showCap;
    public long clickCap;
    public Long delay;
    public Long frequency;
    public Long maxPerDay;
    public String networkName;
    public String adUnitId;
    public long preAdMillis;

    public AdSlot(String settings) {
        String[] parts = Arrays.copyOf(settings.split(",", -1), 8);
        showCap = number(parts[0]);
        clickCap = number(parts[1]);
        delay = number(parts[2]);
        frequency = number(parts[3]);
        maxPerDay = number(parts[4]);
        networkName = text(parts[5]);
        adUnitId = text(parts[6]);
        preAdMillis = number(parts[7]);
    }

    private static String text(String part) {
        return part == null ? "" : part.trim();
    }

    private static long number(String part) {
        String value = text(part);
        return value.isEmpty() ? 0 : Long.parseLong(value);
    }
}
