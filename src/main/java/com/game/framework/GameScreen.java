package com.game.framework;

/**
 * One screen of the game: the render loop calls update, then present, once a frame.
 */
public abstract class GameScreen {
    protected final ScreenOwner owner;

    public GameScreen(ScreenOwner owner) {
        this.owner = owner;
    }

    public abstract void update(float deltaTime);

    public abstract void present(float deltaTime);

    public abstract void pause();

    public abstract void resume();

    public abstract void dispose();
}
