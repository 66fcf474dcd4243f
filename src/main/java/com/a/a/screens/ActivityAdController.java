/*
 * Serves the game's audio from the activity's assets. startLoad wraps a file in a SoundEffect, and
 * loadMusic opens the file's descriptor for an AssetMusic, which prepares its player at once.
 */
package com.a.a.screens;

import android.app.Activity;

import com.game.framework.AdController;
import com.game.framework.Music;
import com.melvetia.realtalkingmonkey.SoundEffect;

import java.io.IOException;

/**
 * The game's audio: sounds and music from the assets.
 */
public class ActivityAdController implements AdController {
    final Activity activity;

    public ActivityAdController(Activity activity) {
        this.activity = activity;
    }

    @Override
    public SoundEffect startLoad(String fileName) {
        return new SoundEffect(activity, fileName);
    }

    @Override
    public Music loadMusic(String fileName) {
        try {
            return new AssetMusic(activity.getAssets().openFd(fileName));
        } catch (IOException e) {
            // An absent or unreadable asset becomes an unchecked exception, so callers need no
            // catch.
            throw new RuntimeException("Couldn't load music '" + fileName + "'");
        }
    }
}
