package com.a.a.screens;

/**
 * What the screens ask of the activity that hosts them: the picked track, the voice take and the
 * interstitial ad.
 */
public interface ScreenHost {
    void openAudioBrowser();

    void startLoadingThread();

    void stopPlayback();

    void pauseTrack();

    void resumeTrack();

    /**
     * PlayScreen ignores any exception thrown from this or from startLoadingThread.
     */
    void startRecordingAsync();

    void discardRecording();

    void pausePlayer();

    void showInterstitialAd();
}
