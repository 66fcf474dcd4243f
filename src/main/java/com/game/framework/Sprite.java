/*
 * Wraps one decoded Bitmap, which drawing code reads directly.
 */
package com.game.framework;

import android.graphics.Bitmap;

public class Sprite {
    public final Bitmap bitmap;

    public Sprite(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
