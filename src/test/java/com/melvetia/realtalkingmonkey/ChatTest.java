/*
 * Exercises the PersonalAssistant chat activity under Robolectric. It covers the greeting that
 * depends on the time of day and its audio clips, typed and spoken input, keyword replies,
 * capturing the user's name into default shared preferences, replies to speech-recognizer errors,
 * the sound toggle, the hearts animation and the back key. Each test builds the activity directly,
 * or once through the mode select's chat tile, works its views by id, and reads the reply from
 * kofi_output. The time of day is controlled by changing the JVM-wide default time zone, which the
 * @After step puts back.
 */
package com.melvetia.realtalkingmonkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.a.a.screens.RunningApp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

public class ChatTest extends RunningApp {
    /**
     * Introduction sentence that only the first greeting of a period contains.
     */
    private static final String INTRO = ". Pleased to meet you! My name is Andy";
    private static final String NETWORK = "I'm having some problems with the network. Check your internet connection and I'll try again";
    /**
     * Reply sets for errors where the activity picks one of several answers. The tests accept any
     * member of the set.
     */
    private static final String DIDNT = "oh dear! I didn't get that", TAD = "Sorry but I'm a tad busy. Please tap the cursor for assistance",
            DATA = "I have 10 terabytes of data to study. Ask me later", CRAM = "You know I'd love to help out but I've got to cram for an exam";
    /**
     * Captured when the instance is built, before any test changes the default zone, so that
     * restoreZone can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private PersonalAssistant chat;
    /**
     * Counts data sources opened by the media player. The info provider lambda in
     * openAndCountClips increments it.
     */
    private int clips;

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Local time hh:30 from now on. */
    private void atHour(int hour) {
        // Minutes since UTC midnight, from 0 to 1439.
        long utcMinutes = System.currentTimeMillis() / 60000 % 1440;
        // This is the zone offset in minutes that makes local time hh:30. Java's % keeps the sign,
        // so adding 1440 brings the value up to zero or above, and the +720/-720 pair moves the
        // result into -720..719. For example, hour 9 at 20:00 UTC gives 570-1200=-630, then
        // -630+1440+720=1530, 1530%1440=90 and 90-720=-630, so the offset is GMT-10:30 and local
        // time is 09:30.
        long offset = ((hour * 60 + 30 - utcMinutes) % 1440 + 1440 + 720) % 1440 - 720;
        // Builds a zone id such as GMT-10:30 from the sign and the absolute hours and minutes.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }

    private void open() {
        // setup() takes the activity through create, start and resume, so its greeting has already
        // been shown when this returns.
        chat = Robolectric.buildActivity(PersonalAssistant.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) chat.findViewById(id)).getText().toString();
    }

    /**
     * Types the text, clicks the say button and returns the reply that the click wrote.
     */
    private String say(String s) {
        ((EditText) chat.findViewById(R.id.input)).setText(s);
        chat.findViewById(R.id.say).performClick();
        return text(R.id.kofi_output);
    }

    private String name() {
        // An empty string means that no name has been stored.
        return PreferenceManager.getDefaultSharedPreferences(chat).getString("prefUserName", "");
    }

    /** Opens the chat and lets its clips play out; gives how many played. */
    private int openAndCountClips() {
        // Each data source gets a 2000 ms clip. The loop idles the main looper one second at a
        // time, for up to 30 seconds, while a clip is playing, so that clips queued in a chain all
        // get to start and be counted.
        clips = 0;
        ShadowMediaPlayer.setMediaInfoProvider(source -> { clips++; return new ShadowMediaPlayer.MediaInfo(2000, 0); });
        open();
        for (int i = 0; i < 30 && chat.mediaPlayer.isPlaying(); i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return clips;
    }

    /** With frames held, a flight of hearts that has started stays on the view. */
    private boolean heartsFly() {
        // Pausing the choreographer holds animation frames for the rest of the test. Idling then
        // runs the posted work without letting a started animation finish and clear itself.
        ShadowChoreographer.setPaused(true);
        shadowOf(Looper.getMainLooper()).idle();
        return chat.findViewById(R.id.love).getAnimation() != null;
    }

    private ShadowSpeechRecognizer listen() {
        // RECORD_AUDIO is granted before the click. The shadow returned belongs to the recognizer
        // most recently created, which is the one the click set up.
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        chat.findViewById(R.id.speak).performClick();
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    private void heard(ShadowSpeechRecognizer recognizer, String words) {
        Bundle results = new Bundle();
        // A single recognition result, as if the recognizer heard exactly these words.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        recognizer.triggerOnResults(results);
    }

    @Test
    public void theChatTileOpensTheAssistantThatGreetsAndAnswersTypedAndSpokenInput() {
        atHour(9);
        launch();
        tap(270, 200);
        // Robolectric does not start activities by itself, so the intent fired by the chat tile is
        // used to build the activity by hand.
        tap(300, 200);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalAssistant.class.getName(), started.getComponent().getClassName());
        chat = Robolectric.buildActivity(PersonalAssistant.class, started).setup().get();
        assertTrue(text(R.id.kofi_output).startsWith("Good morning, my good friend."));

        chat.findViewById(R.id.keyboard).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.keyboard_panel).getVisibility());
        // The reply capitalises the stored name, and the echo in user_input capitalises only the
        // first letter of the sentence.
        assertTrue(say("my name is kofi").contains("Kofi. What would you like to do?"));
        assertEquals("My name is kofi", text(R.id.user_input));
        assertEquals("Kofi", name());

