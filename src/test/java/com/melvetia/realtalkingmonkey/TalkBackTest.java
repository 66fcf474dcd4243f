/*
 * Robolectric tests of the record-and-talk-back cycle on PlayScreen. After a spell of idle passes,
 * a step starts a take, written as a temp file under .recDir. When the shadow clock is moved ten
 * seconds on, the take is saved as .rec.3gp under recordRoot and played through DeferredSoundPool
 * while talking frames show. Touches can drop a take or stop the talk. Other tests reach the raw
 * PCM path through AudioRecord and AudioTrack. Recording work runs on new threads, so stepAndJoin
 * and join take a snapshot of the live threads before a step and join each new thread afterwards.
 * host reads the activity's private fields by reflection.
 */
package com.melvetia.realtalkingmonkey;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Environment;
import android.view.KeyEvent;

import com.a.a.screens.RecorderActivity;
import com.a.a.screens.RunningApp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * Robolectric instruments the app's own package, so its classes run under Robolectric's bytecode
 * handling.
 */
@Config(instrumentedPackages = "com.melvetia.realtalkingmonkey")
public class TalkBackTest extends RunningApp {
    PlayScreen play;
    /**
     * Folder where takes appear as files whose names start with "temp"; take() reads it.
     */
    File recDir;

    /**
     * Runs before each test, so every test starts on a fresh play screen with all permissions
     * granted.
     */
    @Before
    public void grantAndOpenPlayScreen() {
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(RECORD_AUDIO, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        launch();
        play = openPlayScreen();
        recDir = new File(activity.getExternalFilesDir(null), ".recDir");
    }

    @Test
    public void idleRecordsAndTheTimeoutPlaysTheTakeBackFastWhileTalking() throws Exception {
        DeferredSoundPool voice = playBack();
        String saved = host("recordRoot") + "/.rec.3gp";
        // The 4096 zero bytes written by playBack arrive unchanged in the saved file.
        assertEquals(4096, new File(saved).length());
        // The first playback the pool's shadow recorded for the saved path ran at rate 1.55.
        assertEquals(1.55f, shadowOf(voice).getPathPlaybacks(saved).get(0).rate, 0f);
        step(15);
        assertTrue(play.talkingFrames.contains(play.currentImage));
    }

    @Test
    public void aZoneTouchedDuringATakeDropsIt() throws Exception {
        startATake();
        File take = take();
        // A touch on the ball zone during a take deletes its temp file. After the timeout passes,
        // no voice player was ever made.
        tap(250, 450);
        assertFalse(take.exists());
        pass(11);
        stepAndJoin();
        assertNull(host("voicePlayer"));
    }

    @Test
    public void aZoneTouchedDuringTheTalkStopsIt() throws Exception {
        DeferredSoundPool voice = playBack();
        // The crying zone at (250,700) clears the pending talk playback.
        tap(250, 700);
        assertFalse(voice.playPending);
    }

    @Test
    public void twentySecondsAfterIdleBeganTheTalkStopsAndANewTakeStarts() throws Exception {
        DeferredSoundPool voice = playBack();
        // Seven passes into the talk it shows dancingFour. Three more stop it, and the next step
        // starts a new take.
        pass(7);
        assertSame(Assets.dancingFour, play.currentImage);
        pass(3);
        assertFalse(voice.playPending);
        stepAndJoin();
        assertTrue(take().exists());
    }

    @Test
    public void aTakeStartedWhileTheLastIsOpenRecordsRawPcmAndPlaysItAtTwiceItsRate() throws Exception {
        startATake();
        // Back closes the play screen while the take is still open, and the new screen starts its
        // take on top of it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        play = openPlayScreen();
        Set<Thread> before = threads();
        pass(7);
        step(1);
        // Raw recordings go to .tmonkeyspeech.pcm under the app's Android/data folder. The loop
        // waits at most 400 × 5 ms, about 2 s.
        File pcm = new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + activity.getPackageName() + "/.tmonkeyspeech.pcm");
        // past the recorder's 8 KB buffer, so the saved take has samples to play
        for (int i = 0; i < 400 && pcm.length() < 10000; i++)
            Thread.sleep(5);
        assertTrue(RecorderActivity.useRawRecording);
        // Ten seconds on the shadow clock time the take out at the next step.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        step(1);
        join(before);
        AudioTrack track = (AudioTrack) host("audioTrack");
        // Playback runs at double the recording's sample rate and must already be playing.
        assertEquals(2 * ((AudioRecord) host("audioRecord")).getSampleRate(), track.getSampleRate());
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());
    }

    @Test
    public void aTakeWithNoRoomForItsFileRecordsOnlyRawPcm() throws Exception {
        playBack();
        File root = new File((String) host("recordRoot"));
        File shared = new File(Environment.getExternalStorageDirectory(), ".recDir");
        // Each record folder is emptied, because a folder with files in it cannot be deleted. It
        // is then replaced with a plain file of the same name, so no folder can be made there.
        // mkdirs on the parent lets createNewFile succeed.
        for (File folder : new File[] {root, shared}) {
            if (folder.isDirectory())
                for (File file : folder.listFiles())
                    file.delete();
            folder.delete();
            folder.getParentFile().mkdirs();
            folder.createNewFile();
        }
        File pcm = new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + activity.getPackageName() + "/.tmonkeyspeech.pcm");
        // As in the talk-stop test, seven and then three passes end the talk, so the step below
        // starts a new take.
        pass(7);
        pass(3);
        Set<Thread> before = threads();
        step(1);
        // Waits up to about 2 s for the raw file to appear.
        for (int i = 0; i < 400 && !pcm.exists(); i++)
            Thread.sleep(5);
        RecorderActivity.recording = false;
        // Each thread started since the snapshot gets up to 2 s to finish.
        join(before);
        assertTrue(RecorderActivity.useRawRecording);
        // Recording counts as over once the threads are joined.
        assertFalse((Boolean) host("isRecordingActive"));
    }

    /**
     * Seven idle passes, then a step that starts the take and joins the threads it spawned.
     */
    private void startATake() throws InterruptedException {
        pass(7);
        stepAndJoin();
    }

    /**
     * The take file is filled with 4096 zero bytes in place of microphone input. The clock is then
     * moved on so the take is saved and handed to the voice player. Telling the pool's shadow that
     * the saved path loaded lets the deferred playback go ahead.
     */
    private DeferredSoundPool playBack() throws Exception {
        startATake();
        try (FileOutputStream microphone = new FileOutputStream(take())) {
            microphone.write(new byte[4096]);
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        stepAndJoin();
        DeferredSoundPool voice = (DeferredSoundPool) host("voicePlayer");
        shadowOf(voice).notifyPathLoaded(host("recordRoot") + "/.rec.3gp", true);
        return voice;
    }

    private File take() {
        // Returns the first "temp" file listFiles gives. With none present the index throws, and
        // the test fails there.
        return recDir.listFiles((dir, name) -> name.startsWith("temp"))[0];
    }

    /**
     * ReflectionHelpers reads the named field even when it is private.
     */
    private Object host(String field) {
        return ReflectionHelpers.getField(activity, field);
    }

    private Set<Thread> threads() {
        return new HashSet<Thread>(Thread.getAllStackTraces().keySet());
    }

    private void join(Set<Thread> before) throws InterruptedException {
        // A thread still running after its 2000 ms is left running, and the join moves on to the
        // next one.
        for (Thread thread : threads())
            if (!before.contains(thread))
                thread.join(2000);
    }

    private void stepAndJoin() throws InterruptedException {
        Set<Thread> before = threads();
        step(1);
        join(before);
    }
}
