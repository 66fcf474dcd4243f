// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeContentAdView: the native
// ad view with the asset views of its kind.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeContentAdView extends NativeAdView {

    private View imageView, logoView, advertiserView;

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageView(View view) { imageView = view; }

    public View getImageView() { return imageView; }

    public void setLogoView(View view) { logoView = view; }

    public View getLogoView() { return logoView; }

    public void setAdvertiserView(View view) { advertiserView = view; }

    public View getAdvertiserView() { return advertiserView; }
}
