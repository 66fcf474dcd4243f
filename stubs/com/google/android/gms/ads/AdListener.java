// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener: the callbacks the app
// overrides. The stand-in ads never call them, since no request is ever filled.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
