package com.android.internal.telephony;

/**
 * Compile-time stand-in for the hidden telephony interface: the SDK 35 one has no endCall(). At run
 * time the platform's own interface is loaded (see README).
 */
public interface ITelephony {
    boolean endCall();
}
