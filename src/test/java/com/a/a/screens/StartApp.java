package com.a.a.screens;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.melvetia.realtalkingmonkey.TalkingBabyBoy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric (the README's start command): launches TalkingBabyBoy as
 * Android would, steps the render loop until the loading screen has handed over, prints the screen
 * reached and writes the frame buffer to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The host's media service: every track opens as a 2 s clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        RecorderActivity activity = Robolectric.buildActivity(TalkingBabyBoy.class).setup().get();

        // Robolectric gives the view no surface, so the host steps the frames the loop would.
        for (int frame = 0; frame < 3; frame++) {
            activity.getCurrentScreen().update(1 / 60f);
            activity.getCurrentScreen().present(1 / 60f);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen reached: " + activity.getCurrentScreen().getClass().getSimpleName());

        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            activity.gameView.frameBuffer.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Frame buffer written to " + png.getPath());
    }
}
