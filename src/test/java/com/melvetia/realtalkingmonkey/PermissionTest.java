/*
 * Robolectric tests of how the main activity and the PersonalAssistant chat ask for the microphone
 * and storage and react when the user denies them. The helpers fake the user's side: mayAskAgain
 * sets whether Android would still show a rationale, answer hands a result straight to
 * onRequestPermissionsResult, and retryOnDeniedDialog presses retry on the "Permission denied"
 * dialog. Each check then reads the request the activity made last. Every helper that causes work
 * drains the main looper first, so posted dialogs and requests exist before anything is asserted.
 */
package com.melvetia.realtalkingmonkey;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.a.a.screens.RunningApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

public class PermissionTest extends RunningApp {
    /**
     * Request codes that answer and the assertions expect the activities to use: 13 for the
     * microphone and 12 for the pair of storage permissions.
     */
    private static final int STORAGE = 12, RECORD = 13;
    private static final String[] RECORDING = {RECORD_AUDIO}, FILES = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};

    /**
     * Only RECORD_AUDIO and READ_EXTERNAL_STORAGE get the flag. True means the denial can still be
     * asked about again; false models a user who chose not to be asked.
     */
    private void mayAskAgain(Activity activity, boolean rationale) {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(RECORD_AUDIO, rationale);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, rationale);
    }

    /**
     * Any code other than RECORD is answered as a storage request, with the same result for each
     * permission asked.
     */
    private void answer(Activity activity, int code, int result) {
        String[] asked = code == RECORD ? RECORDING : FILES;
        // The results array is sized to match the permissions, so one result is sent for the
        // microphone and two for storage.
        activity.onRequestPermissionsResult(code, asked, asked.length == 1 ? new int[] {result} : new int[] {result, result});
        // Idling runs whatever the activity posted while handling the result, such as showing the
        // dialog or making the next request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PermissionsRequest lastRequest(Activity activity) {
        return shadowOf(activity).getLastRequestedPermission();
    }

    /** Asserts that the denied dialog shows and taps its retry. */
    private PermissionsRequest retryOnDeniedDialog(Activity activity) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission denied", shadowOf(dialog).getTitle().toString());
        // Idling after the click lets the retry's permission request be made before lastRequest
        // reads it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return lastRequest(activity);
    }

    @Test
    public void aDeniedRecordOrStorageRequestShowsTheDeniedDialogWhoseRetryAsksAgain() {
        launch();
        // The flag is set before any answer, so each denial that follows counts as one the user
        // may still be asked about.
        mayAskAgain(activity, true);
        // Right after launch, the storage request is the latest one.
        assertArrayEquals(FILES, lastRequest(activity).requestedPermissions);

        answer(activity, RECORD, PERMISSION_DENIED);
        assertArrayEquals(RECORDING, retryOnDeniedDialog(activity).requestedPermissions);
        // Granting the microphone moves the activity on to asking for storage, with code 12.
        answer(activity, RECORD, PERMISSION_GRANTED);
        assertEquals(STORAGE, lastRequest(activity).requestCode);
        answer(activity, STORAGE, PERMISSION_DENIED);
        PermissionsRequest retry = retryOnDeniedDialog(activity);
        assertEquals(STORAGE, retry.requestCode);
        assertArrayEquals(FILES, retry.requestedPermissions);
    }

    @Test
    public void noDeniedDialogOnceTheUserChoseNotToBeAsked() {
        launch();
        mayAskAgain(activity, false);
        // Every dialog check keeps the latest dialog from before and then asserts it is the same
        // object, which proves no new dialog was shown.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        answer(activity, RECORD, PERMISSION_DENIED);
        answer(activity, STORAGE, PERMISSION_DENIED);
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theChatAsksForTheMicrophoneAndShowsTheDeniedDialogUnlessTheUserChoseNotToBeAsked() {
        // setup() takes the chat activity through create, start and resume before its speak button
        // is clicked.
        PersonalAssistant chat = Robolectric.buildActivity(PersonalAssistant.class).setup().get();
        chat.findViewById(R.id.speak).performClick();
        PermissionsRequest asked = lastRequest(chat);
        assertArrayEquals(RECORDING, asked.requestedPermissions);

        // No rationale has been set on this activity yet, so the first denial must not bring the
        // dialog.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        answer(chat, RECORD, PERMISSION_DENIED);
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        mayAskAgain(chat, true);
        answer(chat, RECORD, PERMISSION_DENIED);
        PermissionsRequest retry = retryOnDeniedDialog(chat);
        // The retry is a new request and not the one made by the speak button.
        assertNotSame(asked, retry);
        assertArrayEquals(RECORDING, retry.requestedPermissions);
    }
}
