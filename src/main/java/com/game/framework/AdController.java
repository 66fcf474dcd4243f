package com.game.framework;

import com.melvetia.realtalkingmonkey.SoundEffect;

/**
 * The audio of the game: short sounds and streamed music, both from the assets.
 */
public interface AdController {
    SoundEffect startLoad(String fileName);

    /**
     * ActivityAdController throws unchecked when the music asset cannot be opened.
     */
    Music loadMusic(String fileName);
}
