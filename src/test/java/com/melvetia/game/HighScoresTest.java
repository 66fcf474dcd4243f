/*
 * Checks HighScores in two ways. The sound flag and the top five scores must survive a save from
 * the main menu and a read by the skate loader. addScore must insert in descending order while
 * keeping five.
 */
package com.melvetia.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import com.a.a.screens.RunningApp;

import org.junit.Before;
import org.junit.Test;

public class HighScoresTest extends RunningApp {
    @Before
    public void freshScores() {
        set(0, 0, 0, 0, 0);
        HighScores.soundEnabled = true;
    }

    /**
     * Overwrites the five stored scores in place; callers pass exactly five.
     */
    private static void set(int... scores) {
        System.arraycopy(scores, 0, HighScores.topScores, 0, 5);
    }

    @Test
    public void theMenuSavesTheFlagAndScoresAndTheSkateLoaderReadsThemBack() {
        launch();
        set(90, 70, 50, 30, 10);
        HighScores.soundEnabled = false;
        // Leaving the main menu saves. The values are then wiped, so only the skate loader's read
        // can bring them back.
        tap(270, 270);

        freshScores();
        tap(120, 490);

        assertFalse(HighScores.soundEnabled);
        assertArrayEquals(new int[] {90, 70, 50, 30, 10}, HighScores.topScores);
    }

    @Test
    public void addScoreKeepsTheTopFiveInDescendingOrder() {
        set(50, 30, 20, 10, 5);
        HighScores.addScore(25);
        assertArrayEquals(new int[] {50, 30, 25, 20, 10}, HighScores.topScores);
        // A tie at 30 goes in beside the existing 30 and pushes 10 out.
        HighScores.addScore(30);
        assertArrayEquals(new int[] {50, 30, 30, 25, 20}, HighScores.topScores);
        HighScores.addScore(20);
        assertArrayEquals(new int[] {50, 30, 30, 25, 20}, HighScores.topScores);
        HighScores.addScore(60);
        assertArrayEquals(new int[] {60, 50, 30, 30, 25}, HighScores.topScores);
    }
}
