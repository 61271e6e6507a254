package com.ixlevo.wallpaper.hdwallpaper;

import java.util.Arrays;

/**
 * One ad slot's settings, read from a comma-separated string in this order: today's show cap,
 * today's click cap, delay, frequency, maxPerDay, network name, ad unit id (Unity's is
 * "gameId#placementId") and how long the pre-ad screen shows in milliseconds. Missing values
 * are zero or empty, so the empty string gives a slot that shows no ad.
 */
public class dennis {
    public long norris;
    public long stove;
    public Long spiders;
    public Long nuevo;
    public Long cashmere;
    public String cucumber;
    public String dreaming;
    public long gartner;

    public dennis(String settings) {
        String[] parts = Arrays.copyOf(settings.split(",", -1), 8);
        norris = number(parts[0]);
        stove = number(parts[1]);
        spiders = number(parts[2]);
        nuevo = number(parts[3]);
        cashmere = number(parts[4]);
        cucumber = text(parts[5]);
        dreaming = text(parts[6]);
        gartner = number(parts[7]);
    }

    private static String text(String part) {
        return part == null ? "" : part.trim();
    }

    private static long number(String part) {
        String value = text(part);
        return value.isEmpty() ? 0 : Long.parseLong(value);
    }
}
