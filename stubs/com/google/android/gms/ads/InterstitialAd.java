// Stand-in for Google Mobile Ads' com.google.android.gms.ads.InterstitialAd: requests are taken
// and never filled, so showing it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * Never loads, unlike the real one.
     */
    public void loadAd(AdRequest request) {
    }

    public void show() {
    }
}
