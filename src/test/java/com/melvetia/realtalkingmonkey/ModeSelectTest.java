/*
 * Tests the mode select screen reached from the main menu's big tile. It checks the coin count and
 * jumper score read from private files, the labels drawn for the four tiles, and where each tile
 * leads: the chat activity, the play screen, the skate loader that hands over to the demo, or the
 * jumper activity. The files are written with openFileOutput before the screen is opened, because
 * the screen reads them when it is entered. drawnText maps "x,y" positions to the text drawn
 * there.
 */
package com.melvetia.realtalkingmonkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.a.a.screens.RunningApp;
import com.badlogic.androidgames.jumperpro.SuperJumper;
import com.melvetia.game.HighScores;
import com.melvetia.game.GameScene;
import com.melvetia.game.MonkeyRunScreen;

import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.Map;

public class ModeSelectTest extends RunningApp {
    @Before
    public void noScores() {
        // The top scores are statics shared across tests, so they are zeroed to keep earlier tests
        // from leaking a score in.
        Arrays.fill(HighScores.topScores, 0);
    }

    private void openModeSelect() {
        tap(270, 270);
        assertEquals(ModeSelectScreen.class, screen().getClass());
    }

    private void write(String file, String text) throws Exception {
        // Mode 0 is MODE_PRIVATE, so each call replaces the whole file.
        OutputStream out = activity.openFileOutput(file, 0);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    @Test
    public void showsTheStoredCoinsAndJumperScoreUnderTheStringLabels() throws Exception {
        launch();
        // The coin count is stored in its encrypted form, so it is written through
        // MonkeyRunScreen.encrypt and should show on the screen as 37.
        write(".wisdomone", MonkeyRunScreen.encrypt("37"));
        HighScores.topScores[0] = 120;
        // Saving through HighScores means the screen shows 120 only if it loads the score from
        // storage.
        HighScores.saveScores(activity.getGameCursor());
        openModeSelect();

        Map<String, String> texts = drawnText();
        assertEquals("37", texts.get("158,520"));
        assertEquals("120", texts.get("388,510"));
        assertEquals(activity.getString(R.string.play), texts.get("57,160"));
        assertEquals(activity.getString(R.string.chat), texts.get("287,160"));
        assertEquals(activity.getString(R.string.skate), texts.get("45,420"));
        assertEquals(activity.getString(R.string.jump), texts.get("280,420"));
    }

    @Test
    public void missingOrUnreadableFilesShowZero() throws Exception {
        launch();
        openModeSelect();
        Map<String, String> texts = drawnText();
        assertEquals("0", texts.get("158,520"));
        assertEquals("0", texts.get("388,510"));

        // Back leaves mode select, so that opening it again re-reads the files just written.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        write(".wisdomone", "not a score\n");
        // The second line holds an encrypted value that is not a number. It must show as 0 like a
        // missing file, not fail.
        write(".anansemain", "true\n" + MonkeyRunScreen.encrypt("no number"));
        openModeSelect();
        texts = drawnText();
        assertEquals("0", texts.get("158,520"));
        assertEquals("0", texts.get("388,510"));
    }

    @Test
    public void chatStartsTheAssistantAndPlayOpensThePlayScreen() {
        launch();
        openModeSelect();
        shadowOf(activity).clearNextStartedActivities();
        // The chat tile starts the assistant in its own activity while the game stays on mode
        // select.
        tap(400, 230);
        assertEquals(PersonalAssistant.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ModeSelectScreen.class, screen().getClass());

        tap(120, 230);
        assertEquals(PlayScreen.class, screen().getClass());
        assertFalse(ModeSelectScreen.modeSelectActive);
    }

    @Test
    public void skateOpensTheSkateLoaderWhichHandsOverToTheDemo() {
        launch();
        openModeSelect();
        // skateRight is cleared so that seeing it set again proves the loader ran.
        Assets.skateRight = null;
        tap(120, 490);
        assertNotNull(Assets.skateRight);
        assertFalse(ModeSelectScreen.modeSelectActive);
        assertEquals(GameScene.class, screen().getClass());
    }

    @Test
    public void jumpStartsTheJumperAndFinishes() {
        launch();
        openModeSelect();
        shadowOf(activity).clearNextStartedActivities();
        tap(400, 490);
        // The jump tile starts the separate jumper activity and finishes this one.
        assertEquals(SuperJumper.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
