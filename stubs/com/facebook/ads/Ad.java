/*
 * Stand-in for an Audience Network ad (see InterstitialAd).
 */
package com.facebook.ads;

public interface Ad {
}
