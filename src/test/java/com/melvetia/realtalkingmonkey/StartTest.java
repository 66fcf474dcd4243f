package com.melvetia.realtalkingmonkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.a.a.screens.RunningApp;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StartTest extends RunningApp {
    /** Loaded later: the skate art by LoadScreen, the naked frames when the dress toggle asks. */
    static final List<String> LOADED_LATER = Arrays.asList("background", "skateRight", "deer", "hand",
            "dwalkLeft", "dwalkRight", "crabWalk", "eagleRight", "eagleLeft", "slideHandUp", "slideHandDown",
            "coin", "skateJump", "skateSlide", "skateRightTurbo", "skateTurbo", "skateDead", "bridge", "play",
            "menu", "pause", "skateOnHorse", "skateOnHorseSlide", "skateOnHorseJump", "slideSpriteAlt",
            "tapSound", "turbomodeSound", "jumpSound", "powerupSound", "music");

    @Test
    public void launchLoadsTheSharedAssetsAndReachesTheMainMenu() throws Exception {
        launch();

        assertEquals(MainMenuScreen.class, screen().getClass());
        List<String> missing = new ArrayList<String>();
        for (Field field : Assets.class.getFields()) {
            if (!field.getName().startsWith("naked") && !LOADED_LATER.contains(field.getName())
                    && field.get(null) == null)
                missing.add(field.getName());
        }
        assertTrue("not loaded: " + missing, missing.isEmpty());
    }
}
