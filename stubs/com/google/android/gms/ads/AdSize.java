// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdSize: a banner size; the stand-in
// banner never shows one.
package com.google.android.gms.ads;

public class AdSize {

    public static final int FULL_WIDTH = -1;

    /**
     * Ignores both sizes, unlike the real AdSize.
     */
    public AdSize(int width, int height) {
    }
}
