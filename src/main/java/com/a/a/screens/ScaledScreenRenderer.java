/*
 * Turns the view's MotionEvents into TouchEvents in frame-buffer pixels and queues them. The
 * screen drains the queue once a frame through getTouchEvents, and both sides lock the pending
 * list.
 */
package com.a.a.screens;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.game.framework.ScreenRenderer;
import com.game.framework.input.TouchEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the view's touches, scaled from view pixels to frame-buffer pixels, until the screen
 * takes them.
 */
public class ScaledScreenRenderer implements ScreenRenderer, View.OnTouchListener {
    final float scaleX;
    final float scaleY;
    final List<TouchEvent> pending = new ArrayList<TouchEvent>();

    public ScaledScreenRenderer(Context context, View view, float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        TouchEvent touch = new TouchEvent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                touch.type = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                touch.type = 2;
                break;
            // Up, pointer up, cancel and any other action all count as type 1, up.
            default:
                touch.type = 1;
                break;
        }
        // Only the pointer the action belongs to is reported. For a move this is index 0, so the
        // other moving fingers are dropped.
        int index = event.getActionIndex();
        // With scaleX 0.5, a view x of 300.8 gives 150.4, which truncates to 150.
        touch.x = (int) (event.getX(index) * scaleX);
        touch.y = (int) (event.getY(index) * scaleY);
        synchronized (pending) {
            pending.add(touch);
        }
        return true;
    }

    @Override
    public List<TouchEvent> getTouchEvents() {
        synchronized (pending) {
            // Copying and clearing happen in one locked step, so no event is lost or handed over
            // twice.
            List<TouchEvent> events = new ArrayList<TouchEvent>(pending);
            pending.clear();
            return events;
        }
    }
}