        ShadowSpeechRecognizer recognizer = listen();
        assertEquals("free_form", recognizer.getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
        heard(recognizer, "i am hungry");
        assertEquals("I am hungry", text(R.id.user_input));
        assertEquals("Let's go to the kitchen or restuarant", text(R.id.kofi_output));
    }

    @Test
    public void theGreetingFollowsTheTimeOfDayOncePerPeriodWithTheIntroductionOnlyAtFirst() {
        atHour(9);
        // The first open in a period plays five clips and includes the introduction. A second open
        // in the same period plays two clips and has neither the greeting nor the introduction.
        assertEquals(5, openAndCountClips());
        assertTrue(text(R.id.kofi_output).startsWith("Good morning, my good friend. "));
        assertTrue(text(R.id.kofi_output).contains(INTRO));
        assertEquals(2, openAndCountClips());
        assertFalse(text(R.id.kofi_output).contains("Good") || text(R.id.kofi_output).contains(INTRO));
        // Moving to 14:30 starts a new period, so the greeting comes back, this time for the
        // afternoon.
        atHour(14);
        open();
        assertTrue(text(R.id.kofi_output).startsWith("Good afternoon, my good friend. "));
        atHour(23);
        open();
        assertEquals("Good night, my good friend. I rarely sleep. I consider myself an insomniac so feel free to talk to me anytime", text(R.id.kofi_output));
    }

    @Test
    public void aTimeOfDayGreetingSaidDuringTheOpeningClipPlaysItsOwnClip() throws Exception {
        atHour(9);
        open();
        // Makes the shadow player react to calls made in the wrong state the way a device player
        // would, so the clip switch is tested under real state rules.
        shadowOf(chat.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        assertTrue(chat.mediaPlayer.isPlaying());
        say("good morning");
        assertTrue(chat.mediaPlayer.isPlaying());
        // Descriptors are new objects for each open, so the start offset within the assets is
        // compared to show which clip was loaded.
        AssetFileDescriptor played = ReflectionHelpers.getField(chat, "audioFile");
        assertEquals(chat.getAssets().openFd("data/greetings/Good morning.ogg").getStartOffset(), played.getStartOffset());
    }

    @Test
    public void enterSendsButOtherKeysEmptyAndBlankTextSendNothing() {
        open();
        EditText input = (EditText) chat.findViewById(R.id.input);
        input.setText("hello");
        // A letter key sends nothing, so user_input stays empty. Only ENTER sends the text.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertEquals("", text(R.id.user_input));
        input.setText("hello");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("Hello", text(R.id.user_input));
        String reply = text(R.id.kofi_output);
        // Empty and whitespace-only input must leave both the echo and the previous reply
        // unchanged.
        say("");
        say("   ");
        assertEquals("Hello", text(R.id.user_input));
        assertEquals(reply, text(R.id.kofi_output));
    }

    @Test
    public void soundButtonHeartsAndBack() {
        open();
        ImageButton sound = (ImageButton) chat.findViewById(R.id.sound);
        // Each click flips prefSpeak and swaps the icon between mute and sound.
        sound.performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(chat).getBoolean("prefSpeak", true));
        assertEquals(R.drawable.mute, shadowOf(sound.getDrawable()).getCreatedFromResId());
        sound.performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(chat).getBoolean("prefSpeak", false));
        assertEquals(R.drawable.sound, shadowOf(sound.getDrawable()).getCreatedFromResId());

        assertFalse(heartsFly());
        // A click on the monkey starts the hearts, which were not flying before it.
        chat.findViewById(R.id.kofi).performClick();
        assertTrue(heartsFly());

