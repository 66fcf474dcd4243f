/*
 * Opens input or output streams over the game's own files by name, throwing IOException when a
 * file cannot be opened.
 */
package com.game.framework;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The game's own files.
 */
public interface GameCursor {
    InputStream readFile(String fileName) throws IOException;

    OutputStream writeFile(String fileName) throws IOException;
}
