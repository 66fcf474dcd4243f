/*
 * Drives a skate run through the real app to check its rules: jump, duck, coin, boost, the pause
 * and menu buttons, music and saving the score. Obstacles are forced by swapping the screen's
 * Random for a fixed cycle. Timed states move only with Robolectric's clock, and a hit is detected
 * when the host's vibrator is running.
 */
package com.melvetia.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.a.a.screens.RunningApp;
import com.melvetia.realtalkingmonkey.Assets;
import com.melvetia.realtalkingmonkey.ModeSelectScreen;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Random;

/** The run's timers read System.nanoTime, which Robolectric's clock drives in these classes. */
@Config(instrumentedPackages = {"com.melvetia.game.MonkeyRunScreen", "com.melvetia.game.GameScene"})
public class MonkeyRunRulesTest extends RunningApp {
    // The values nextInt returns to choose an obstacle; the tests rely on 0 giving a spike, 1 an
    // eagle, 2 a coin and 3 a crab.
    private static final int SPIKE = 0, EAGLE = 1, COIN = 2, CRAB = 3;
    private MonkeyRunScreen run;

    // The sound flag is static, so it is reset to on before each launch. With soundOn false, the
    // tap at (86, 456) turns it off on the main menu.
    private void toDemo(boolean soundOn) {
        HighScores.soundEnabled = true;
        launch();
        if (!soundOn)
            tap(86, 456);
        tap(270, 270);
        tap(120, 490);
        step(1);
    }

    private void startRun() {
        toDemo(true);
        tap(240, 300);
        run = (MonkeyRunScreen) screen();
    }

    // nextInt ignores its bound and returns the given values in turn, wrapping: cycle(SPIKE, CRAB)
    // yields 0, 3, 0, 3 and so on.
    private static Random cycle(final int... types) {
        return new Random() {
            int next;

            @Override
            public int nextInt(int bound) {
                return types[next++ % types.length];
            }
        };
    }

    private void advance(float delta) {
        screen().update(delta);
        screen().present(delta);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Down, move and up at x 240. A move from y 600 to 500 is the upward swipe the tests use to
    // jump, and one from 400 to 500 the downward swipe to duck.
    private void swipe(int fromY, int toY) {
        touch(MotionEvent.ACTION_DOWN, 240, fromY);
        touch(MotionEvent.ACTION_MOVE, 240, toY);
        touch(MotionEvent.ACTION_UP, 240, toY);
    }

    private void jumpingFrame(float delta) {
        swipe(600, 500);
        advance(delta);
    }

    /** From now on every obstacle is of this type; two long frames carry off the one on screen. */
    private void obstacles(int type) {
        run.random = cycle(type);
        advance(10);
        advance(10);
    }

    /** One obstacle's pass, standing or jumping all the way: did the host vibrate for a hit? */
    private boolean hit(boolean jumping) {
        // The vibrator is cancelled first so only this pass counts. 300 frames of 1/60 s give the
        // obstacle five seconds of frame time to arrive and pass.
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.cancel();
        for (int frame = 0; frame < 300; frame++) {
            if (jumping)
                swipe(600, 500);
            advance(FRAME);
        }
        return shadowOf(vibrator).isVibrating();
    }

    /** Lets a running bonus or duck time out, then jumps into one coin. */
    private void collectCoin() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        obstacles(COIN);
        int before = MonkeyRunScreen.score;
        // The loop is capped at 300 frames, so a miss fails a later assertion instead of looping
        // forever.
        for (int frame = 0; frame < 300 && MonkeyRunScreen.score == before; frame++)
            jumpingFrame(FRAME);
    }

    private void die() {
        obstacles(SPIKE);
        for (int frame = 0; frame < 3000 && screen() == run; frame++)
            step(1);
        assertEquals(StartScreen.class, screen().getClass());
    }

    private String storedScore() throws Exception {
        return MonkeyRunScreen.decrypt(new BufferedReader(new InputStreamReader(
                RuntimeEnvironment.getApplication().openFileInput(".wisdomone"))).readLine());
    }

