/*
 * Tests music on the play screen. A tap starts the AudioBrowser activity, and the test builds that
 * activity by hand over a fake MediaStore provider with one row, clicks the row, and hands the
 * browser's result back to the main activity. The picked track then loops through MusicPlayer
 * while the play screen shows dancing frames, and another tap stops it. Other tests cover a
 * cancelled pick, an unopenable path and replaying a finished track. Storage permissions are
 * granted and the play screen is opened before every test.
 */
package com.melvetia.realtalkingmonkey;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import com.a.a.screens.RunningApp;
import com.game.framework.Sprite;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * Lists the app's own package for Robolectric to instrument.
 */
@Config(instrumentedPackages = "com.melvetia.realtalkingmonkey")
public class MusicTest extends RunningApp {
    /**
     * Static because Robolectric creates the Tracks provider itself, so the path can only reach
     * the provider this way.
     */
    static String track;
    PlayScreen play;

    @Before
    public void grantAndOpenPlayScreen() {
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        launch();
        play = openPlayScreen();
    }

    @Test
    public void theCloudsPickPlaysLoopingAndTheMonkeyDancesUntilTheNextZone() throws Exception {
        File song = new File(activity.getFilesDir(), "song.ogg");
        new FileOutputStream(song).close();
        track = song.getPath();
        // Registers Tracks under the MediaStore authority so that the browser's media queries
        // reach it.
        Robolectric.setupContentProvider(Tracks.class, MediaStore.AUTHORITY);

        tap(250, 170);
        Intent browse = shadowOf(activity).getNextStartedActivity();
        Activity browser = Robolectric.buildActivity(AudioBrowser.class, browse).setup().get();
        ((ListView) shadowOf(browser).getContentView()).performItemClick(null, 0, 0);
        // Hands the browser's result back to the main activity, standing in for the framework.
        shadowOf(activity).receiveResult(browse, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());

        MusicPlayer music = (MusicPlayer) ReflectionHelpers.getField(activity, "trackPlayer");
        // The private trackPlayer must be playing and set to loop.
        assertTrue(music.isPlaying() && music.player.isLooping());
        // The toast uses the title from the provider row.
        assertEquals(activity.getString(R.string.playing) + " Song", ShadowToast.getTextOfLatestToast());
        // The clock is moved seven seconds on before stepping. The sixty frames that follow must
        // show more than one sprite, all of them dancing frames.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(7));
        Set<Sprite> frames = new HashSet<Sprite>();
        for (int i = 0; i < 60; i++) {
            step(1);
            frames.add(play.currentImage);
        }
        assertTrue(frames.size() > 1 && play.dancingFrames.containsAll(frames));

        // Tapping this other zone stops the track.
        tap(250, 450);
        assertFalse(music.isPlaying());
    }

    @Test
    public void aCancelledOrUnopenablePickPlaysNothing() {
        tap(250, 170);
        Intent browse = shadowOf(activity).getNextStartedActivity();
        // A cancelled pick shows no toast at all.
        shadowOf(activity).receiveResult(browse, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getLatestToast());
        shadowOf(activity).receiveResult(browse, Activity.RESULT_OK,
                new Intent().putExtra("audioFilePath", "/nowhere/song.ogg"));
        assertEquals(activity.getString(R.string.cannot_play), ShadowToast.getTextOfLatestToast());
        assertNull(ReflectionHelpers.getField(activity, "trackPlayer"));
        assertFalse(PlayScreen.pendingSwitch);
    }

    @Test
    public void aTrackThatHasFinishedPlaysAgain() throws Exception {
        File song = new File(activity.getFilesDir(), "song.ogg");
        new FileOutputStream(song).close();
        MusicPlayer music = new MusicPlayer(new FileInputStream(song).getFD());
        // The empty file gives a clip that ends almost at once. Emulating invalid-state behaviour
        // makes the second play() follow real player state rules.
        shadowOf(music.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        music.play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(music.isPlaying());
        // Calling play() on a finished track must start it again.
        music.play();
        assertTrue(music.isPlaying());
    }

    /**
     * A content provider stub whose query ignores the uri, selection and order and always returns
     * one row. The three values fill the requested columns in order, and MatrixCursor rejects a
     * row whose length differs from the column count. Its other methods do nothing.
     */
    public static class Tracks extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(columns);
            rows.addRow(new Object[]{track, "Song", "2000"});
            return rows;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }
}
