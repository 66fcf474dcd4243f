/*
 * Loads images in one of two pixel formats and draws images, sub-images, filled rectangles and
 * text into the frame buffer.
 */
package com.game.framework;

/**
 * Loads images and draws into the frame buffer.
 */
public interface ScreenLoader {
    enum PixelFormat {
        ARGB4444, RGB565
    }

    Sprite loadImage(String fileName, PixelFormat format);

    void drawImage(Sprite sprite, float x, float y);

    void drawImage(Sprite sprite, float x, float y, int srcX, int srcY, int srcWidth, int srcHeight);

    void fillRect(int x, int y, int width, int height, int color);

    void drawText(String text, int x, int y);
}
