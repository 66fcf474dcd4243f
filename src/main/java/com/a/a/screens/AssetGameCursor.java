/*
 * Reads and writes the game's files by name in the app's private internal storage through the
 * Context. The AssetManager passed in is not kept, so no asset is read here.
 */
package com.a.a.screens;

import android.content.Context;
import android.content.res.AssetManager;

import com.game.framework.GameCursor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The game's files live in the app's private files folder.
 */
public class AssetGameCursor implements GameCursor {
    final Context context;

    public AssetGameCursor(AssetManager assets, Context context) {
        this.context = context;
    }

    @Override
    public InputStream readFile(String fileName) throws IOException {
        return context.openFileInput(fileName);
    }

    @Override
    public OutputStream writeFile(String fileName) throws IOException {
        // MODE_PRIVATE replaces an existing file rather than appending to it.
        return context.openFileOutput(fileName, Context.MODE_PRIVATE);
    }
}
