/*
 * Plays one streamed track with a single MediaPlayer and a prepared flag that says whether start
 * may be called without preparing again. The constructor prepares synchronously, and stop and
 * natural completion both clear the flag. When the flag is clear, play prepares again before
 * starting, so restart is just stop followed by play.
 */
package com.a.a.screens;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.game.framework.Music;

import java.io.IOException;

/**
 * One MediaPlayer over an asset; stop keeps the player, so play or restart can start it again.
 */
public class AssetMusic implements Music, MediaPlayer.OnCompletionListener {
    final MediaPlayer player = new MediaPlayer();
    /**
     * Read and written only under the lock on this.
     */
    boolean prepared;

    public AssetMusic(AssetFileDescriptor descriptor) throws IOException {
        player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
        player.prepare();
        prepared = true;
        player.setOnCompletionListener(this);
    }

    @Override
    public void play() {
        // A track that is already playing is left alone, so repeated play calls do not restart it.
        if (player.isPlaying())
            return;
        try {
            synchronized (this) {
                if (!prepared)
                    player.prepare();
                prepared = true;
                player.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stop() {
        player.stop();
        synchronized (this) {
            prepared = false;
        }
    }

    @Override
    public void restart() {
        stop();
        play();
    }

    @Override
    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    @Override
    public void setVolume(float volume) {
        player.setVolume(volume, volume);
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        synchronized (this) {
            prepared = false;
        }
    }
}
