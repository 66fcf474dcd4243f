package com.a.a.screens;

import android.graphics.Bitmap;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric (the README's start command): launches TalkingBabyBoy as
 * Android would, steps the render loop until the loading screen has handed over, prints the screen
 * reached and writes the frame buffer to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends RunningApp {
    @Test
    public void start() throws Exception {
        launch();
        // One more frame, so the screen reached has drawn into the frame buffer before it is
        // saved.
        step(1);
        System.out.println("Screen reached: " + screen().getClass().getSimpleName());

        // Relative to the working directory; FileOutputStream throws if target/ does not exist
        // there.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            ((RecorderActivity) activity).gameView.frameBuffer.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Frame buffer written to " + png.getPath());
    }
}
