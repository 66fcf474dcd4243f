package com.game.framework.input;

public class TouchEvent {
    /** 0 down, 1 up, 2 drag. */
    public int type;
    /**
     * Coordinates are in frame-buffer pixels, truncated to whole numbers by the scaling.
     */
    public int x, y;
}
