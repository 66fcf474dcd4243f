/*
 * Robolectric tests that drive PlayScreen with taps at fixed screen coordinates and check what
 * each touch zone starts. After a tap, a test can see which sound pool became
 * SoundEffect.currentPool, which mode flag PlayScreen set, and which frame it shows. step and pass
 * move the screen on between checks. launchPlayScreen grants every permission the app asks for
 * before launching, so no permission request or dialog comes between launch and the play screen.
 * play holds the screen under test, and a test takes the new one when the screen is opened again.
 */
package com.melvetia.realtalkingmonkey;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.a.a.screens.RunningApp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/**
 * Robolectric instruments the app's own package, so its classes run under Robolectric's bytecode
 * handling.
 */
@Config(instrumentedPackages = "com.melvetia.realtalkingmonkey")
public class PlayScreenTest extends RunningApp {
    PlayScreen play;

    @Test
    public void eachTouchZoneStartsWhatItsCodeSays() {
        launchPlayScreen();
        // The zone at (250,450) plays the ball sound but then shows crying frames, so each zone
        // gets a sound check and a separate frame or mode check.
        touchPlays(250, 450, Assets.playBall);
        assertTrue(play.cryingFrames.contains(play.currentImage));
        touchPlays(250, 700, Assets.crying);
        assertTrue(play.danceMode && play.dancingFrames.contains(play.currentImage));
        touchPlays(30, 400, Assets.cutAndRun);
        assertTrue(play.luckiestMode);
        touchPlays(350, 400, Assets.eating);
        assertTrue(play.altMode);
        // Play mode picks one of two laughs, so either pool passes.
        tap(250, 600);
        assertTrue(play.playMode && (SoundEffect.currentPool == Assets.laughOne.pool
                || SoundEffect.currentPool == Assets.laughTwo.pool));
        // The jump moves posY2 away from 175 within 30 steps.
        tap(380, 205);
        step(30);
        assertTrue(play.jumping && play.posY2 != 175);
        tap(250, 300);
        step(30);
        assertTrue(play.dropping && play.posY > 225);
        tap(440, 300);
        assertFalse(play.toggleOn);
        // getNextStartedActivity removes the intent it returns, so each check reads the activity
        // started by the tap just before it.
        tap(100, 250);
        assertEquals(PersonalAssistant.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(250, 170);
        assertEquals(AudioBrowser.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDressToggleIsSavedAndReadBackByTheNextPlayScreen() {
        launchPlayScreen();
        // (40,150) is the dress toggle; it writes isNaked to the default preferences at once.
        tap(40, 150);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isNaked", false));
        tap(250, 450);
        step(20);
        // With the toggle on, the crying zone shows the naked variant of the frame.
        assertSame(Assets.cryingOneNaked, play.currentImage);

        // Back leaves the play screen and the tap at (100,200) opens it again. screen() then
        // returns a new PlayScreen, which must read isNaked back from the preferences.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tap(100, 200);
        play = (PlayScreen) screen();
        step(30);
        assertTrue(play.nakedMode && play.dancingFrames.contains(Assets.dancingOneNaked));
    }

    @Test
    public void theDropFallsThenSnoresThenCries() {
        launchPlayScreen();
        step(30);
        // Before any drop, 30 steps of the swing take swingY past 220.
        assertTrue(play.swingY > 220);
        tap(250, 300);
        step(90);
        // After the drop's 90 steps the character sits at posX -300 and snores; five more passes
        // switch to crying and dance mode.
        assertEquals(-300, play.posX);
        assertSame(Assets.snoring.pool, SoundEffect.currentPool);
        pass(5);
        assertSame(Assets.crying.pool, SoundEffect.currentPool);
        assertTrue(play.danceMode);
    }

    @Test
    public void eachModeEndsOnItsOwnClock() {
        launchPlayScreen();
        tap(250, 450);
        pass(6);
        // busy is static, so it shows the ball mode still running after six passes; one more pass
        // ends it on talkingThree.
        assertTrue(PlayScreen.busy);
        pass(1);
        assertSame(Assets.talkingThree, play.currentImage);

        tap(380, 205);
        pass(8);
        assertSame(Assets.eating.pool, SoundEffect.currentPool);
        pass(4);
        // Twelve passes after the jump, busy and jumping are both clear and posX2 is back at 343.
        assertFalse(PlayScreen.busy || play.jumping);
        assertEquals(343, play.posX2);
    }

    private void launchPlayScreen() {
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(RECORD_AUDIO, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        launch();
        play = openPlayScreen();
    }

    /**
     * The sound is checked at once after the tap. The 30 steps that follow let the animation start
     * before the caller checks frames or modes.
     */
    private void touchPlays(int x, int y, SoundEffect clip) {
        tap(x, y);
        assertSame(clip.pool, SoundEffect.currentPool);
        step(30);
    }

}
