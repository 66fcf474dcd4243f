package com.game.framework;

import com.game.framework.input.TouchEvent;

import java.util.List;

/**
 * Touch input in frame-buffer pixels; each call hands over the events gathered since the last
 * one.
 */
public interface ScreenRenderer {
    /**
     * ScaledScreenRenderer returns a fresh list, empty when nothing arrived since the last call.
     */
    List<TouchEvent> getTouchEvents();
}
