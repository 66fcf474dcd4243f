/*
 * Drives the skate mode end to end through RunningApp's launch, tap and step helpers: a tap on the
 * main menu's big tile and one on the skate tile bring up the demo scene, and a later tap starts a
 * run. The run's random source is replaced so every pick returns 0, making each run the same.
 * Frames are then stepped until the run hands over to the score screen, where vibration and the
 * cleared running flag are checked before a tap starts a new run.
 */
package com.melvetia.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import com.a.a.screens.RunningApp;

import org.junit.Test;

import java.util.Random;

public class SkateGameTest extends RunningApp {
    @Test
    public void skateTileRunsTheDemoThenARunThatEndsOnTheScoreScreen() {
        HighScores.soundEnabled = true;
        // These are statics that outlive each test, so they are set here rather than assumed.
        MonkeyRunScreen.running = false;
        launch();
        tap(270, 270);
        tap(120, 490);
        step(1);
        assertEquals(GameScene.class, screen().getClass());
        step(120);

        tap(240, 300);
        MonkeyRunScreen run = (MonkeyRunScreen) screen();
        assertTrue(MonkeyRunScreen.running);
        run.random = new Random() {
            @Override
            public int nextInt(int bound) {
                return 0;
            }
        };
        // The 3000-frame cap means a run that never ends fails at the next assert instead of
        // hanging the test.
        for (int frame = 0; screen() == run && frame < 3000; frame++)
            step(1);

        assertEquals(StartScreen.class, screen().getClass());
        assertFalse(MonkeyRunScreen.running);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        tap(240, 300);
        assertEquals(MonkeyRunScreen.class, screen().getClass());
    }
}
