/*
 * Decodes asset images into Sprites and draws them, along with filled rectangles and text, into
 * one frame-buffer Bitmap through a Canvas made once in the constructor. The paints and rectangles
 * are reused by every draw call instead of being made anew each frame.
 */
package com.a.a.screens;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.game.framework.ScreenLoader;
import com.game.framework.Sprite;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads images from the assets and draws into the frame buffer.
 */
public class AssetScreenLoader implements ScreenLoader {
    final AssetManager assets;
    final Canvas canvas;
    final Paint paint = new Paint();
    final Paint textPaint = new Paint();
    final Rect srcRect = new Rect();
    final RectF dstRect = new RectF();

    public AssetScreenLoader(AssetManager assets, Bitmap frameBuffer) {
        this.assets = assets;
        this.canvas = new Canvas(frameBuffer);
        textPaint.setColor(Color.BLACK);
        // Text is black, 30 px in frame-buffer pixels and anti-aliased, and drawText's y is the
        // baseline.
        textPaint.setTextSize(30);
        textPaint.setAntiAlias(true);
    }

    @Override
    public Sprite loadImage(String fileName, PixelFormat format) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Any format other than RGB565 decodes as ARGB_4444. The config is a preference the
        // decoder may not honour.
        options.inPreferredConfig = format == PixelFormat.RGB565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_4444;
        InputStream in = null;
        try {
            in = assets.open(fileName);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            // decodeStream returns null rather than throwing for data it cannot decode, so both
            // failures end in the same exception.
            if (bitmap == null)
                throw new RuntimeException("Couldn't load bitmap from asset '" + fileName + "'");
            return new Sprite(bitmap);
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load bitmap from asset '" + fileName + "'");
        } finally {
            // The stream is closed on success and failure alike. An error on close is dropped,
            // because by then the bitmap is decoded or the load has already failed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    public void drawImage(Sprite sprite, float x, float y) {
        canvas.drawBitmap(sprite.bitmap, x, y, null);
    }

    @Override
    public void drawImage(Sprite sprite, float x, float y, int srcX, int srcY, int srcWidth, int srcHeight) {
        srcRect.set(srcX, srcY, srcX + srcWidth, srcY + srcHeight);
        // The destination has the source's size, so the region is copied unscaled. For example, a
        // 64x64 region drawn at (100, 50) fills 100..164 by 50..114.
        dstRect.set(x, y, x + srcWidth, y + srcHeight);
        canvas.drawBitmap(sprite.bitmap, srcRect, dstRect, null);
    }

    @Override
    public void fillRect(int x, int y, int width, int height, int color) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    @Override
    public void drawText(String text, int x, int y) {
        canvas.drawText(text, x, y, textPaint);
    }
}
