/*
 * Stand-in for the ad service (Google Mobile Ads), which is not served at a version with
 * InterstitialAd. No ad ever loads, so no callback is ever made.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
