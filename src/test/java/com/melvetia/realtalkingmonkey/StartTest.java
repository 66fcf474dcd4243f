/*
 * Robolectric tests of what one launch of the app sets up. The first test reflects over every
 * public field of Assets. Any field whose name ends in "Naked" or is listed in LOADED_LATER is
 * skipped, and every other field must be non-null once the main menu is reached. The second test
 * checks that repeated launches send the home-screen shortcut broadcast exactly once, and that
 * prefRateCounter goes up by one on each launch. At 5 that counter brings the rate prompt, and the
 * prompt's negative button sets it back to 0.
 */
package com.melvetia.realtalkingmonkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.a.a.screens.RunningApp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StartTest extends RunningApp {
    /** Loaded later: the skate art by LoadScreen, the naked frames when the dress toggle asks. */
    static final List<String> LOADED_LATER = Arrays.asList("background", "skateRight", "deer", "hand",
            "dwalkLeft", "dwalkRight", "crabWalk", "eagleRight", "eagleLeft", "slideHandUp", "slideHandDown",
            "coin", "skateJump", "skateSlide", "skateRightTurbo", "skateTurbo", "skateDead", "bridge", "play",
            "menu", "pause", "skateOnHorse", "skateOnHorseSlide", "skateOnHorseJump", "skateOnHorseTurbo",
            "tapSound", "turbomodeSound", "jumpSound", "powerupSound", "music");

    @Test
    public void launchLoadsTheSharedAssetsAndReachesTheMainMenu() throws Exception {
        launch();

        // launch must end on the main menu before the asset fields are checked.
        assertEquals(MainMenuScreen.class, screen().getClass());
        List<String> missing = new ArrayList<String>();
        for (Field field : Assets.class.getFields()) {
            // field.get(null) reads the fields as statics. All missing names are gathered so one
            // failure reports every one of them.
            if (!field.getName().endsWith("Naked") && !LOADED_LATER.contains(field.getName())
                    && field.get(null) == null)
                missing.add(field.getName());
        }
        assertTrue("not loaded: " + missing, missing.isEmpty());
    }

    @Test
    public void theShortcutIsBroadcastOnceAndCountedLaunchesBringTheRatePrompt() {
        launch();
        // Two launches, yet only one install-shortcut intent may be among all the broadcasts the
        // application has sent.
        launch();
        int shortcuts = 0;
        for (Intent intent : shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (intent.getAction().equals("com.android.launcher.action.INSTALL_SHORTCUT"))
                shortcuts++;
        assertEquals(1, shortcuts);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Each launch adds one to the counter, so two launches leave 2.
        assertEquals(2, prefs.getInt("prefRateCounter", 0));
        // commit() writes synchronously, so the next launch reads 5 and shows the rate prompt.
        prefs.edit().putInt("prefRateCounter", 5).commit();
        launch();
        AlertDialog dialog = null;
        // The prompt is found by its title among all the dialogs shown so far, because other alert
        // dialogs may also have been shown.
        for (Dialog shown : ShadowDialog.getShownDialogs())
            if (shown instanceof AlertDialog && activity.getString(R.string.please_rate).equals(shadowOf((AlertDialog) shown).getTitle().toString()))
                dialog = (AlertDialog) shown;
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The -1 default tells a missing key apart from a counter that was reset to 0.
        assertEquals(0, prefs.getInt("prefRateCounter", -1));
    }
}
