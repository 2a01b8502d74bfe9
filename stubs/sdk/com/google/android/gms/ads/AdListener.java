package com.google.android.gms.ads;

/**
 * Stand-in for Google ads' listener.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
