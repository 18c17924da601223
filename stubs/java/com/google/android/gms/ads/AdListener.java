/*
 * Plain stand-in for the Google Mobile Ads listener, an ad service that can't be had here: since
 * no ad loads, none of these is ever called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
