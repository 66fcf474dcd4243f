package com.game.framework;

/**
 * The host that holds the current screen and hands every screen its input, graphics, files and
 * audio.
 */
public interface ScreenOwner {
    ScreenRenderer getScreenRenderer();

    ScreenLoader getScreenLoader();

    GameCursor getGameCursor();

    /**
     * Returns the AdController, which loads the short sounds and the music.
     */
    AdController getAudio();

    void setScreen(GameScreen screen);

    GameScreen getStartScreen();
}
