/*
 * Stand-in for the ads SDK's listener (the SDK is not served here): told when a load fails.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * The SDK's listener also has load, open, click and close callbacks.
     */
    public void onAdFailedToLoad(int errorCode) {
    }
}
