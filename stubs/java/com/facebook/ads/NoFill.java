package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** Part of the ads stand-in: reports "no fill" to a listener on the main thread, as a load would. */
final class NoFill {

    private NoFill() {
    }

    static void report(final Ad ad, final AdListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ad, AdError.NO_FILL);
            }
        });
    }
}
