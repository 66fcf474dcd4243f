package com.a.a.screens;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;

import com.game.framework.GameScreen;
import com.game.framework.Music;
import com.melvetia.realtalkingmonkey.PlayScreen;
import com.melvetia.realtalkingmonkey.TalkingBabyBoy;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.HashMap;
import java.util.Map;

/**
 * Test helper: launches TalkingBabyBoy as Android would, steps the current screen as the render
 * loop does (Robolectric gives the view no surface) and touches the game view in frame-buffer
 * pixels.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningApp {
    /**
     * One 60 Hz frame in seconds: the delta every step passes to update and present.
     */
    protected static final float FRAME = 1 / 60f;
    protected ActivityController<TalkingBabyBoy> controller;
    protected TalkingBabyBoy activity;

    @Before
    public void mediaService() {
        // The host's media service: every track opens as a 2 s clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @After
    public void stopRenderLoop() {
        // Only a launched activity has a game view; pausing it stops the render loop before the
        // next test.
        if (controller != null)
            ((RecorderActivity) activity).gameView.pause();
    }

    /** Launches the app and steps until the loading screen has handed over to the main menu. */
    protected TalkingBabyBoy launch() {
        controller = Robolectric.buildActivity(TalkingBabyBoy.class).setup();
        activity = controller.get();
        // Two frames let LoadingScreen hand over, so tests can tap main menu tiles at once.
        step(2);
        return activity;
    }

    protected GameScreen screen() {
        return activity.getCurrentScreen();
    }

    protected void step(int frames) {
        for (int i = 0; i < frames; i++) {
            // The current screen is read again for each call, because update may switch screens
            // and present must go to the new one.
            activity.getCurrentScreen().update(FRAME);
            activity.getCurrentScreen().present(FRAME);
            // Idling runs what screens posted to the main looper, such as runOnUiThread work and
            // dialogs.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** One touch on the game view at frame-buffer pixel (x, y); a MotionEvent action. */
    protected void touch(int action, int x, int y) {
        ScaledScreenRenderer renderer = (ScaledScreenRenderer) ((RecorderActivity) activity).screenRenderer;
        // Frame-buffer pixels become view pixels by dividing by the renderer's scale; +0.5 aims at
        // the pixel centre so scaling back truncates to x, y. With scaleX 2 and x 100: 50.25 view
        // px, and 50.25 × 2 = 100.5, which truncates to 100.
        MotionEvent event = MotionEvent.obtain(0, 0, action, (x + 0.5f) / renderer.scaleX, (y + 0.5f) / renderer.scaleY, 0);
        ((RecorderActivity) activity).gameView.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap: down and up at one point, then one frame. */
    protected void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        step(1);
    }

    /** From the main menu, the big tile and then mode select's play tile. */
    protected PlayScreen openPlayScreen() {
        tap(270, 270);
        tap(100, 200);
        return (PlayScreen) screen();
    }

    /** Lets time pass on Robolectric's clock, then steps one frame. */
    protected void pass(int seconds) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        step(1);
    }

    /** The player behind a loaded music track. */
    protected static MediaPlayer player(Music music) {
        return ((AssetMusic) music).player;
    }

    /** The text drawn in one frame, by its position "x,y" in the frame buffer. */
    protected Map<String, String> drawnText() {
        ShadowCanvas canvas = Shadow.extract(((AssetScreenLoader) activity.getScreenLoader()).canvas);
        // History is cleared first, so the map holds only the one frame stepped below.
        canvas.resetCanvasHistory();
        step(1);
        Map<String, String> texts = new HashMap<String, String>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            ShadowCanvas.TextHistoryEvent event = canvas.getDrawnTextEvent(i);
            // Positions are truncated to int; two texts at one position keep only the later one.
            texts.put((int) event.x + "," + (int) event.y, event.text);
        }
        return texts;
    }
}
