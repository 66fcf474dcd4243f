/*
 * Controls one music track: play, stop, restart, looping and volume.
 */
package com.game.framework;

public interface Music {
    void play();

    void stop();

    void setLooping(boolean looping);

    void setVolume(float volume);

    void restart();
}
