/*
 * Checks where the back key leads from each screen and what it clears. Each test launches through
 * RunningApp, moves between screens with taps at screen coordinates, and then sends back key
 * events to the activity, reading the current screen after each one. The screens' static flags are
 * read by the back handling and outlive each test, so all of them are cleared before every test.
 * Pressing back on the main menu keeps that screen and shows the exit dialog, whose three buttons
 * are each checked here.
 */
package com.melvetia.realtalkingmonkey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.a.a.screens.RunningApp;
import com.game.framework.Music;
import com.melvetia.game.GameScene;
import com.melvetia.game.MonkeyRunScreen;
import com.melvetia.game.StartScreen;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;


public class BackKeyTest extends RunningApp {
    @Before
    public void noFlags() {
        // The chained assignment sets all three flags to false in one statement.
        PlayScreen.playScreenActive = ModeSelectScreen.modeSelectActive = MonkeyRunScreen.running = false;
        StartScreen.awaitingTap = GameScene.idle = false;
    }

    /**
     * Only ACTION_DOWN is sent, and the switch must happen during that dispatch, because the
     * screen is read straight after it.
     */
    private void assertBackTo(Class<?> screen) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(screen, screen().getClass());
    }

    /**
     * The button is one of DialogInterface's BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL.
     * The title check confirms that the latest dialog is the exit one. Idling the main looper
     * after the click runs any work the click handler posted before the caller asserts on it.
     */
    private void answerExitDialog(int button) {
        assertBackTo(MainMenuScreen.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.exit_title), shadowOf(dialog).getTitle().toString());
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The skate tile opens a loader first, and one step lets it hand over to GameScene.
     */
    private void skate() {
        tap(120, 490);
        step(1);
        assertEquals(GameScene.class, screen().getClass());
    }

    @Test
    public void fromThePlayScreenBackStepsToModeSelectMenuAndTheExitDialogWhoseYesStopsTheMusic() throws Exception {
        launch();
        tap(270, 270);
        tap(120, 230);
        // From the play screen, back goes to mode select and clears playScreenActive. A second
        // back goes to the main menu.
        assertBackTo(ModeSelectScreen.class);
        assertFalse(PlayScreen.playScreenActive);
        assertBackTo(MainMenuScreen.class);

        answerExitDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        // After yes, all four shared music tracks must be in the STOPPED state, not just the track
        // that is playing.
        for (Music music : new Music[] {Assets.themeMusic, Assets.menuMusic, Assets.sceneMusic, Assets.extraMusic})
            assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player(music)).getState());
    }

    @Test
    public void exitDialogNoStaysAndTheThirdButtonOpensTheStudioPage() {
        launch();
        answerExitDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        // Clearing the queue makes getNextStartedActivity return the intent from the neutral
        // button and not the activity's own launch.
        shadowOf(activity).clearNextStartedActivities();
        answerExitDialog(DialogInterface.BUTTON_NEUTRAL);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://play.google.com/store/search?q=pub:Example Studio", link.getDataString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theDemoRunGameAndScoreScreenEachStepBackToModeSelect() {
        launch();
        tap(270, 270);
        skate();
        // The demo is tapped before back. Back still lands on mode select and leaves
        // GameScene.idle false.
        tap(20, 700);
        assertBackTo(ModeSelectScreen.class);
        assertFalse(GameScene.idle);

        skate();
        tap(270, 300);
        assertEquals(MonkeyRunScreen.class, screen().getClass());
        assertBackTo(ModeSelectScreen.class);
        assertFalse(MonkeyRunScreen.running);

        skate();
        tap(270, 300);
        // The random source is not pinned here, so the run gets up to 5000 frames to end by
        // itself.
        for (int i = 0; i < 5000 && !(screen() instanceof StartScreen); i++)
            step(1);
        assertEquals(StartScreen.class, screen().getClass());
        assertBackTo(ModeSelectScreen.class);
        assertFalse(StartScreen.awaitingTap);
    }

    @Test
    public void eachBackClearsOnlyTheFirstFlagInOnKeyDownsOrder() {
        launch();
        PlayScreen.playScreenActive = MonkeyRunScreen.running = StartScreen.awaitingTap = GameScene.idle = true;
        assertBackTo(ModeSelectScreen.class);
        assertFlags(false, true, true, true);
        assertBackTo(MainMenuScreen.class);
        assertFlags(false, true, true, true);
        assertBackTo(ModeSelectScreen.class);
        assertFlags(false, false, true, true);
        assertBackTo(MainMenuScreen.class);
        assertBackTo(ModeSelectScreen.class);
        assertFlags(false, false, false, true);
        assertBackTo(MainMenuScreen.class);
        assertBackTo(ModeSelectScreen.class);
        assertFlags(false, false, false, false);
    }

    /**
     * The values are listed in the same order in which back checks the flags, so each expected
     * array reads as that sequence.
     */
    private static void assertFlags(boolean... expected) {
        assertArrayEquals(expected, new boolean[] {PlayScreen.playScreenActive, MonkeyRunScreen.running,
                StartScreen.awaitingTap, GameScene.idle});
    }
}