        // The activity does not consume the volume key.
        assertFalse(chat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        chat.findViewById(R.id.keyboard).performClick();
        // The first back only hides the open keyboard panel and shows the menu again. A second
        // back finishes the activity.
        chat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, chat.findViewById(R.id.keyboard_panel).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.menu_panel).getVisibility());
        assertFalse(chat.isFinishing());
        chat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(chat.isFinishing());
    }

    @Test
    public void keywordBranchesAnswerInTheirOrder() {
        atHour(9);
        open();
        say("my name is kofi");
        // A reply to the insult has to win over the request to sing. Any of the listed words shows
        // that it did.
        assertTrue(say("you are stupid, sing for me").matches(".*(language|believe|nasty|cruel|OMG).*"));
        say("who created you");
        // Answering yes to the creator question starts a VIEW activity for a profile page.
        say("yes");
        assertEquals("https://profile.example/samporter", shadowOf(chat).getNextStartedActivity().getDataString());
        say("i love you");
        // Saying "sure" after "i love you" thanks the user by name and opens a store page.
        assertEquals("Thank you, Kofi", say("sure"));
        assertTrue(shadowOf(chat).getNextStartedActivity().getDataString().startsWith("http://play.google.com/store/apps/"));
        // The creator question is asked again. The test then expects "how are you" to get its own
        // answer and the following yes to get a plain acknowledgement.
        say("who created you");
        assertEquals("I'm doing great, What's up with you?", say("how are you"));
        assertEquals("Okay, Glad to know", say("yes"));
        assertEquals("It's morning", say("what time is it"));
        assertEquals("Okay, glad to know!", say("i had a wonderful time"));
        // An unmatched phrase sends hearts flying instead of giving a text reply.
        say("xyzzy");
        assertTrue(heartsFly());
        assertEquals("Bye, Kofi", say("bye"));
        assertTrue(chat.isFinishing());
    }

    @Test
    public void theNameIsTakenFromWhatFollowsOrPrecedesThePhrase() {
        open();
        // The name is taken from the word after "my name is", from the word after "i'm called"
        // (trailing words are dropped), from the last phrase's final word, and from the word
        // before "is my name". "my name is" with nothing after it keeps the stored name and gets a
        // reminder.
        say("my name is fortune");
        assertEquals("Fortune", name());
        assertEquals("You are, Fortune. But you can go to settings and change your name anytime", say("my name is"));
        say("i'm called ama okay");
        assertEquals("Ama", name());
        say("y3 fr3 me kwame");
        assertEquals("Kwame", name());
        say("Esi is my name");
        assertEquals("Esi", name());
    }

    @Test
    public void eachRecognizerErrorGetsItsReplyButTheFirstDuringTheGreetingIsIgnored() {
        open();
        String greeting = text(R.id.kofi_output);
        ShadowSpeechRecognizer recognizer = listen();
        // Being ready for speech shows the kofi_mode view.
        recognizer.triggerOnReadyForSpeech(new Bundle());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.kofi_mode).getVisibility());
        // The first error, which arrives while the greeting is still being given, leaves the
        // greeting in place but still enables the speak button again.
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        assertEquals(greeting, text(R.id.kofi_output));
        assertTrue(chat.findViewById(R.id.speak).isEnabled());
        // A new listen is started, so that later errors are counted after the ignored one.
        recognizer = listen();
        assertReply(recognizer, SpeechRecognizer.ERROR_NETWORK_TIMEOUT, NETWORK);
        assertTrue(chat.findViewById(R.id.speak).isEnabled());
        assertReply(recognizer, SpeechRecognizer.ERROR_NETWORK, NETWORK);
        assertReply(recognizer, SpeechRecognizer.ERROR_AUDIO, "Whoops!. Your device doesn't support audio recording");
        assertReply(recognizer, SpeechRecognizer.ERROR_SERVER, TAD, DATA, CRAM, DIDNT);
        assertReply(recognizer, SpeechRecognizer.ERROR_CLIENT, NETWORK, DIDNT);
        assertReply(recognizer, SpeechRecognizer.ERROR_SPEECH_TIMEOUT, "Whoops! I couldn't hear you", "Sorry can you speak out loud?",
                "Oh dear, I can't hear you. I have to get closer to you");
        assertReply(recognizer, SpeechRecognizer.ERROR_NO_MATCH, "I'm not quite sure about that", "I'll need a little time to learn about that",
                "I'm always learning new things", "I don't know much about that yet", "Oh Dear! I didn't get that");
        assertReply(recognizer, SpeechRecognizer.ERROR_RECOGNIZER_BUSY, TAD, DATA, CRAM, "oh Dear! I didn't get that");
        assertReply(recognizer, SpeechRecognizer.ERROR_TOO_MANY_REQUESTS, NETWORK, DIDNT);
        String last = text(R.id.kofi_output);
        // An error with no reply of its own leaves the previous reply unchanged.
        assertReply(recognizer, SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS, last);
    }

    /**
     * The failure message includes the error code and the actual reply, so a mismatch shows which
     * error got which text.
     */
    private void assertReply(ShadowSpeechRecognizer recognizer, int error, String... replies) {
        recognizer.triggerOnError(error);
        assertTrue(error + ": " + text(R.id.kofi_output), Arrays.asList(replies).contains(text(R.id.kofi_output)));
    }
}