    @Test
    public void jumpClearsTheSpikeDuckClearsTheEagleAndTheJumpedCoinGivesTheBoost() {
        startRun();
        obstacles(SPIKE);
        // Standing into a spike hits, while jumping through the whole pass clears it.
        assertTrue(hit(false));
        obstacles(SPIKE);
        assertFalse(hit(true));

        obstacles(EAGLE);
        // The duck is started before the eagle passes. One clock second ends it, so the next eagle
        // hits.
        swipe(400, 500);
        assertFalse(hit(false));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        obstacles(EAGLE);
        assertTrue(hit(false));

        obstacles(COIN);
        hit(false);
        assertEquals(0, MonkeyRunScreen.score);
        collectCoin();
        assertEquals(5, MonkeyRunScreen.score);
        obstacles(SPIKE);
        // The coin alone does not shield. The tap at (240, 600) does, and five clock seconds end
        // the shield.
        assertTrue(hit(false));
        tap(240, 600);
        obstacles(SPIKE);
        assertFalse(hit(false));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        obstacles(SPIKE);
        assertTrue(hit(false));
    }

    @Test
    public void pauseAndResumeButtonsStopTheRunTheActivityPauseStopsTheMusicAndMenuLeaves() throws Exception {
        startRun();
        assertTrue(player(Assets.music).isPlaying());
        obstacles(SPIKE);
        // The pause button at (455, 200) keeps the spike from arriving, and the tile at (100, 300)
        // resumes the run so it hits again.
        tap(455, 200);
        assertFalse(hit(false));
        tap(100, 300);
        assertTrue(hit(false));

        controller.pause();
        assertFalse(player(Assets.music).isPlaying());
        controller.resume();
        assertTrue(player(Assets.music).isPlaying());

        tap(330, 290);
        assertEquals(ModeSelectScreen.class, screen().getClass());
        assertFalse(MonkeyRunScreen.running);
    }

    @Test
    public void withSoundToggledOffOnTheMainMenuTheRunPlaysNoMusic() throws Exception {
        toDemo(false);
        tap(240, 300);
        assertFalse(player(Assets.music).isPlaying());
    }

    @Test
    public void gameOverSavesTheScoreOnlyWhenItBeatsTheStoredOne() throws Exception {
        // The stored score of 7 is written with the game's own cipher. A first run of 5 from one
        // coin does not replace it, while a later 10 from two coins does.
        try (OutputStream out = RuntimeEnvironment.getApplication().openFileOutput(".wisdomone", 0)) {
            out.write(MonkeyRunScreen.encrypt("7").getBytes("UTF-8"));
        }
        startRun();
        collectCoin();
        die();
        assertEquals(5, MonkeyRunScreen.score);
        assertEquals("7", storedScore());

        tap(240, 300);
        run = (MonkeyRunScreen) screen();
        collectCoin();
        collectCoin();
        die();
        assertEquals("10", storedScore());
    }

    @Test
    public void scoresRoundTripThroughTheCipherAndBadInputFallsBack() {
        String stored = MonkeyRunScreen.encrypt("1234");
        // The stored form must not show the digits in the clear, and input that does not decrypt
        // yields the fallback text.
        assertFalse(stored.contains("1234"));
        assertEquals("1234", MonkeyRunScreen.decrypt(stored));
        assertEquals("Couldn't load highscore", MonkeyRunScreen.decrypt("not a score"));
        String key = MonkeyRunScreen.key;
        MonkeyRunScreen.key = "short";
        // The key is restored in finally, so a failure here does not leave other tests with the
        // short key.
        try {
            assertEquals("Couldn't load highscore", MonkeyRunScreen.encrypt("5"));
        } finally {
            MonkeyRunScreen.key = key;
        }
    }

    @Test
    public void theDemoAndTheHorseRunDrawAndPlayOnlyLoadedAssets() {
        toDemo(true);
        ((GameScene) screen()).random = cycle(SPIKE, EAGLE, COIN, CRAB);
        step(1200);
        ShadowSystemClock.advanceBy(Duration.ofMillis(3500));
        step(120);

        tap(240, 300);
        run = (MonkeyRunScreen) screen();
        run.random = cycle(SPIKE, CRAB);
        // 62 background loops, then 10 s: the next obstacle is the wide spike, and jumping into it
        // switches to the horse sprites.
        for (int frame = 0; frame < 130; frame++)
            jumpingFrame(2);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        // The loop stops at 600 frames, so the test fails rather than hangs if the switch to the
        // horse never happens.
        for (int frame = 0; frame < 600 && !MonkeyRunScreen.beginnerModeSpecialHit; frame++)
            jumpingFrame(FRAME);
        assertTrue(MonkeyRunScreen.beginnerModeSpecialHit);

        step(40);
        swipe(400, 500);
        step(5);
        collectCoin();
        step(40);
        tap(240, 600);
        tap(455, 200);
        assertEquals(run, screen());
    }
}
