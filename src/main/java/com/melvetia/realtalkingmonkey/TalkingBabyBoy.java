package com.melvetia.realtalkingmonkey;

import android.os.Bundle;

import com.a.a.screens.RecorderActivity;
import com.game.framework.GameScreen;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The launcher: the recorder host whose first screen loads the shared art and sounds.
 */
public class TalkingBabyBoy extends RecorderActivity {
    InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, as Android requires, so the recorder host is set up before
        // the ad is created.
        super.onCreate(savedInstanceState);

        // The interstitial is preloaded so that showInterstitialAd can show it at once, and a
        // fresh one is requested after each close.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        // The unit id is set before loadAd because a request cannot be made without it.
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    @Override
    public GameScreen getStartScreen() {
        // The first screen loads the shared art and sounds; every later screen expects them
        // loaded.
        return new LoadingScreen(this);
    }

    /**
     * Screens call this from the render thread; the ad is shown on the UI thread.
     */
    @Override
    public void showInterstitialAd() {
        runOnUiThread(new Runnable() {
            public void run() {
                interstitialAd.show();
            }
        });
    }
}
