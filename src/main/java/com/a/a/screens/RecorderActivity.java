/*
 * Hosts the game screens in a full-screen activity and adds voice recording, playback, ads and
 * launch-time prompts around them. onCreate builds a fixed-size frame buffer plus the view,
 * loader, cursor and renderer that screens reach through the ScreenOwner getters, then lays an ad
 * container over the game view. Recording first tries MediaRecorder into a temporary compressed
 * file under recordRoot. If that cannot start, it sets useRawRecording and captures 16-bit mono
 * PCM into a hidden file instead, and saveRecording later chooses the playback path by that flag.
 * Static flags on this class and on the screen classes are shared with those screens and steer the
 * back key and music mode, while launch counters kept in default shared preferences decide when
 * rating and social prompts appear.
 */
package com.a.a.screens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.framework.AdController;
import com.game.framework.GameCursor;
import com.game.framework.GameScreen;
import com.game.framework.ScreenLoader;
import com.game.framework.ScreenOwner;
import com.game.framework.ScreenRenderer;
import com.norsadex.AlarmDatabase;
import com.norsadex.AlarmEntry;
import com.norsadex.AlarmManagerHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.melvetia.game.GameScene;
import com.melvetia.game.MonkeyRunScreen;
import com.melvetia.game.StartScreen;
import com.melvetia.realtalkingmonkey.Assets;
import com.melvetia.realtalkingmonkey.AudioBrowser;
import com.melvetia.realtalkingmonkey.DeferredSoundPool;
import com.melvetia.realtalkingmonkey.MainMenuScreen;
import com.melvetia.realtalkingmonkey.ModeSelectScreen;
import com.melvetia.realtalkingmonkey.MusicPlayer;
import com.melvetia.realtalkingmonkey.PlayScreen;
import com.melvetia.realtalkingmonkey.R;
import com.melvetia.realtalkingmonkey.TalkingBabyBoy;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses supply getStartScreen; everything else about hosting, recording and ads lives here.
 * The activity is both the screen owner handed to each GameScreen constructor and the hit listener
 * that vibrates the device.
 */
abstract public class RecorderActivity extends Activity implements ScreenHost, ScreenOwner, MonkeyRunScreen.HitListener {
    GameView gameView;
    ScreenLoader screenLoader;
    GameCursor gameCursor;
    ScreenRenderer screenRenderer;
    AdController adController;
    GameScreen currentScreen;
    View decorView;
    AudioTrack audioTrack;
    /**
     * Static so that screens and the capture thread see the same value; the raw PCM capture loop
     * keeps reading for as long as it stays true.
     */
    public static boolean recording;
    /**
     * Chooses the playback path after saving: true means the raw PCM file is played through
     * audioTrack, false means the compressed file is loaded into voicePlayer. startRecording
     * resets it to false each time it runs.
     */
    public static boolean useRawRecording;
    /**
     * Rates in Hz. Raw capture opens the microphone at highSampleRate, while playRecording plays
     * the samples at standardSampleRate; the other two rates are used only to size fallback
     * buffers.
     */
    int highSampleRate = 22050;
    int standardSampleRate = 44100;
    int lowSampleRate = 11025;
    int fallbackSampleRate = 16000;
    public static Resources resources;
    AudioRecord audioRecord;
    MusicPlayer trackPlayer;
    AdLoader adLoader;
    AdView adView;
    FrameLayout adContainer;
    /**
     * Steps through the ad fallback chain: native ads alternate while it counts from 0 to 4, the
     * banner takes over at 4, and the banner listener resets it to 0 after its own retry.
     */
    int adFailCount;
    String audioFilePath;
    String trackName = null;
    String trackDuration = null;

    MediaRecorder myRecorder;
    /**
     * Stays empty until initRecordDir fills it at the end of onCreate; startRecording may
     * overwrite it with the external storage root if a temporary file cannot be created there.
     */
    String recordRoot = "";
    /**
     * Shared by the temporary file and the saved file name, so the name built in saveRecording
     * matches the container format chosen in startRecording.
     */
    String recordExtension = ".3gp";
    String recordFileName = "";
    File recordDir;
    File tempFile;
    File savedFile;
    boolean isRecordingActive = false;

    DeferredSoundPool voicePlayer;

    /**
     * Mirrors the persisted launch counter read in checkRateDialog.
     */
    int rateCounter;

    /**
     * Path suffix appended to a storage root to form recordRoot. It must be set before
     * initRecordDir runs, because every branch there concatenates it.
     */
    String recordSubdir;

    @SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            // Must be called before setContentView; the exception is swallowed so a window that
            // rejects the feature still starts.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch(Exception e) {}

        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");

        // Kept in a static field so that dialogs and toasts built in listeners and on other
        // threads can read strings without a context.
        resources = this.getResources();
        recording = false;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // The game always draws into an 800 by 480 buffer, rotated to 480 by 800 in portrait. The
        // scale factors map touch coordinates from screen pixels into buffer pixels; for a 1080
        // pixel wide portrait display, scaleX is 480 / 1080, about 0.444.
        int frameBufferWidth = isLandscape ? 800 : 480;
        int frameBufferHeight = isLandscape ? 480 : 800;
        Bitmap frameBuffer = Bitmap.createBitmap(frameBufferWidth, frameBufferHeight, Bitmap.Config.RGB_565);


        float scaleX = (float) frameBufferWidth / getWindowManager().getDefaultDisplay().getWidth();
        float scaleY = (float) frameBufferHeight / getWindowManager().getDefaultDisplay().getHeight();

        // The view, loader and renderer all share the same frame buffer, so drawing and
        // presentation refer to one bitmap.
        gameView = new GameView(this, frameBuffer);

        screenLoader = new AssetScreenLoader(getAssets(), frameBuffer);
        gameCursor = new AssetGameCursor(getAssets(),this);
        adController = new ActivityAdController(this);

        screenRenderer = new ScaledScreenRenderer(this, gameView, scaleX, scaleY);

        // The start screen is created only after the loader, cursor and renderer exist, since a
        // screen may reach them through this owner while it is constructed.
        currentScreen = getStartScreen();

        RelativeLayout root = new RelativeLayout(this);
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        root.addView(gameView);

