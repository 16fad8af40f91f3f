package com.google.android.gms.ads;

/** Stand-in for the AdMob ad size. */
public class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
