/*
 * Runs the game loop on its own thread between resume and pause. Each pass measures the time since
 * the last pass and has the host's current screen update and present into the shared frame buffer.
 * It then stretches that buffer over the whole surface. running is volatile because pause writes
 * it from another thread while the loop reads it.
 */
package com.a.a.screens;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The render loop: while resumed, a thread steps the current screen's update and present once a
 * frame and draws the frame buffer scaled to the view.
 */
public class GameView extends SurfaceView implements Runnable {
    RecorderActivity activity;
    Bitmap frameBuffer;
    SurfaceHolder holder;
    Thread renderThread;
    volatile boolean running;

    public GameView(RecorderActivity activity, Bitmap frameBuffer) {
        super(activity);
        this.activity = activity;
        this.frameBuffer = frameBuffer;
        this.holder = getHolder();
    }

    public void resume() {
        running = true;
        renderThread = new Thread(this);
        renderThread.start();
    }

    @Override
    public void run() {
        Rect dstRect = new Rect();
        long startTime = System.nanoTime();
        while (running) {
            Surface surface = holder.getSurface();
            if (surface == null || !surface.isValid()) {
                // No frame is stepped until the surface exists.
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
                // The clock restarts after each wait, so the first frame after the surface appears
                // does not get the waiting time as its delta.
                startTime = System.nanoTime();
                continue;
            }

            // Nanoseconds become seconds: a gap of 16,666,667 ns gives about 0.0167 s.
            float deltaTime = (System.nanoTime() - startTime) / 1000000000.0f;
            startTime = System.nanoTime();

            activity.getCurrentScreen().update(deltaTime);
            activity.getCurrentScreen().present(deltaTime);

            Canvas canvas = holder.lockCanvas();
            if (canvas == null)
                continue;
            canvas.getClipBounds(dstRect);
            // A null source rectangle takes the whole buffer, scaled to the clip bounds.
            canvas.drawBitmap(frameBuffer, null, dstRect, null);
            holder.unlockCanvasAndPost(canvas);
        }
    }

    public void pause() {
        running = false;
        // Interrupts are swallowed and the join is retried, so pause returns only after the loop
        // has ended.
        while (true) {
            try {
                renderThread.join();
                return;
            } catch (InterruptedException e) {
            }
        }
    }
}
