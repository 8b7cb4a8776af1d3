/*
 * Stand-in for the ad service (Google Mobile Ads): the banner size constant MApplication uses.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