        // The ad container is added after the game view, so it is drawn on top of it, centred
        // within the root layout.
        adFailCount = 0;
        adContainer = new FrameLayout(getApplicationContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        adContainer.setLayoutParams(params);
        root.addView(adContainer);
        setContentView(root);

        // Starts with an app install native ad; failures walk the chain handled in the loader's
        // listener.
        loadNativeAd(true, false);

        // Asks for the microphone first; a grant of that request triggers a second storage request
        // in onRequestPermissionsResult, and the storage request here may overlap it.
        requestRecordPermission();
        requestStoragePermission();
        addEveningAlarm();
        installShortcutIfNeeded();

        checkRateDialog();

        // Low profile dims the system bars; the listener puts it back whenever the bars become
        // fully visible again, which is reported as visibility 0.
        if(Build.VERSION.SDK_INT >= 11) {
            decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if(visibility == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                }
            });
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        checkFacebookDialog();
        checkTwitterDialog();

        // From API 19 through 29 recordings go under the app's own folder in Android/data; from
        // API 30 initRecordDir places the same hidden folder under getExternalFilesDir, and below
        // 19 it sits at the storage root.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 30)
        {
            recordSubdir = "/Android/data/" + getPackageName() + "/.recDir/";
        }
        else
        {
            recordSubdir = "/.recDir/";
        }
        // Has to run last, after recordSubdir is chosen, because it builds recordRoot from it.
        initRecordDir();
    }

    /**
     * The preference defaults to true, so the shortcut is requested on the first launch and never
     * again once installShortcut has cleared it.
     */
    private void installShortcutIfNeeded() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RecorderActivity.this);
        boolean install = prefs.getBoolean("prefInstallShortcut",true);
        if(install) {
            installShortcut();
        }
    }

    /**
     * Sends the legacy launcher broadcast to add a home screen icon that opens TalkingBabyBoy. The
     * flag is cleared right after sending, whether or not any launcher acted on it.
     */
    public void installShortcut() {

        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        // Asks the launcher not to add a second icon when one with the same name already exists.
        shortcutIntent.putExtra("duplicate", false);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic_launcher));


        Intent intent = new Intent(getApplicationContext(), TalkingBabyBoy.class);

        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,intent);

        sendBroadcast(shortcutIntent);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("prefInstallShortcut", false);
        editor.commit();
    }

    @SuppressLint("NewApi")
	@Override
	public void onResume() {
        super.onResume();
        // Screen resumes before the view so that the render loop, once started, draws a screen
        // that is already active.
        currentScreen.resume();
        gameView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The view is paused before the screen so that no frame is drawn while the screen pauses;
        // raw playback is stopped as well.
        gameView.pause();
        currentScreen.pause();
        stopPlayback();

        // Disposal happens only when the activity is really closing, not on a plain pause such as
        // a dialog or another app in front.
        if(isFinishing())
            currentScreen.dispose();

        try {
            if(voicePlayer != null)
                voicePlayer.stopPlayback();

            // A playing user track is paused on every pause and also stopped when the activity is
            // finishing; errors from the player are ignored.
            if(trackPlayer != null && trackPlayer.isPlaying()) {
                trackPlayer.pause();
                if (isFinishing())
                    trackPlayer.stop();
            }
        } catch(Exception e) {

        }
    }

	@Override
	public ScreenRenderer getScreenRenderer() {
		return screenRenderer;
	}

    @Override
    public GameCursor getGameCursor() {
        return gameCursor;
    }

    @Override
    public ScreenLoader getScreenLoader() {
        return screenLoader;
    }

    /**
     * Despite its name, this getter hands back the ad controller built in onCreate.
     */
    @Override
    public AdController getAudio() {
        return adController;
    }

    /**
     * Switches screens in a fixed order: the old screen is paused and disposed before the new one
     * resumes. The update with a zero delta lets the new screen settle its state at once, before
     * any real frame time passes.
     */
    @Override
    public void setScreen(GameScreen screen) {
        if (screen == null)
            throw new IllegalArgumentException("Screen must not be null");
        currentScreen.pause();
        currentScreen.dispose();
        screen.resume();
        currentScreen = screen;
        screen.update(0.0F);

    }

    public GameScreen getCurrentScreen() {
        return currentScreen;
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is handled in priority order. The play screen goes back to mode select and clears
        // the pending switch and its own flag. Otherwise each flagged screen steps back one level
        // and its static flag is cleared. The exit dialog appears only when no flag is set. Back
        // is always consumed here.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(PlayScreen.playScreenActive)
            {
                stopPlayback();

                try {

                    File speech = null;
                    if(Build.VERSION.SDK_INT >= 19 ) {
                        // Deletes the raw PCM file left from the last capture, building the same
                        // path that startRecordingInternal and playRecording use for each API
                        // level.
                        speech = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName(), ".tmonkeyspeech.pcm");
                        speech.getParentFile().mkdirs();
                    }
                    else
                    {
                        speech = new File(Environment.getExternalStorageDirectory(), ".tmonkeyspeech.pcm");
                    }

                    if(speech != null && speech.exists()) {
                        speech.delete();
                    }
                } catch(Exception e) {

                }
                setScreen(new ModeSelectScreen(this));
                PlayScreen.pendingSwitch = false;
                PlayScreen.pendingMode = 0;
                recording = false;
                // Silences the speech music and clears the play screen's static flags so that
                // returning to mode select does not switch modes again.
                Assets.speechMusic.setVolume(0.0f);
                PlayScreen.playScreenActive = false;
                stopPlayback();
            } else if(ModeSelectScreen.modeSelectActive) {
                setScreen(new MainMenuScreen(this));
                ModeSelectScreen.modeSelectActive = false;
            } else if(MonkeyRunScreen.running) {
                setScreen(new ModeSelectScreen(this));
                MonkeyRunScreen.running = false;
            } else if(StartScreen.awaitingTap) {
                setScreen(new ModeSelectScreen(this));
                StartScreen.awaitingTap = false;
            } else if(GameScene.idle) {
                setScreen(new ModeSelectScreen(this));
                GameScene.idle = false;
            } else {
                showExitDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    /**
     * Opens the track picker only when both storage permissions are held on API 23 and later;
     * otherwise it requests them with code 12 and the user has to tap again after granting.
     */
    @Override
    public void openAudioBrowser() {
        if(Build.VERSION.SDK_INT >= 23 && ( checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
        } else {
            // Request code 1 is the one onActivityResult checks to start the chosen track.
            startActivityForResult(new Intent(this, AudioBrowser.class), 1);
        }
    }

    /**
     * Saving runs on a new thread, so the stop, rename and reload in saveRecording happen off the
     * UI thread.
     */
    @Override
    public void startLoadingThread() {
        try {
            Thread t = new Thread(new Runnable() {
                public void run() {
                    saveRecording(RecorderActivity.this);
                }
            });
            t.start();
        } catch(Exception e) {

        }
    }

    /**
     * Reads the whole raw PCM file into memory and streams it to a fresh AudioTrack at
     * standardSampleRate. Samples are captured at 22050 Hz and played at 44100 Hz, so playback
     * runs twice as fast and an octave higher.
     */
    public void playRecording() {
        File speech = null;
        try {
            if(Build.VERSION.SDK_INT >= 19 ) {
                speech = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName(), ".tmonkeyspeech.pcm");
                speech.getParentFile().mkdirs();
            }
            else
            {
                speech = new File(Environment.getExternalStorageDirectory(), ".tmonkeyspeech.pcm");
            }

            // Each sample is two bytes, so a 44100 byte file gives 22050 shorts. The index check
            // in the loop stops at that count even if the stream reports more bytes.
            int size = (int) (speech.length() / 2);

            short[] audioData = new short[size];

            try {

                InputStream is = new FileInputStream(speech);

                BufferedInputStream bis = new BufferedInputStream(is);
                DataInputStream dis = new DataInputStream(bis);

                int i = 0;

                // readShort reads big-endian, matching the writeShort calls used when capturing,
                // so samples come back with their original values.
                while (dis.available() > 0) {
                    try {
                        audioData[i] = dis.readShort();
                        i++;
                    } catch(IndexOutOfBoundsException ie) {
                        break;
                    }

                }

                dis.close();

                // Releases any previous track before replacing it, so that repeated playback does
                // not keep old native players alive.
                if (audioTrack != null) {
                    audioTrack.release();
                }

                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, standardSampleRate,
                        AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, audioData.length,
                        AudioTrack.MODE_STREAM);

                try {
                    // Playback is started before writing; in stream mode the write blocks until
                    // all samples are queued, so this method returns only near the end of the
                    // clip.
                    audioTrack.play();
                } catch(IllegalStateException e) {

                }

                audioTrack.write(audioData, 0, audioData.length);
            } catch (IOException e) {
            }


        } catch(Exception e) {

        }
    }

    /**
     * Does nothing unless the last recording used the raw path, since only that path plays through
     * audioTrack. Flush drops queued samples before stop, so playback ends at once.
     */
    @Override
    public void stopPlayback() {

        if(!useRawRecording) {
            return;
        }

        try {
            if (audioTrack != null) {
                audioTrack.flush();
                audioTrack.stop();
                audioTrack.release();
            }
        } catch(IllegalStateException e) {

        }
    }

    /**
     * Pauses the user's chosen track if one is playing, and stops it outright when the activity is
     * finishing.
     */
    @Override
    public  void pauseTrack()
    {
        try {
            if (trackPlayer != null && trackPlayer.isPlaying()) {
                trackPlayer.pause();

                if (isFinishing())
                    trackPlayer.stop();
            }
        } catch(Exception e) {

        }
    }

    /**
     * Restarts the chosen track only when one exists and is not already playing.
     */
    @Override
    public void resumeTrack()
    {
        try {
            if (trackPlayer != null && !trackPlayer.isPlaying()) {
                trackPlayer.play();
            }
        } catch(Exception e) {

        }
    }

    /**
     * Starts recording on a new background thread so the capture setup, and for raw capture the
     * blocking read loop, stay off the UI thread.
     */
    @Override
    public void startRecordingAsync() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                startRecording();
            }
        });
        t.start();
    }

    /**
     * Raw fallback capture: reads 16-bit mono samples from the microphone and appends each one to
     * the hidden PCM file until the static recording flag is cleared. Without microphone or
     * storage permission it only requests them and returns, leaving nothing recorded.
     */
    private void startRecordingInternal() {
        try {
            if(Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 13);
                return;
            }

            if(Build.VERSION.SDK_INT >= 23 && ( checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
                return;
            }
            // The flag is set before the file opens so that the loop below runs as soon as capture
            // starts.
            recording = true;
            File speech = null;
            if(Build.VERSION.SDK_INT >= 19 ) {
                speech = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName(), ".tmonkeyspeech.pcm");
                speech.getParentFile().mkdirs();
            }
            else
            {
                speech = new File(Environment.getExternalStorageDirectory(), ".tmonkeyspeech.pcm");
            }
            try {
                speech.createNewFile();

                OutputStream os = new FileOutputStream(speech);
                BufferedOutputStream bos = new BufferedOutputStream(os);
                DataOutputStream dos = new DataOutputStream(bos);

                // getMinBufferSize returns bytes, and that number is used both as the array length
                // in shorts and as the read size.
                int bufferSize = AudioRecord.getMinBufferSize(highSampleRate,
                        AudioFormat.CHANNEL_CONFIGURATION_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);

                short[] audioData = new short[bufferSize];

                // Frees a recorder left from an earlier capture before a new one is opened.
                if (audioRecord != null) {
                    audioRecord.release();
                }

                // If opening the microphone throws, the construction is retried with buffer sizes
                // computed for the other rates, in the order 11025, 16000 and 44100 Hz, stopping
                // at the first that succeeds.
                try {
                    audioRecord = new AudioRecord( MediaRecorder.AudioSource.MIC,
                            highSampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                } catch(Exception e) {
                    // retry with the minimum buffer sizes of the other sample rates
                    boolean created = false;
                    try {
                        bufferSize = AudioRecord.getMinBufferSize(lowSampleRate,
                                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                                AudioFormat.ENCODING_PCM_16BIT);
                        audioRecord = new AudioRecord( MediaRecorder.AudioSource.MIC,
                                highSampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                        created = true;
                    } catch(Exception e1) {
                    }

                    if (!created) {
                        try {
                            bufferSize = AudioRecord.getMinBufferSize(fallbackSampleRate,
                                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
                                    AudioFormat.ENCODING_PCM_16BIT);
                            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                                    highSampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                            created = true;
                        } catch(Exception e2) {
                        }
                    }

                    if (!created) {
                        try {
                            bufferSize = AudioRecord.getMinBufferSize(standardSampleRate,
                                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
                                    AudioFormat.ENCODING_PCM_16BIT);
                            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                                    highSampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                        } catch(Exception e3) {
                        }
                    }
                }

                // A recorder that failed to initialise throws here; the exception is ignored and
                // the loop below runs regardless.
                try {
                    audioRecord.startRecording();
                } catch (IllegalStateException e) {

                }

                // Blocks on each read and writes exactly as many samples as were returned. The
                // loop ends only when another part of the program sets recording to false, as the
                // back key handler does.
                while (recording) {

                    int bufferReadResult = audioRecord.read(audioData, 0,
                            bufferSize);
                    for (int i = 0; i < bufferReadResult; i++) {
                        dos.writeShort(audioData[i]);
                    }
                }

                // Stopping and releasing the recorder and closing the stream flush the buffered
                // samples to disk so playRecording can read the full file.
                audioRecord.stop();
                audioRecord.release();
                dos.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch(Exception e) {

        }
    }

    /**
     * Handles the result of the track picker started with request code 1; a cancelled pick leaves
     * the current track alone.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {

            if (resultCode == RESULT_OK) {

                // Each extra is read only if present, so a missing one keeps the value from an
                // earlier pick.
                if (data.hasExtra("audioFilePath")) {

                    audioFilePath = data.getExtras().getString("audioFilePath");

                }
                if (data.hasExtra("trackName")) {

                    trackName = data.getExtras().getString("trackName");

                }

                if (data.hasExtra("trackDuration")) {

                    trackDuration = data.getExtras().getString("trackDuration");

                }

                // The file is opened only to obtain a descriptor for the player, and the stream is
                // closed once the player has been built from it.
                try {
                    FileInputStream fin = new FileInputStream(new File(
                            audioFilePath));
                    FileDescriptor fd = fin.getFD();

                    // The looping track replaces trackPlayer, which is stopped if still playing,
                    // and the player keeps its own copy of the descriptor. The static PlayScreen
                    // flags then switch the play screen into music mode 1 with animation.
                    if (trackPlayer != null && trackPlayer.isPlaying())
                        trackPlayer.stop();
                    trackPlayer = new MusicPlayer(fd);
                    fin.close();
                    trackPlayer.play();

                    trackPlayer.setLooping(true);
                    PlayScreen.pendingSwitch = true;
                    PlayScreen.pendingMode = 1;
                    PlayScreen.musicEnabled = true;

                    PlayScreen.busy = true;

                    // The toast runs on the UI thread and names the track when the picker supplied
                    // a title.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (trackName != null) {
                                Toast.makeText(getApplicationContext(), resources.getString(R.string.playing) + " " + trackName, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), resources.getString(R.string.playing_track), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                } catch (IOException e) {
                    // A file that cannot be opened or played shows a long error toast and leaves
                    // the previous player untouched.
                    e.printStackTrace();
                    Toast.makeText(this.getBaseContext(),
                            resources.getString(R.string.cannot_play),
                            Toast.LENGTH_LONG).show();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Counts launches in a preference and shows the rating prompt once the count reaches 5 with a
     * network up. The count is not raised on the launch that shows the prompt, so dismissing it
     * without a button shows it again on the next connected launch.
     */
    private void checkRateDialog() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        rateCounter = prefs.getInt("prefRateCounter", 0);

        if(rateCounter >= 5 && isNetworkAvailable()) {
            showRateDialog();
        } else {
            SharedPreferences prefs1 = PreferenceManager.getDefaultSharedPreferences(this);
            // Each launch below the threshold adds one; from a fresh install, launches read 0 to 4
            // and the sixth launch reads 5 and prompts.
            prefs1.edit().putInt("prefRateCounter", ++rateCounter).commit();
        }
    }

    /**
     * Positive opens the store page and sets the counter to -80, so 85 more launches pass before
     * it reaches 5 again; negative resets it to 0, giving five quiet launches before the next
     * prompt.
     */
    private void showRateDialog() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(resources.getString(R.string.please_rate));
        dialog.setMessage(resources.getString(R.string.hello_rate));
        dialog.setPositiveButton(resources.getString(R.string.yes_why), new DialogInterface.OnClickListener() {
            @SuppressLint("NewApi")
			public void onClick(DialogInterface dialog,int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.talkingapp"));
                startActivity(intent);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RecorderActivity.this);
                prefs.edit().putInt("prefRateCounter", -80).commit();
            }
        });
        dialog.setNegativeButton(resources.getString(R.string.no_later), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RecorderActivity.this);
                prefs.edit().putInt("prefRateCounter", 0).commit();
            }
        });
        dialog.show();
    }

    /**
     * Checks for a connected network at the time of the call, so prompts are skipped offline
     * without losing the counter.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The positive button stops all four shared music tracks before finishing, because they are
     * held by Assets and would otherwise outlive the activity.
     */
    private void showExitDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(resources.getString(R.string.exit_title));
        dialog.setMessage(resources.getString(R.string.really_exit));
        dialog.setPositiveButton(resources.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @SuppressLint("NewApi")
			public void onClick(DialogInterface dialog,int which) {
                Assets.themeMusic.stop();
                Assets.menuMusic.stop();
                Assets.sceneMusic.stop();
                Assets.extraMusic.stop();
                finish();
            }
        });

        dialog.setNegativeButton(resources.getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });

        // The neutral button opens a store search for the publisher and leaves the app running.
        dialog.setNeutralButton(resources.getString(R.string.go_pro), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:Example Studio"));
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Called by the running game on a hit; the vibration lasts 150 ms.
     */
    @Override
    public void onHit() {
        Vibrator vibrator = (Vibrator) getSystemService(this.VIBRATOR_SERVICE);
        vibrator.vibrate(150);
    }

    int facebookLikeCounter;
    /**
     * Same launch counting scheme as the rating prompt, under its own preference key, with a
     * threshold of 6.
     */
    private void checkFacebookDialog() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        facebookLikeCounter = prefs.getInt("prefFBLikeCounter", 0);

        if(facebookLikeCounter >= 6 && isNetworkAvailable()) {
            showFacebookDialog();
        } else {
            SharedPreferences prefs1 = PreferenceManager.getDefaultSharedPreferences(this);
            prefs1.edit().putInt("prefFBLikeCounter", ++facebookLikeCounter).commit();
        }
    }

    /**
     * Agreeing opens the page and sets the counter to -100, so 106 launches pass before it can
     * reach 6; declining resets it to 0.
     */
    private void showFacebookDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Facebook like");
        dialog.setMessage("Like us on facebook");
        dialog.setIcon(R.drawable.fb);
        dialog.setPositiveButton(resources.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @SuppressLint("NewApi")
			public void onClick(DialogInterface dialog,int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/examplestudio"));
                startActivity(intent);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RecorderActivity.this);
                prefs.edit().putInt("prefFBLikeCounter", -100).commit();
            }
        });
        dialog.setNegativeButton(resources.getString(R.string.no_later), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RecorderActivity.this);
                prefs.edit().putInt("prefFBLikeCounter", 0).commit();
            }
        });
        dialog.show();
    }

    int twitterCounter;
    /**
     * Same launch counting scheme, with a threshold of 16 under its own preference key.
     */
    private void checkTwitterDialog() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        twitterCounter = prefs.getInt("prefTwitterCounter", 0);

        if(twitterCounter >= 16 && isNetworkAvailable()) {
            showTwitterDialog();
        } else {
            SharedPreferences prefs1 = PreferenceManager.getDefaultSharedPreferences(this);
            prefs1.edit().putInt("prefTwitterCounter", ++twitterCounter).commit();
        }
    }

    /**
     * Agreeing sets the counter to -85, so 101 launches pass before the next prompt; declining
     * resets it to 0, so the prompt returns after 16 more launches.
     */
    private void showTwitterDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Twitter");
        dialog.setMessage("Follow us on twitter");
        dialog.setIcon(R.drawable.t);
        dialog.setPositiveButton(resources.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @SuppressLint("NewApi")
			public void onClick(DialogInterface dialog,int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/examplestudio"));
                startActivity(intent);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RecorderActivity.this);
                prefs.edit().putInt("prefTwitterCounter", -85).commit();
            }
        });
        dialog.setNegativeButton(resources.getString(R.string.no_later), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RecorderActivity.this);
                prefs.edit().putInt("prefTwitterCounter", 0).commit();
            }
        });
        dialog.show();
    }

    /**
     * Requests both storage permissions together with code 12 when either one is missing on API 23
     * and later.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23 && (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
        }
    }

    /**
     * Requests the microphone with code 13, the code onRequestPermissionsResult treats as the
     * recording request.
     */
    private void requestRecordPermission() {
        if(Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 13);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // After a microphone grant the storage request follows, so the two prompts come one after
        // the other.
        if(requestCode == 13) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                boolean shouldNotify = true;
                if(Build.VERSION.SDK_INT >= 23) {
                    // The rationale check is true only after a denial without "don't ask again",
                    // so the explanation dialog is skipped once the user has blocked the prompt
                    // for good.
                    shouldNotify = shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO);
                }
                if(shouldNotify) {
                    showRecordPermissionDenied();
                }
            } else {

                requestStoragePermission();

            }

        } else if(requestCode == 12) {
            // Only the first result is checked, which for code 12 is the read permission.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                boolean shouldNotify = true;

                if(Build.VERSION.SDK_INT >= 23) {
                    shouldNotify = shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
                }

                if(shouldNotify) {
                    showStoragePermissionDenied();
                }
            }
        }
    }

    /**
     * Built on the UI thread because it can be reached from a permission callback; the retry
     * button repeats the microphone request and the other button just closes.
     */
    private void showRecordPermissionDenied() {
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder dialog = null;

                    // The custom dialog theme needs the two-argument builder, which exists from
                    // API 11.
                    if(Build.VERSION.SDK_INT >= 11) {
                        dialog = new AlertDialog.Builder(RecorderActivity.this, R.style.MyDialogTheme);
                    } else {
                        dialog = new AlertDialog.Builder(RecorderActivity.this);
                    }
                    dialog.setTitle(resources.getString(R.string.permission_denied));
                    dialog.setMessage(resources.getString(R.string.permission_rationale));
                    dialog.setPositiveButton(resources.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @SuppressLint("NewApi")
                        public void onClick(DialogInterface dialog, int which) {
                            requestRecordPermission();
                        }
                    });
                    dialog.setNegativeButton(resources.getString(R.string.am_sure), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    dialog.show();
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same dialog as the microphone one, with retry repeating the storage request instead.
     */
    private void showStoragePermissionDenied() {
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder dialog = null;

                    if(Build.VERSION.SDK_INT >= 11) {
                        dialog = new AlertDialog.Builder(RecorderActivity.this, R.style.MyDialogTheme);
                    } else {
                        dialog = new AlertDialog.Builder(RecorderActivity.this);
                    }
                    dialog.setTitle(resources.getString(R.string.permission_denied));
                    dialog.setMessage(resources.getString(R.string.permission_rationale));
                    dialog.setPositiveButton(resources.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @SuppressLint("NewApi")
                        public void onClick(DialogInterface dialog, int which) {
                            requestStoragePermission();
                        }
                    });
                    dialog.setNegativeButton(resources.getString(R.string.am_sure), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    dialog.show();
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes sure one enabled weekly entry named with the given marker exists in the alarm
     * database, and schedules it if it had to be added. Any failure is swallowed so startup
     * continues.
     */
    private void addEveningAlarm() {

        try {
            AlarmDatabase alarmDb = new AlarmDatabase(this);
            boolean alarmExists = false;

            List<AlarmEntry> alarms = alarmDb.getAllEntries();

            if (alarms != null) {
                for (AlarmEntry entry : alarms) {

                    // A name match anywhere in the string counts, but only when the entry is
                    // enabled; a disabled match leaves the flag false and a new entry is added.
                    if (entry.name.contains("Brief0432") && entry.enabled == true) {
                        alarmExists = true;
                    }
                }
            }
            if (!alarmExists) {
                AlarmEntry entry = new AlarmEntry();

                // Fires at 19:00 on day indices 0, 2, 3, 5 and 6 of the week and repeats weekly.
                entry.minute = 0;
                entry.hour = 19;


                entry.name = "EveningBrief0432";

                entry.weekly = true;

                entry.setDayEnabled(0, true);
                entry.setDayEnabled(1, false);
                entry.setDayEnabled(2, true);
                entry.setDayEnabled(3, true);
                entry.setDayEnabled(4, false);
                entry.setDayEnabled(5, true);
                entry.setDayEnabled(6, true);

                entry.enabled = true;

                // Existing alarms are cancelled before the insert and rescheduled after it, so the
                // new entry is included and none are scheduled twice.
                AlarmManagerHelper.cancelAlarms(this);

                alarmDb.insertEntry(entry);

                AlarmManagerHelper.scheduleAlarms(this);
            }
        } catch(Exception e) {

        }
    }

    /**
     * Preferred capture path: a MediaRecorder writing a temporary 3GP file in recordDir. When
     * permissions are missing it requests them and returns; when the recorder cannot be set up or
     * a capture is already active, it switches to raw capture.
     */
    public void startRecording() {

        // Cleared first so that a successful compressed capture is later loaded into voicePlayer
        // rather than played as raw PCM.
        useRawRecording = false;


        if(Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 13);
            return;
        }

        if(Build.VERSION.SDK_INT >= 23 && ( checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
            return;
        }

        recording = true;
        // The directory is created when missing; mkdirs also creates missing parents.
        recordDir = new File(recordRoot);
        if(!recordDir.exists())
        {
            if(Build.VERSION.SDK_INT >= 19) {
                recordDir.mkdirs();
            }
            else
            {
                recordDir.mkdir();
            }

        }

        if(!isRecordingActive) {
            myRecorder = new MediaRecorder();
            // MediaRecorder requires this order: source, then output format, then encoder and its
            // settings, then output file, and only then prepare and start.
            myRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            myRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recordExtension = ".3gp";
            // AAC is tried first; if the device rejects it, narrow-band AMR is used in the same
            // container.
            try {
                myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            } catch(Exception e) {
                try {
                    myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                } catch(IllegalStateException e2) {

                }
            }
            // If the 16 kHz setting throws, the same bit rate is set again with a 44.1 kHz
            // sampling rate.
            try {
                myRecorder.setAudioEncodingBitRate(320000);
                myRecorder.setAudioSamplingRate(16000);
            } catch(Exception e) {
                myRecorder.setAudioEncodingBitRate(320000);
                myRecorder.setAudioSamplingRate(44100);
            }

            // If the file cannot be made in recordRoot, recordRoot is reset to the external
            // storage root plus recordSubdir and the attempt is repeated there.
            try {
                tempFile = File.createTempFile("temp" , recordExtension, recordDir);
            }
            catch(IOException e)
            {
                recordRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + recordSubdir;
                recordDir = new File(recordRoot);
                if(!recordDir.exists())
                {
                    if(Build.VERSION.SDK_INT >= 19) {
                        recordDir.mkdirs();
                    }
                    else
                    {
                        recordDir.mkdir();
                    }
                }

                try {
                    tempFile = File.createTempFile("temp", recordExtension, recordDir);
                }
                catch(IOException e2)
                {
                    e2.printStackTrace();
                }
            }

            // A temporary file reported as created but not found on disk also triggers the storage
            // root retry; a failure there hands over to raw capture.
            if(tempFile != null && !tempFile.exists()) {
                recordRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + recordSubdir;
                recordDir = new File(recordRoot);
                if(!recordDir.exists())
                {
                    if(Build.VERSION.SDK_INT >= 19) {
                        recordDir.mkdirs();
                    }
                    else
                    {
                        recordDir.mkdir();
                    }
                }

                try {
                    tempFile = File.createTempFile("temp", recordExtension, recordDir);
                } catch (Exception e) {
                    e.printStackTrace();
                    useRawRecording = true;
                    startRecordingInternal();
                    return;
                }
            }

            // Without an output file nothing can be recorded, so this returns with no capture
            // running and no fallback.
            if(myRecorder == null || tempFile == null)
            {

                return;
            }
            myRecorder.setOutputFile(tempFile.getAbsolutePath());

            // isRecordingActive is set only after start succeeds, so saveRecording and
            // discardRecording touch the recorder only when it is really running.
            try {
                myRecorder.prepare();
                myRecorder.start();
                isRecordingActive = true;

            } catch (Exception e) {
                // The half-made output is deleted and the recorder released before falling back,
                // so saveRecording never picks up an empty file.
                try {
                    tempFile.delete();
                } catch(Exception e2) {

                }
                myRecorder.release();
                useRawRecording = true;
                startRecordingInternal();
            }
        } else {
            // A compressed capture is already running, so this request is served by the raw path
            // instead of opening a second MediaRecorder.
            useRawRecording = true;
            startRecordingInternal();
        }
    }

    /**
     * Loads the saved compressed recording into a new DeferredSoundPool and clears the pool's
     * static loadComplete flag right after the load is requested.
     */
    private void loadRecordedTrack() {
        voicePlayer = DeferredSoundPool.create(this);
        voicePlayer.loadSound(recordRoot+"/"+recordFileName);
        DeferredSoundPool.loadComplete = false;
    }

    /**
     * Ends the current capture and hands it to playback. For a compressed capture it stops and
     * releases the recorder, renames the temp file to the fixed hidden name in recordRoot, then
     * plays it by the path useRawRecording selects; without an active compressed capture it only
     * plays the raw file when that path is selected.
     */
    public void saveRecording(Context c) {
        if(isRecordingActive) {
            try {
                myRecorder.stop();
            } catch (IllegalStateException e) {

            }
            myRecorder.release();

            File rFile = new File(tempFile.getAbsolutePath());
            // The saved name is fixed, so each new recording replaces the previous one.
            recordFileName = ".rec" + recordExtension;
            savedFile = new File(recordRoot, recordFileName);
            try {
                rFile.renameTo(savedFile);     // rename recording
            }
            catch(Exception e) {
                try {
                    savedFile.delete();
                } catch(Exception e1) {

                }
                try {
                    rFile.delete();
                } catch(Exception e1) {

                }
            }

            try {
                // Integer division keeps files under 2048 bytes: 1500 bytes gives 1 and is
                // deleted, while 2048 bytes gives 2 and is kept.
                if (savedFile.length() / 1024 <= 1) {
                    savedFile.delete();
                }
            } catch(Exception e) {

            }

            isRecordingActive = false;
            if(useRawRecording)
                playRecording();
            else
                loadRecordedTrack();
        } else {
            if(useRawRecording) {
                playRecording();
            }
        }
    }

    /**
     * Throws away an active compressed capture: stops and releases the recorder and deletes its
     * temporary file without loading anything. Raw captures are not touched here.
     */
    @Override
    public void discardRecording() {
        try {
            if(isRecordingActive) {
                try {
                    myRecorder.stop();

                } catch (IllegalStateException e) {

                }

                myRecorder.release();

                File rFile = new File(tempFile.getAbsolutePath());
                if(rFile != null) {
                    rFile.delete();
                }
                isRecordingActive = false;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops playback of the compressed recording if a sound pool has been created.
     */
    @Override
    public void pausePlayer() {
        if(voicePlayer != null)
            voicePlayer.stopPlayback();
    }

    /**
     * Sets recordRoot. On API 30 and later it uses the app's external files folder; earlier it
     * prefers a removable volume found by getMountedStorages and otherwise falls back to the
     * primary external storage root.
     */
    private void initRecordDir()
    {
        try
        {
            // The folder is created under the app's external files directory before recordRoot is
            // built from that same directory.
            if(Build.VERSION.SDK_INT >= 30)
            {
                File recDir = new File(getExternalFilesDir(null), ".recDir/");
                if (!recDir.exists()) {
                    recDir.mkdirs();
                }
                recordRoot = getExternalFilesDir(null) + recordSubdir;
            }
            else
            {
                // All found mount points are joined into one string, so the chosen path is usable
                // as a single directory only when the set holds one entry.
                StringBuilder stringBuilder = new StringBuilder();
                for (String mounted : getMountedStorages()) {
                    stringBuilder.append(mounted);
                }
                String mounted = stringBuilder.toString();

                // An empty result, one without a slash, or one containing a bracket is rejected in
                // favour of the primary external storage root.
                if ("".equals(mounted) || mounted == null || !mounted.contains("/") || mounted.contains("]")) {
                    recordRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + recordSubdir;
                } else {
                    recordRoot = mounted + recordSubdir;
                }
            }
        }
        catch(Exception ex)
        {
            recordRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + recordSubdir;
        }
    }

    /**
     * Runs the shell mount command and returns the mount points of writable volumes managed by
     * vold with a common disk file system, leaving out app container mounts. A failure to run the
     * command leaves the text empty and yields an empty set.
     */
    public static HashSet<String> getMountedStorages() {
        HashSet<String> mounted = new HashSet<String>();
        String mount="";
        try {
            // The error stream is merged into the output, and the process is awaited before its
            // output is read.
            Process process = new ProcessBuilder().command("mount").redirectErrorStream(true).start();
            process.waitFor();
            InputStream is = process.getInputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = is.read(buffer)) != -1) {
                mount = mount + new String(buffer, 0, read);
            }
            is.close();
        } catch(Exception e) {
            e.printStackTrace();
        }

        String[] lines = mount.split("\n");
        for(String line: lines) {
            // A line qualifies when it mentions vold, one of the listed file system types and rw,
            // in that order and ignoring case, and does not mention asec.
            if(!line.toLowerCase(Locale.US).contains("asec") && line.matches("(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*")) {
                String[] pArray = line.split(" ");
                for(String p : pArray) {
                    // From each qualifying line, every space-separated token that starts with a
                    // slash and is not the vold device path is kept as a mount point.
                    if(p.startsWith("/") && !p.toLowerCase(Locale.US).contains("vold")) {
                        mounted.add(p);
                    }
                }
            }
        }
        return mounted;
    }

    /**
     * Requests a native ad of the selected kind or kinds and shows it in adContainer. Failures
     * move through adFailCount to the other native kind and finally to a banner.
     */
    private void loadNativeAd(boolean loadAppInstallAd, boolean loadContentAd) {
        AdLoader.Builder adBuilder = new AdLoader.Builder(this, "YOUR_NATIVE_AD_UNIT_ID");
        if (loadAppInstallAd) {
            adBuilder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                    NativeAppInstallAdView adView = (NativeAppInstallAdView)getLayoutInflater().inflate(R.layout.ad_app_install_game, null);
                    bindAppInstallAd(appInstallAd, adView);
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }
            });
        }
        if (loadContentAd) {
            adBuilder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                public void onContentAdLoaded(NativeContentAd contentAd) {
                    NativeContentAdView adView = (NativeContentAdView)getLayoutInflater()
                            .inflate(R.layout.ad_content_game, null);
                    bindContentAd(contentAd, adView);
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }
            });
        }
        // The same listener handles every native request, so the fallback decision always reads
        // the shared adFailCount.
        adLoader = adBuilder.withAdListener(new AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();

                adContainer.setVisibility(View.VISIBLE);
            }
            // When a shown ad is closed, a fresh one is requested with the same loader.
            public void onAdClosed() {
                super.onAdClosed();
                adLoader.loadAd(new AdRequest.Builder().build());
            }
            // The container is hidden on any failure. Offline, an app install ad is requested
            // again without touching the count; online, counts 0 and 2 try a content ad, 1 and 3
            // an app install ad, and 4 switches to a banner.
            public void onAdFailedToLoad(int errorCode) {

                adContainer.setVisibility(View.GONE);

                if(!isOnline()) {
                    loadNativeAd(true, false);
                    return;
                }
                if (adFailCount == 0 || adFailCount == 2) {
                    loadNativeAd(false, true);
                    adFailCount++;

                } else if (adFailCount == 1 || adFailCount == 3) {
                    loadNativeAd(true, false);
                    adFailCount++;
                } else if(adFailCount == 4)  {

                    loadBannerAd();
                }

            }
        })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Wires the inflated layout's views to the ad and fills them. A failure while filling replaces
     * the native ad with a banner; the headline is bound in its own try so a missing headline view
     * does not stop the rest.
     */
    private void bindAppInstallAd(NativeAppInstallAd appInstallAd, NativeAppInstallAdView adView) {
        try {
            adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));

        } catch(Exception e) {

        }

        try {

            adView.setBodyView(adView.findViewById(R.id.appinstall_body));
            adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
            adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
            adView.setPriceView(adView.findViewById(R.id.appinstall_price));
            adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
            adView.setStoreView(adView.findViewById(R.id.appinstall_store));

            ((TextView) adView.getHeadlineView()).setText(appInstallAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(appInstallAd.getBody());
            ((Button) adView.getCallToActionView()).setText(appInstallAd.getCallToAction());
            // A missing or unreadable icon leaves the icon view empty instead of abandoning the
            // ad.
            try {
                ((ImageView) adView.getIconView()).setImageDrawable(
                        appInstallAd.getIcon().getDrawable());
            } catch(Exception e) {

            }

            // Optional fields that are absent are made invisible rather than gone, so the layout
            // keeps its size.
            if (appInstallAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(appInstallAd.getPrice());
            }

            if (appInstallAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(appInstallAd.getStore());
            }

            if (appInstallAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(
                        appInstallAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            // Registering the ad last, after all views are filled, lets the view track clicks and
            // impressions on the finished layout.
            adView.setNativeAd(appInstallAd);
        } catch(Exception e) {
            loadBannerAd();
            e.printStackTrace();
        }
    }

    /**
     * Same binding scheme as for app install ads, for the content ad layout; only the first image
     * is shown, and the logo is hidden when the ad has none.
     */
    private void bindContentAd(NativeContentAd contentAd, NativeContentAdView adView) {

        try {
            adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));

        } catch(Exception e) {

        }
        try {

            adView.setImageView(adView.findViewById(R.id.contentad_image));
            adView.setBodyView(adView.findViewById(R.id.contentad_body));
            adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
            adView.setLogoView(adView.findViewById(R.id.contentad_logo));
            adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

            ((TextView) adView.getHeadlineView()).setText(contentAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(contentAd.getBody());
            ((TextView) adView.getCallToActionView()).setText(contentAd.getCallToAction());
            ((TextView) adView.getAdvertiserView()).setText(contentAd.getAdvertiser());

            List<NativeAd.Image> images = contentAd.getImages();

            if (images.size() > 0) {
                ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
            }

            NativeAd.Image logoImage = contentAd.getLogo();

            if (logoImage == null) {
                adView.getLogoView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
                adView.getLogoView().setVisibility(View.VISIBLE);
            }

            adView.setNativeAd(contentAd);
        } catch(Exception e) {
            loadBannerAd();
            e.printStackTrace();
        }
    }

    /**
     * Creates a banner whose size depends on the physical screen diagonal, starts loading it, and
     * puts it into adContainer only once it has loaded.
     */
    private void loadBannerAd() {
        adView = new AdView(this);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adView.setBackgroundColor(Color.TRANSPARENT);

        AdSize banner = null;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // density times 160 gives dots per inch. A 1080 by 1920 screen at density 3.0 has 480 dpi,
        // so 2.25 by 4.0 inches and a diagonal of about 4.59, which selects the 75 pixel tall
        // full-width banner.
        double dpi = metrics.density * 160.0F;
        double diagonalInches = Math.sqrt(Math.pow(metrics.widthPixels / dpi, 2.0)
                + Math.pow(metrics.heightPixels / dpi, 2.0));
        // Screens of 8 inches or more get a fixed width: 728 when the screen is at least 728
        // pixels wide, else 700 if it allows that, else 600 by 80.
        if (diagonalInches>=8.0) {

            if(metrics.widthPixels >= 728) {
                banner = new AdSize(728, 90);
            }   else if(metrics.widthPixels >= 700) {
                banner = new AdSize(700, 90);
            }   else {
                banner = new AdSize(600, 80);
            }
        }
        else if (diagonalInches>=6.0) {

            banner = new AdSize(AdSize.FULL_WIDTH, 80);
        }
        else if (diagonalInches>=4.0) {
            banner = new AdSize(AdSize.FULL_WIDTH, 75);
        }
        else {

            banner = new AdSize(AdSize.FULL_WIDTH, 70);
        }

        adView.setAdSize(banner);
        adView.loadAd(new AdRequest.Builder().build());
        // Closing a banner requests a new one. Each failure retries and raises adFailCount; when
        // the count reaches 5 it is reset and the native chain starts again with an app install
        // ad.
        adView.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
                adView.loadAd(new AdRequest.Builder().build());

            }
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                try {
                    if(adFailCount == 5) {

                        adFailCount = 0;
                        loadNativeAd(true, false);
                        return;
                    }
                    adView.loadAd(new AdRequest.Builder().build());
                    adFailCount++;
                } catch(Exception e) {

                }
            }
            public void onAdLeftApplication() {
                super.onAdLeftApplication();

            }
            public void onAdOpened() {
                super.onAdOpened();

            }
            // The banner replaces whatever native view the container holds only after a successful
            // load, so a failing banner never shows an empty frame.
            public void onAdLoaded() {
                super.onAdLoaded();
                adContainer.removeAllViews();
                adContainer.addView(adView);
                adContainer.setVisibility(View.VISIBLE);

            }
        });
        // Centres the banner horizontally; the fixed id lets layout rules refer to it.
        RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adView.setId(220);
        adView.setLayoutParams(params);
    }

    /**
     * Unlike isNetworkAvailable, this also counts a network that is still connecting, so the ad
     * listener retries native ads while a connection is coming up.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
}
