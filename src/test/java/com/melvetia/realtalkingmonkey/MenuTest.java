/*
 * Tests the main menu's tiles and idle animation. These are the sound tile and its saved flag, the
 * big tile leading to mode select, the link tiles that start VIEW intents, and the bobbing of the
 * hanging monkey. Each test launches through RunningApp and taps at screen coordinates. The sound
 * test also changes HighScores statics and relaunches, to check that pausing writes them out and a
 * new launch reads them back.
 */
package com.melvetia.realtalkingmonkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.a.a.screens.RunningApp;
import com.melvetia.game.HighScores;

import org.junit.Test;

import java.util.Arrays;

public class MenuTest extends RunningApp {
    private static final String STORE = "http://play.google.com/store/apps/details?id=";

    @Test
    public void soundTileFlipsTheFlagThatPausingSavesAndARelaunchLoadsWithTheJumperScore() {
        HighScores.soundEnabled = true;
        launch();
        tap(86, 456);
        assertFalse(HighScores.soundEnabled);
        HighScores.topScores[0] = 567;
        // Pausing the activity must save both the sound flag and the jumper's top score.
        controller.pause();

        // A fresh process: the statics are back at their first values.
        HighScores.soundEnabled = true;
        Arrays.fill(HighScores.topScores, 0);
        launch();
        assertFalse(HighScores.soundEnabled);
        tap(270, 270);
        // Back leaves mode select and the second tap opens it again. The loaded jumper score must
        // then be drawn at 388,510.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tap(270, 270);
        assertEquals("567", drawnText().get("388,510"));
        // Puts the shared top score back to 0 so later tests start clean.
        HighScores.topScores[0] = 0;
    }

    @Test
    public void theHangingMonkeyComesDownIntoItsBobAtSixtyFramesASecond() {
        launch();
        // 300 frames is five seconds at sixty frames a second. By then the offset must have
        // settled within the 19 to 31 band.
        step(300);
        float y = ((MainMenuScreen) screen()).bobOffset;
        assertTrue(y > 19 && y < 31);
    }

    @Test
    public void bigTileOpensModeSelect() {
        launch();
        tap(270, 270);
        assertEquals(ModeSelectScreen.class, screen().getClass());
        assertFalse(MainMenuScreen.mainMenuActive);
    }

    @Test
    public void promoSocialRateAndMoreTilesOpenTheirLinks() {
        launch();
        shadowOf(activity).clearNextStartedActivities();
        // The menu's variant decides which promotion two of the tiles link to. Variant 0 uses
        // other targets, and every other variant uses the parrot link.
        boolean first = ((MainMenuScreen) screen()).variant == 0;
        String parrot = STORE + "com.examplegames.talkingparrot";
        assertLink(77, 570, first ? STORE + "com.examplestudio.realtalkingcat" : parrot);
        assertLink(240, 570, STORE + "com.examplestudio.pianostackjump");
        assertLink(400, 570, STORE + "com.examplestudio.talkingsanta");
        assertLink(77, 720, first ? STORE + "com.examplestudio.realfluterecorder" : parrot);
        assertLink(240, 720, STORE + "com.examplestudio.realpianoteacher");
        assertLink(400, 720, STORE + "com.examplestudio.dancingtalkingelephants");
        assertLink(322, 440, "http://www.facebook.com/examplestudio");
        assertLink(440, 440, "http://twitter.com/examplestudio");
        assertLink(50, 255, "https://play.google.com/store/apps/details?id=com.examplestudio.realtalkingmonkey");
        assertLink(50, 355, "http://play.google.com/store/search?q=pub:Example Games");
        assertEquals(MainMenuScreen.class, screen().getClass());
    }

    private void assertLink(int x, int y, String url) {
        tap(x, y);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(url, started.getDataString());
        // The null check makes sure each tap starts exactly one activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
