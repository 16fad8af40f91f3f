package com.facebook.ads;

/** Stand-in for the Facebook Audience Network error: the only one reported is "no fill". */
public class AdError {

    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
