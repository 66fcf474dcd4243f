/*
 * Runs a talking-character chat screen. Spoken words arrive through the RecognitionActivity
 * callbacks and typed words through the keyboard panel, and both go into userInput and then
 * processInput. processInput lowercases the text, tests it against an ordered chain of keyword
 * branches, sets responseText and plays a reply. Short replies are SoundEffect clips played
 * through playClip, while greetings, songs and intros are asset files played one at a time on a
 * single MediaPlayer. onCompletion chains these files using the boolean play flags that greetUser
 * and processInput set. Shared preferences keep the speech setting, the user name, the
 * first-launch flag and the daily greeting flags across launches, and adFailureCount rotates
 * native ad formats before falling back to a banner.
 */
package com.melvetia.realtalkingmonkey;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.SpeechRecognizer;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.speech.recognition.base.RecognitionActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The class is its own MediaPlayer completion listener and its own listener for
 * translateAnimation. Every button is registered with setOnClickListener(this), so the inherited
 * type must also be a View.OnClickListener, and onClick handles all of them. RecognitionActivity
 * supplies initRecognizer and startRecognition, and it calls back into onReadyForSpeech,
 * onRecognitionResults and onRecognitionError.
 */
public class PersonalAssistant extends RecognitionActivity implements MediaPlayer.OnCompletionListener, Animation.AnimationListener {

	/**
	 * Static, so every instance of the class shares it. It is written together with responseText
	 * in the name branch and in the recognition-error path.
	 */
	public static String translatedText = "";
	/**
	 * The reply text that showResponse and showResponseAnimated put on screen. Both methods do
	 * nothing while it is empty, so the previous reply stays visible. Because it is static, it
	 * keeps its value while the class stays loaded.
	 */
	public static String responseText = "";
	private TextView outputText;
	TextView listeningText;
	/**
	 * Set by onPause and cleared by onResume. Together with resumeAudio it decides whether
	 * onResume restarts the player.
	 */
	private boolean paused;
	/**
	 * The raw input with its original case, used for display. processInput must find it assigned
	 * before it is called, and it matches against a trimmed, lowercased copy.
	 */
	private String userInput = "";
	/**
	 * The sentence greetUser builds from the time-of-day greeting and a question. responseText is
	 * built from it.
	 */
	String greetingText = "";
	private ImageButton keyboardButton;
	private LinearLayout keyboardPanel, menuPanel;
	private Button sayButton;
	private InterstitialAd interstitialAd;
	private EditText inputField;
	private String userName;
	private boolean speakEnabled;
	/**
	 * Each play flag queues one asset file. onCompletion checks the flags in a fixed order, plays
	 * the first one that is set and clears it, so one flag is used up per finished clip.
	 */
	private boolean playWhatsHappening;
	private boolean playPleasedToMeet;
	private boolean playMyNameIntro;
	private boolean playAllOfMe;
	private boolean playWhatsUp;
	private boolean playMissedYou;
	private boolean playWhatWouldYou;
	private boolean playWhatsOnMind;
	private boolean playInsomniac;
	private boolean playHowAreYou;
	/**
	 * Copied from the stored first-launch preference before loadPreferences overwrites that
	 * preference. It stays true for the whole first session, which lets greetUser add the
	 * introduction.
	 */
	private boolean firstLaunch;
	/**
	 * Set only when onPause actually paused a playing player, so onResume does not start a player
	 * that had already stopped.
	 */
	private boolean resumeAudio;
	/**
	 * ratePending and twitterPending are set by branches that end in a yes/no question. The next
	 * affirmative input acts on whichever is set, and resetPrompts clears both.
	 */
	private boolean ratePending;
	private boolean twitterPending;
	SharedPreferences prefs;
	/**
	 * The SoundEffect clips are created from asset paths in loadClips and are always played
	 * through playClip.
	 */
	private SoundEffect reasonClip, humansHaveClip;
	private SoundEffect imagineClip, foreverClip, togetherClip, cherishClip, goalClip, luckiestClip, lifeStartedClip, imagineHappyClip, loveYouClip;
	private SoundEffect averageChildClip, waterClip, sneezeClip, chickensClip, humansSleepClip;
	private SoundEffect networkErrorClip, chatClip, kissClip;
	private SoundEffect longKissClip;
	/**
	 * The last clip passed to playClip. It is recorded even when sound is off, so replayClip can
	 * play it after sound is turned back on.
	 */
	private SoundEffect currentClip;
	private SoundEffect kindLanguageClip, afternoonClip, midnightClip, morningClip, eveningClip, cantBelieveClip, dontBeNastyClip, getFoodClip, seeDoctorClip ;
	private SoundEffect policeClip, reallyClip, rateClip, sadClip, ageClip, cruelClip, yesClip, okayClip, noClip, omgClip, gladToKnowClip;
	private SoundEffect goodbyeClip, heyHowMayClip, heyWhatWouldClip, heyWhatsHappeningClip, heyWhatsUpClip, createdByClip, ifOnlyClip, doingGreatClip, mysteryClip, knowClip;
	/**
	 * Written by greetUser and by the time and greeting branches. Hours 0–11 count as morning,
	 * 12–16 as afternoon, 17–22 as evening and 23 as night.
	 */
	int hourOfDay;
	/**
	 * Read from the "adCounter" preference in onCreate. toggleSound shows the interstitial when
	 * this value is 8 or more.
	 */
	int adCounter;
	Animation translateAnimation;
	ProgressDialog loadingDialog;
	/**
	 * True from greetUser until the first recognition result or error. While it is set, replayClip
	 * replays the greeting audio instead of a clip, toggleSound resumes the player, and the first
	 * recognition error is swallowed.
	 */
	private boolean greetingActive;
	TextView userInputText;
	ImageButton soundButton;
	ImageButton speakButton;
	ImageView kofiImage;
	/**
	 * The one player for every asset file. It is reused through reset() and released in onDestroy.
	 */
	public MediaPlayer mediaPlayer;
	/**
	 * The descriptor that loadAudio opened last. playLoadedAudio takes the file offset and length
	 * from it.
	 */
	AssetFileDescriptor audioFile;
	AnimationDrawable animationDrawable;
	/**
	 * The view passed to the latest animateView call. The animation callbacks change this view's
	 * visibility, so only one view can be animated at a time.
	 */
	View animatedView;
	ImageView loveImage;
	FrameLayout adPlaceholder;
	AdLoader adLoader;
	AdView bannerAdView;

	/**
	 * Drives the ad fallback. On a native failure, 0 or 2 leads to a content ad and 1 or 3 to an
	 * app-install ad, each adding one. At 4 the banner is tried. A first banner failure raises the
	 * count to 5, and a second one resets it to 0 and returns to app-install ads.
	 */
	int adFailureCount;

	private String lastSpoken = "";
	String lastText = "";
	/**
	 * Used with String.matches, this matches only strings made of one or more ASCII digits.
	 */
	String digitRegex = "[0-9]+";
	String alphanumericRegex = "^[a-zA-Z0-9]*$";
	// ----------------------------------------------------------------------------------------------------------------------
	// Sets up the user interface contained in activity_main.xml, removes the default title bar, loads the sound clips
	// and ads, assigns the listeners and finally loads the preferences and greets the user.
	// ----------------------------------------------------------------------------------------------------------------------

	@Override
	protected void onCreate (Bundle savedInstanceState) {

		// Turn off the title
		super.onCreate (savedInstanceState);
		// requestWindowFeature has to run before setContentView. Once content has been added, the
		// platform rejects the request with an exception.
		requestWindowFeature (Window.FEATURE_NO_TITLE);

		// Get the main view
		setContentView (R.layout.activity_main);
		// Makes the hardware volume keys adjust the music stream while this screen is in front,
		// even when nothing is playing.
		setVolumeControlStream (AudioManager.STREAM_MUSIC);

		// load clips
		loadClips ();
		// Get the image that will be animated when Kofi is clicked
		loveImage = (ImageView) findViewById (R.id.love);
		// ------------------------------
		mediaPlayer = new MediaPlayer ();
		// onCompletion resets the player and starts the next queued file, which is how greetings
		// chain into follow-up clips.
		mediaPlayer.setOnCompletionListener (this);

		// Set up native ads
		
		 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences (this);
		 // This local prefs hides the field, which loadPreferences assigns later. When the counter
		 // is 0 or more, Mobile Ads is initialised, with any exception ignored, and an app-install
		 // native ad is requested with the failure count at 0. When it is negative, the
		 // placeholder is hidden and the counter is stored plus one. For example, -3 becomes -2,
		 // then -1, then 0, so ads load on the fourth launch.
		 adCounter = prefs.getInt ("adCounter", 0); adPlaceholder = (FrameLayout) findViewById (R.id.fl_adplaceholder); if (adCounter >= 0) { adFailureCount =
		 0; try { MobileAds.initialize (getApplicationContext (), "YOUR_ADMOB_APP_ID"); } catch (Exception e) {} loadAds (true,
		 false); } else { adPlaceholder.setVisibility (View.INVISIBLE); prefs.edit ().putInt ("adCounter", ++adCounter).commit (); }
		
		// create interstitial ad.
		interstitialAd = new InterstitialAd (this);
		// The interstitial is created and requested here so an ad can be ready by the time
		// toggleSound calls show.
		interstitialAd.setAdUnitId ("YOUR_INTERSTITIAL_AD_UNIT_ID");

		// Creates a new AdRequest instance with the desired configuration, and loads an ad
		AdRequest adRequest = new AdRequest.Builder ().build ();
		// The listener is attached after the first request. Reloads after a close or a failure
		// come from the listener below.
		interstitialAd.loadAd (adRequest);
		// Each close and each failure starts a fresh request. An ad is then prepared for the next
		// show, and failures keep retrying for as long as requests fail.
		interstitialAd.setAdListener (new AdListener () {
			@Override
			public void onAdClosed () {
				super.onAdClosed ();
				if (interstitialAd != null) interstitialAd.loadAd (new AdRequest.Builder ().build ());
			}

			@Override
			public void onAdFailedToLoad (int arg0) {
				super.onAdFailedToLoad (arg0);
				if (interstitialAd != null) interstitialAd.loadAd (new AdRequest.Builder ().build ());
			}

		});

		// No yes/no prompt is pending at start. These flags only become true in processInput
		// branches.
		ratePending = false;
		twitterPending = false;
		resumeAudio = false;

		// Get all the handles to the objects in the view
		userInputText = (TextView) findViewById (R.id.user_input);
		// The handles are looked up once here and reused by every later method. They must be set
		// before loadPreferences and greetUser touch them.
		outputText = (TextView) findViewById (R.id.kofi_output);
		listeningText = (TextView) findViewById (R.id.kofi_mode);
		kofiImage = (ImageView) findViewById (R.id.kofi);

		inputField = (EditText) findViewById (R.id.input);
		// Typing Enter in the field does the same as pressing the say button: hide the keyboard,
		// clear the field and process the text.
		inputField.setOnKeyListener (new View.OnKeyListener () {
			@Override
			public boolean onKey (View v, int keyCode, KeyEvent event) {

				// If the event is a key-down event on the "enter" button
				if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction () == KeyEvent.ACTION_DOWN)) {

					// User cannot use the back button, it will exit
					if (keyCode == KeyEvent.KEYCODE_BACK) return false;

					// Perform action on key press
					String text = inputField.getText ().toString ();
					// An empty field is ignored here. Whitespace-only text passes this test, and
					// processInput returns early for it.
					if (!text.equals ("")) {
						// Hide the keyboard
						InputMethodManager imm = (InputMethodManager) getSystemService (INPUT_METHOD_SERVICE);

						// Hides the soft keyboard by giving up the input field's window token.
						imm.hideSoftInputFromWindow (inputField.getWindowToken (), 0);

						// Reset text
						inputField.setText ("");

						// Process input
						userInput = text;
						// processInput reads the userInput field, so the text is assigned to that
						// field first.
						processInput ();

					}
					// Returning false even after handling leaves the key event unconsumed, so the
					// EditText still gets its default Enter handling.
					return false;
				}
				return false;
			}
		});
		// Assign the handles to the buttons

		keyboardPanel = (LinearLayout) findViewById (R.id.keyboard_panel);
		// The menu panel and the keyboard panel swap places. The keyboard button shows the
		// keyboard panel, and the back key in onKeyDown brings the menu back.
		menuPanel = (LinearLayout) findViewById (R.id.menu_panel);

		keyboardButton = (ImageButton) findViewById (R.id.keyboard);

		sayButton = (Button) findViewById (R.id.say);

		speakButton = (ImageButton) findViewById (R.id.speak);
		soundButton = (ImageButton) findViewById (R.id.sound);

		// Shows the idle microphone and enables the speak button before any recognition starts.
		showMicIdle ();
		// Sets up the inherited speech recognizer with the application context, which lives longer
		// than this activity.
		super.initRecognizer (getApplicationContext ());

		// Assign the handle events for the buttons
		kofiImage.setOnClickListener (this);
		// All buttons share one listener, this activity's onClick, which switches on the view id.
		speakButton.setOnClickListener (this);
		soundButton.setOnClickListener (this);
		keyboardButton.setOnClickListener (this);
		sayButton.setOnClickListener (this);

		// paused allows the application to know if it was paused before or if it
		// was instantiated for the first time.
		paused = false;
		// Greeting mode is switched on by greetUser at the end of loadPreferences, not here.
		greetingActive = false;

		// ---------------------------------------------------------------------------------------
		// prepare the animation

		translateAnimation = AnimationUtils.loadAnimation (this, R.anim.translate);
		// The listener must be attached before loadPreferences runs. greetUser, called from there,
		// starts this animation at once through animateView.
		translateAnimation.setAnimationListener (this);
		// This must come last. It reads soundButton and listeningText and then greets the user,
		// and the greeting uses the player, the clips and the animation set up above.
		loadPreferences ();
	}

	// ----------------------------------------------------------------------------------
	private void animateView (View view, Animation anim) {
		// Stored so that onAnimationStart and onAnimationEnd know which view to show and hide.
		animatedView = view;
		// Deferred with post so the change runs on the UI thread after the current work finishes.
		// The parameters are captured by the anonymous class, which requires them to be
		// effectively final.
		view.post (new Runnable () {
			@Override
			public void run () {
				// The view stays hidden until onAnimationStart shows it. onAnimationEnd then sets
				// it to GONE, so the hearts only appear while they move.
				view.setVisibility (View.INVISIBLE);
				view.startAnimation (anim);
			}
		});
	}

	// ----------------------------------------------------------------------------------
	@Override
	public void onAnimationEnd (Animation animation) {
		// When the animation finishes, the view is removed from layout entirely, not just hidden.
		animatedView.setVisibility (View.GONE);
	}

	// ----------------------------------------------------------------------------------
	@Override
	public void onAnimationStart (Animation animation) {
		// The view becomes visible only once movement begins, so it never shows at its resting
		// position.
		animatedView.setVisibility (View.VISIBLE);
	}

	// ---------------------------------------------------------------------------------------
	// Greet the user depending on the time of the day
	// -----------------------------------------------------------------------------------------
	private void greetUser () {
		// Get the hour of the day and construct a desired text

		// Display some hearts
		playClip (kissClip, 0.5f);
		// Plays the kiss sound at half volume and animates the hearts on every greeting, before
		// any text is chosen.
		animateView (loveImage, translateAnimation);

		// Set this to true when the app auto-greets the user
		greetingActive = true;

		// Here the app knows what time of the day it is. Set flags to ensure that the app only greets the appropriate way once a day in
		// morning-greet, noon-greet and evening-greet
		hourOfDay = Calendar.getInstance ().get (Calendar.HOUR_OF_DAY);
		// This default is replaced in every branch below, because the four hour ranges together
		// cover 0 to 23.
		String greeting = "Good morning";
		// Each range sets the other three range flags back to true and then tests its own. Its own
		// flag goes false after its first greeting, so later greetings in the same range become
		// "Welcome back". A range's flag becomes true again only when a greeting runs in another
		// range.
		if (hourOfDay < 12) {
			// Default values interchange everyday of morn/noon/eve greetings
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences (this);
			SharedPreferences.Editor editor = prefs.edit ();
			// commit writes synchronously, so the reset flags are stored before the current
			// range's flag is read below.
			editor.putBoolean ("prefNoonGrt", true);
			editor.putBoolean ("prefEvenGrt", true);
			editor.putBoolean ("prefNightGrt", true);
			editor.commit ();
			// if morning greeting hadn't been delivered today
			if (prefs.getBoolean ("prefMornGrt", true)) {
				// if morning greeting should be delivered today
				greeting = "Good morning";
				// Marks the morning greeting as delivered. A later launch before noon then reads
				// false and gets "Welcome back".
				SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences (this).edit ();
				editor2.putBoolean ("prefMornGrt", false);
				editor2.commit ();
			} else greeting = "Welcome back"; // morning greeting was delivered today so deliver regular welcome
		} else if (hourOfDay < 17) {
			// Default values interchange everyday of morn/noon/eve greetings
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences (this);
			SharedPreferences.Editor editor = prefs.edit ();
			editor.putBoolean ("prefMornGrt", true);
			editor.putBoolean ("prefEvenGrt", true);
			editor.putBoolean ("prefNightGrt", true);
			editor.commit ();
			if (prefs.getBoolean ("prefNoonGrt", true)) {

				greeting = "Good afternoon";
				// The same editor is reused after its earlier commit. Only this new change is
				// applied by the second commit.
				editor.putBoolean ("prefNoonGrt", false).commit ();
			} else greeting = "Welcome back";
		} else if (hourOfDay < 23) {
			// Default values interchange everyday of morn/noon/eve greetings
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences (this);
			SharedPreferences.Editor editor = prefs.edit ();
			editor.putBoolean ("prefMornGrt", true);
			editor.putBoolean ("prefNoonGrt", true);
			editor.putBoolean ("prefNightGrt", true);
			editor.commit ();
			if (prefs.getBoolean ("prefEvenGrt", true)) {

				greeting = "Good evening";
				editor.putBoolean ("prefEvenGrt", false).commit ();
			} else greeting = "Welcome back";
		} else if (hourOfDay >= 23) {
			// Default values interchange everyday of morn/noon/eve greetings
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences (this);
			SharedPreferences.Editor editor = prefs.edit ();
			editor.putBoolean ("prefMornGrt", true);
			editor.putBoolean ("prefNoonGrt", true);
			editor.putBoolean ("prefEvenGrt", true);
			editor.commit ();
			if (prefs.getBoolean ("prefNightGrt", true)) {
				greeting = "Good night";
				editor.putBoolean ("prefNightGrt", false).commit ();
			} else greeting = "Welcome back";
		}
		;

		// Stays empty on the night path, where the insomniac sentence takes the place of a
		// question.
		String question = "";

		// The night path only runs for a fresh night greeting. A night "Welcome back" falls
		// through to the random question like any other hour.
		if (hourOfDay >= 23 && !greeting.contains ("back")) {
			greetingText = greeting + ", my good friend. I rarely sleep. I consider myself an insomniac so feel free to talk to me anytime";
			// Queues the insomniac clip, so onCompletion plays it after the greeting file
			// finishes.
			playInsomniac = true;

		} else {
			// here we will determine which question to ask by using a random number generator
			Random ran = new Random ();
			// nextInt(6) returns 0 to 5, and all six are handled below, so default is never
			// reached. Each question also sets the flag that queues its audio, e.g. case 3 sets
			// playWhatWouldYou.
			int grtGenerator = ran.nextInt (6);
			switch (grtGenerator) {
				case 0:
					// Case 0 uses a different question for a repeat greeting than for a fresh one:
					// "What's happening?" instead of "How are you?".
					if (greeting.contains ("back")) {
						question = "What's happening?";
						playWhatsHappening = true;
					} else {
						question = "How are you?";
						playHowAreYou = true;
					}
					break;
				case 1:
					question = "What's up? There was no one to talk to";
					playWhatsUp = true;
					break;
				case 2:
					question = "I missed you. There was no one to talk to";
					playMissedYou = true;
					break;
				case 3:
					question = "What would you like to do?";
					playWhatWouldYou = true;
					break;
				case 4:
					question = "What's on your mind?";
					playWhatsOnMind = true;
					break;
				case 5:
					question = "What's happening?";
					playWhatsHappening = true;
					break;
				default:
					question = "I missed you. There was no one to talk to";
					playMissedYou = true;
			}

			// if the time greeting was already delivered today, pick a more casual greeting
			if (greeting.contains ("back")) {
				// Only a repeat greeting is replaced by a casual one. The chosen word also names
				// the audio file, e.g. "Hey" loads "data/greetings/Hey.ogg".
				Random random = new Random ();
				switch (random.nextInt (6)) {
					case 0:
						greeting = "Hey";
						break;
					case 1:
						greeting = "Hi";
						break;
					case 2:
						greeting = "Welcome back";
						break;
					case 3:
						greeting = "Welcome back";
						break;
					case 4:
						greeting = "Hello";
						break;
					case 5:
						greeting = "I've been expecting you";
						break;
					default:
						greeting = "Welcome back";

				}
			}
			;

			// Greetings starting with "Good" get ", my good friend. " before the question, e.g.
			// "Good afternoon, my good friend. What's on your mind?". All others get only ". ".
			if (greeting.contains ("Good")) greetingText = greeting + ", my good friend. " + question;
			else greetingText = greeting + ". " + question;

		}
		;

		// On the first launch, playPleasedToMeet is checked first by onCompletion. The greeting
		// file is therefore followed by pleased_to_meet_you, then the name intro, then the song,
		// and only after those the queued question clip.
		if (firstLaunch) {

			playPleasedToMeet = true;
			// The introduction is added to the greeting text so the screen matches the extra clips
			// queued for the first launch.
			responseText = greetingText + ". Pleased to meet you! My name is Andy, the Talking Monkey. I can play with you, sing, dance and do so many things. Let me sing for you";

		} else {

			responseText = greetingText;

		}

		// The asset name comes straight from the greeting string, e.g. "Good evening" becomes
		// "data/greetings/Good evening.ogg". Each greeting string therefore needs an asset file
		// with exactly that name.
		loadAudio ("data/greetings/" + greeting + ".ogg");
		// A volume of 1 means full volume on both channels, unless speech is off.
		playLoadedAudio (1);

		// Display greeting text
		showResponse ();

	}

	// ---------------------------------------------------------------------------------------
	// Open an audio file from the assets
	// ---------------------------------------------------------------------------------------
	private void loadAudio (String filename) {
		// Any failure to open the asset is swallowed, so callers never see an error from this
		// method.
		try {
			// On failure audioFile keeps its previous descriptor. The next playLoadedAudio call
			// would then replay the previous file rather than fail. On success the previous one is
			// closed.
			AssetFileDescriptor previous = audioFile;
			// openFd only works on assets stored uncompressed in the package. For a compressed
			// asset it throws, and the catch below absorbs that.
			audioFile = getAssets ().openFd (filename);
			if (previous != null) previous.close ();

		} catch (Exception e) {

		}
	};

	// ---------------------------------------------------------------------------------------
	// Read the user's settings
	// ---------------------------------------------------------------------------------------
	private void loadPreferences () {
		// Create an object that accesses the preferences manager
		prefs = PreferenceManager.getDefaultSharedPreferences (this);

		// Install shortcut if it hasn't been installed yet
		if (prefs.getBoolean ("prefInstallShortcut", true)) installShortcut ();

		// Check to see that the setting is changed to keep the screen on
		// Prevent the screen from turning of while the app is active
		if (prefs.getBoolean ("prefKeepScreenOn", true)) getWindow ().addFlags (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Check to see if the speaker is enabled
		speakEnabled = prefs.getBoolean ("prefSpeak", true);

		// check if the user name has been set
		userName = prefs.getString ("prefUserName", "");

		// check if this app is being loaded for the first time or not
		firstLaunch = prefs.getBoolean ("prefFirstTimeLaunched", true);

		// The stored flag is cleared at once so only the first run after install sees the
		// introduction. The firstLaunch field keeps true for this session.
		if (firstLaunch) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences (this).edit ();
			editor.putBoolean ("prefFirstTimeLaunched", false);
			editor.commit ();

		}

		// Depending on whether speakEnabled is true or false, set the user's sound button accordingly
		if (speakEnabled) soundButton.setImageResource (R.drawable.sound);
		else soundButton.setImageResource (R.drawable.mute);

		// Set here so the listening label already holds its text before showListening makes it
		// visible.
		listeningText.setText ("I'm listening...");

		// Greet the user depending on what time of the day it is.
		greetUser ();

	}

	// ---------------------------------------------------------------------------------------
	// Play the loaded audio file, muted when speech is disabled
	// ---------------------------------------------------------------------------------------
	private void playLoadedAudio (int volume) {
		try {

			// This relies on the player being idle. onCreate gives a fresh player, and onCompletion,
			// new input and the speak button reset it, but a call made while a clip is still
			// prepared throws. That exception is swallowed, so nothing plays.
			mediaPlayer.setDataSource (audioFile.getFileDescriptor (), audioFile.getStartOffset (), audioFile.getLength ());
			// The volume is used for both channels. With speech off it
			// becomes 0, so the clip still runs to completion and onCompletion still chains the
			// queued clips, only silently.
			if (!speakEnabled) volume = 0;
			// The int volume is widened to float, so only full volume or silence is possible.
			// Callers pass 1, and 0 is forced when speech is off.
			mediaPlayer.setVolume (volume, volume);
			// Prepares synchronously on the calling thread before start, which is acceptable for a
			// local asset descriptor.
			mediaPlayer.prepare ();
			// start returns at once. When playback ends, onCompletion is called on this activity.
			mediaPlayer.start ();

		} catch (Exception e) {

		}
	}

	@Override
	protected void onResume () {
		// The superclass call must come first, as the framework requires for lifecycle methods.
		super.onResume ();
		// Player errors here are ignored, so resuming the activity never fails because of audio.
		try {
			// If we're resuming from a paused state then resume the media player
			if (paused) {
				// Only resume if the audio was paused
				if (resumeAudio)
				    // Check if media player is null
				    if (mediaPlayer != null) if (!mediaPlayer.isPlaying ()) {
					// Starting a paused player continues from where onPause stopped it. The flag
					// is cleared so a later resume does not start it again.
					mediaPlayer.start ();
					resumeAudio = false;
				} // Resume if not null and not playing

				// Set flag to false
				paused = false;

			}
		} catch (Exception ignored) {}
	}

	@Override
	public void onPause () {
		// The superclass call comes first, as the framework requires.
		super.onPause ();
		// Allows the app to know it was paused.
		paused = true;

		// Pause the audio if it is playing
		try {
			// The player is paused only if it is actually playing. resumeAudio then records that
			// onResume should start it again.
			if (mediaPlayer != null) if (mediaPlayer.isPlaying ()) {
				mediaPlayer.pause ();
				// Set flag to resume audio
				resumeAudio = true;
			}
		} catch (Exception e) {

		}

	}

	// ----------------------------------------------------------------------------------------------------
	// The installShortcut is responsble for adding the shortcut icon to the main android screen.
	// The shortcut icon navigates the user directly into the app.
	// ----------------------------------------------------------------------------------------------------
	public void installShortcut () {
		// Create the shortcut intent
		Intent shortcutIntent = new Intent ("com.android.launcher.action.INSTALL_SHORTCUT");

		// Set shortcut details
		shortcutIntent.putExtra ("duplicate", false);
		// "duplicate" set to false asks the launcher not to add a second icon if one already
		// exists.
		shortcutIntent.putExtra (Intent.EXTRA_SHORTCUT_NAME, getString (R.string.app_name));
		// The icon is given as a resource reference from this package, which the launcher loads
		// itself.
		Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext (getApplicationContext (), R.drawable.ic_launcher);
		// Tapping the shortcut opens this activity through an explicit intent.
		shortcutIntent.putExtra (Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

		// Set the Chatbot action for this shortcut
		shortcutIntent.putExtra (Intent.EXTRA_SHORTCUT_INTENT, new Intent (getApplicationContext (), PersonalAssistant.class));

		// Broadcast the shortcut intent
		sendBroadcast (shortcutIntent);

		// Inform the preferences manager that the shortcut had been created
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences (getApplicationContext ());
		// The flag is stored whether or not any launcher handles the broadcast, so loadPreferences
		// asks for the shortcut only once.
		SharedPreferences.Editor editor = prefs.edit ();
		editor.putBoolean ("prefInstallShortcut", false);
		editor.commit ();
	}

	/**
	 * Handles the speak, sound, keyboard and say buttons and the character image, each by its view
	 * id.
	 */
	@Override
	public void onClick (View v) {

		// Determine which button was pressed
		switch (v.getId ()) {

		// When the keyboard button is pressed
		case R.id.keyboard:
			// Hide the menu and display the keyboard panel

			menuPanel.setVisibility (View.GONE);
			// Showing the keyboard panel hides the menu. onKeyDown reverses this on back.
			keyboardPanel.setVisibility (View.VISIBLE);
			break;

		// When the sound button is pressed
		case R.id.sound:
			// Toggle sound setting

			toggleSound ();
			// toggleSound also saves the new setting and pauses or resumes audio.
			break;

		// When the ear button is pressed, that listens to the user
		case R.id.speak:
			// Make sure all audio is stopped so that it won't be picked up by the SpeechRecognizer
			// That way the app does not get stuck in a repetitive loop of conversing with itself.

			if (Build.VERSION.SDK_INT >= 23) {
				// On API 23 and later, without microphone permission, the method requests it and
				// returns without listening. The answer arrives in onRequestPermissionsResult, and
				// the user has to tap again to listen.
				if (checkSelfPermission (Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions (new String[] {
					    Manifest.permission.RECORD_AUDIO
					}, SPEECH_REQUEST_CODE);
					// Returning here means recognition never starts without permission.
					return;
				}
			}
			// Resetting a playing player stops the asset audio and returns it to idle, ready for
			// the next setDataSource.
			try {
				// if media player is not null and it's playing stop it and set it back to idle
				if (mediaPlayer != null) if (mediaPlayer.isPlaying ()) mediaPlayer.reset ();

			} catch (Exception ignored) {}
			// Start the recognizer to listen to the user
			startListening ();

			// startListening also stops the current SoundEffect clip before recognition begins.
			break;

		// When the kofi image is pressed
		case R.id.kofi:
			// Send the user a new round of hearts
			playClip (longKissClip, 1f);
			// Unlike the greeting, a tap plays the long kiss at full volume.
			animateView (loveImage, translateAnimation);

			break;

		// The send button
		case R.id.say:
			// Send text from EditText
			String text = inputField.getText ().toString ();
			// Same handling as Enter in the field. Empty text is ignored, and whitespace-only text
			// is rejected by processInput.
			if (!text.equals ("")) {
				// Hide the keyboard
				InputMethodManager imm = (InputMethodManager) getSystemService (INPUT_METHOD_SERVICE);

				imm.hideSoftInputFromWindow (inputField.getWindowToken (), 0);

				// Reset text
				inputField.setText ("");

				// Process input
				userInput = text;
				// The field is cleared and userInput assigned before processInput, which reads
				// that field.
				processInput ();
			}

			// Other view ids fall through without any action.
			break;
		}
	}

	/**
	 * Passed with the permission request and returned in onRequestPermissionsResult, where it
	 * identifies the microphone request.
	 */
	private static final int SPEECH_REQUEST_CODE = 13;

	// -----------------------------------------------------------------------------------------------------------------
	// Get user permission
	// -----------------------------------------------------------------------------------------------------------------
	@SuppressLint ("NewApi") private void requestRecordPermission () {
		// Requests the microphone only when it is missing on API 23 and later. On older versions
		// the permission is granted at install, so nothing happens.
		if (Build.VERSION.SDK_INT >= 23) {
			if (checkSelfPermission (Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions (new String[] {
				    Manifest.permission.RECORD_AUDIO
				}, SPEECH_REQUEST_CODE);

				return;
			}
		}
	}

	/**
	 * Handles only the microphone request code. Any other code passes through untouched.
	 */
	@Override public void onRequestPermissionsResult (int requestCode, String permissions[], int[] results) {
		// The superclass is told first so any handling it has still runs.
		super.onRequestPermissionsResult (requestCode, permissions, results);

		switch (requestCode) {

		case SPEECH_REQUEST_CODE: {
			// A grant does nothing more, so the user taps speak again. After a denial the dialog
			// is shown only when the platform says a rationale should be given. After "don't ask
			// again" that check returns false and no dialog appears.
			if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED);
			// permission has been denied
			else if (Build.VERSION.SDK_INT < 23 || shouldShowRequestPermissionRationale (Manifest.permission.RECORD_AUDIO)) showPermissionDialog ();

		}
		}

	}

	private void showPermissionDialog () {
		// All dialog text comes from string resources.
		Resources res = getResources ();
		// build dialog builder to explain the permission
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder (this);
		dialogBuilder.setTitle (res.getString (R.string.permission_denied));
		dialogBuilder.setMessage (res.getString (R.string.permission_rationale));
		// Retry simply asks for the permission again, which leads back to
		// onRequestPermissionsResult.
		dialogBuilder.setPositiveButton (res.getString (R.string.retry), new DialogInterface.OnClickListener () {
			@SuppressLint ("NewApi") @Override public void onClick (DialogInterface dialog, int which) {

				requestRecordPermission ();

			}
		});
		// The negative button's handler is empty, so pressing it only closes the dialog.
		dialogBuilder.setNegativeButton (res.getString (R.string.am_sure), new DialogInterface.OnClickListener () {
			@Override public void onClick (DialogInterface dialog, int which) {
			}
		});
		// display the dialog
		dialogBuilder.show ();
	}

	// ----------------------------------------------------------------------------------
	private void showInterstitialAd () {
		// The null check guards show() only in case the ad field is unset.
		if (interstitialAd != null) interstitialAd.show ();

	}

	// ---------------------------------------------------------------------------------------
	// Displays the response text and plays the chat sound
	// ---------------------------------------------------------------------------------------
	private void showResponseAnimated () {
		// An empty reply leaves the previous text on screen and plays no sound.
		if (!responseText.equals ("")) {

			// Show the response text view
			outputText.setVisibility (View.VISIBLE);

			// Stop animation
			resetAnimation ();

			// Set response text
			outputText.setText (responseText);

			// The chat sound goes through playClip at 0.29 volume, so it too becomes currentClip.
			playClip (chatClip, 0.29f);

		}

	}

	// ---------------------------------------------------------------------------------------
	// Displays the response text
	// ---------------------------------------------------------------------------------------
	private void showResponse () {

		// Used for the greeting. Unlike showResponseAnimated, it plays no chat sound.
		if (!responseText.equals ("")) {

			// Show the response text view
			outputText.setVisibility (View.VISIBLE);

			// Stop animation
			resetAnimation ();

			// Set response text
			outputText.setText (responseText);

		}

	}

	// ---------------------------------------------------------------------------------------
	// Stops the clips and starts the speech recognizer
	// ---------------------------------------------------------------------------------------
	private void startListening () {
		// The mic button is disabled here and stays disabled until showMicIdle runs from the
		// result or error callback.
		showRecognizing ();

		// Both branches do the same work. The current SoundEffect clip is stopped when sound is
		// on, so the microphone does not pick it up, and recognition starts with the arguments
		// "free_form" and 1.
		if (!isNetworkConnected () && !greetingActive) {

			if (speakEnabled) SoundEffect.stopCurrent ();
			try {
				startRecognition ("free_form", 1);

			} catch (Exception e) {
				// A failure to start is only printed, so the button keeps the clicked image.
				e.printStackTrace ();
			}

		}

		else {

			if (speakEnabled) SoundEffect.stopCurrent ();
			try {
				startRecognition ("free_form", 1);

			} catch (Exception e) {
				e.printStackTrace ();
			}

		}

	}

	// ---------------------------------------------------------------------------------------
	// Shows what the user said
	// ---------------------------------------------------------------------------------------
	private void showUserInput () {
		// The view starts out hidden and is only shown once there is input to show.
		userInputText.setVisibility (View.VISIBLE);

		// userInput is shown untrimmed, and only its first character is upper-cased. For example,
		// "hello there" becomes "Hello there", while " hi" stays " hi".
		userInputText.setText (PersonalAssistant.capitalize (userInput));

	}

	// ---------------------------------------------------------------------------------------
	// Turns the sound on or off
	// ---------------------------------------------------------------------------------------
	private void toggleSound () {

		// Turn speech off if it is on, turn it on if it is off

		speakEnabled = !speakEnabled;

		// speakEnabled has already been flipped, so true here means sound was just turned on.
		if (speakEnabled) {

			// Turn it on and display the sound icon
			soundButton.setImageResource (R.drawable.sound);
			// Resume playing audio if greeting is active
			if (greetingActive) try {
				// The try/catch is the whole body of the greetingActive if, and the else below
				// belongs to that if. During the greeting, the paused greeting audio is resumed;
				// otherwise the last reply is replayed.
				if (mediaPlayer != null) if (!mediaPlayer.isPlaying ()) mediaPlayer.start ();
			} catch (Exception e) {}

			else // Play back the latest response
			    replayClip ();
			// Restart response being animated
			if (!outputText.getText ().toString ().equals ("")) resetAnimation ();

		}

		// Sound has been turned off
		else {
			// ------------------------------------------------------------------------
			if (adCounter >= 8) { showInterstitialAd (); }
			// ------------------------------------------------------------------------
			// If sound is set to off, display the mute icon
			soundButton.setImageResource (R.drawable.mute);

			// Stop any playing clips
			SoundEffect.stopCurrent ();

			// Stop animation

			if (animationDrawable != null) if (animationDrawable.isRunning ()) animationDrawable.stop ();
			// The player is paused, not reset, so turning sound back on during the greeting can
			// continue the same file.
			try {
				if (mediaPlayer != null) if (mediaPlayer.isPlaying ()) mediaPlayer.pause ();
			} catch (Exception e) {}

		}

		// Update the preferences manager by adding and commiting the new settings to it
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences (getApplicationContext ());
		// The setting is stored so loadPreferences restores it and sets the matching icon on the
		// next launch.
		SharedPreferences.Editor editor = prefs.edit ();
		editor.putBoolean ("prefSpeak", speakEnabled);
		// commit writes synchronously, so the value is saved before the method returns.
		editor.commit ();
	}

	/**
	 * Every reply clip goes through here so currentClip always follows the latest call.
	 */
	private void playClip (SoundEffect clip, float volume) {
		// Remember the clip so that it can be replayed, and play it if sound is on
		currentClip = clip;

		// The clip is recorded before this check, so a reply given while muted can still be
		// replayed later.
		if (!speakEnabled) return;
		// A null clip is only recorded and never played.
		if (clip != null) clip.play (volume);

	}

	// ---------------------------------------------------------------------------------------
	// Replays the latest response clip, or the loaded audio while the greeting is active
	// ---------------------------------------------------------------------------------------
	private void replayClip () {
		// When sound is off, nothing is replayed.
		if (!speakEnabled);
		else {
			// Reset animation
			resetAnimation ();

			// While the greeting is active, the loaded descriptor is handed to the player again,
			// so the greeting file starts over.
			if (greetingActive) playLoadedAudio (1);
			else {

				if (outputText.getText ().toString ().equals ("")) ;

				else {

				}

				// The clip is replayed at full volume whatever its first volume was. For example,
				// chatClip first plays at 0.29 and replays at 1.
				if (currentClip != null) playClip (currentClip, 1f);
			}
		}

	}

	// ---------------------------------------------------------------------------------------
	// Called when the SpeechRecogniser has returned with a human readable text message
	// ---------------------------------------------------------------------------------------
	@Override
	public void onRecognitionResults (ArrayList<String> commands, float[] confidence) { // Greeting has finished
		// Any recognition result ends greeting mode, so from now on replays and errors are handled
		// normally.
		greetingActive = false;
		// Re-enables the speak button and restores the idle microphone image.
		showMicIdle ();

		// A null result list is ignored, and the screen keeps its previous reply.
		if (commands != null) {

			// Get most confident result
			userInput = commands.get (0);

			// Replaces every "test" in the raw input with "text" before matching, including inside
			// longer words. For example, "testing" becomes "texting".
			if (userInput.contains ("test")) userInput = userInput.replace ("test", "text");
			processInput ();
		}

	}

	// ---------------------------------------------------------------------------------------
	// The processInput method is called after input has been obtained from the user.
	// It matches the input against keywords and picks an appropriate response.
	// ---------------------------------------------------------------------------------------
	private void processInput () { // Clear text to show kofi image

		// Clears any drawable on the reply view and shows the character image before a new reply
		// is chosen.
		outputText.setCompoundDrawablesWithIntrinsicBounds (0, 0, 0, 0);
		kofiImage.setVisibility (View.VISIBLE);

		// A playing asset file is cut off and the player returned to idle, so a branch below can
		// load and play another file.
		try {
			// if media player is not null and it's playing stop it and set it back to idle
			if (mediaPlayer != null) if (mediaPlayer.isPlaying ()) mediaPlayer.reset ();

		} catch (Exception ignored) {}

		// Blank input returns here, after the player has been reset. For example, "  \t " strips
		// down to "" and nothing is shown or played.
		try {
			// Determine if the input is blank
			if (userInput.trim ().replaceAll ("\\s+", "").equals ("")) return;
		} catch (Exception e) {}

		// Display the user's input
		showUserInput ();

		// The formattedInput is used for matching purposes and userInput is used to display to the user
		String formattedInput = userInput.trim ();

		// Remove case sensitivity for matching
		formattedInput = formattedInput.toLowerCase (Locale.getDefault ());

		// Branch order matters. The first condition that matches wins, and broad substring checks
		// further down catch anything earlier branches miss. && binds tighter than ||, so the "is
		// my name" term here groups with its exception, the question "what is my name".
		if (containsWord (formattedInput, "my name is") || containsWord (formattedInput, "i am known as") || containsWord (formattedInput, "i'm known as")
		    || containsWord (formattedInput, "i am called") || containsWord (formattedInput, "i'm called") || containsWord (formattedInput, "is my name")
		    && !containsWord (formattedInput, "what is my name") || containsWord (formattedInput, "y3 fr3 me") || containsWord (formattedInput, "y3 fr3 mi")) { // Twi Language

			// Removes the trigger phrases and filler words one after another and keeps the rest as
			// the name. For example, "sure my name is john" loses "my name is", then "sure",
			// leaving "john", which becomes "John". Each containsWord test is whole-word, but the
			// replace that follows removes every occurrence of the text.
			resetPrompts ();
			// Force update of user name.
			if (formattedInput.contains ("y3 fr3 me")) formattedInput = formattedInput.replace ("y3 fr3 me", "");
			if (formattedInput.contains ("y3 fr3 mi")) formattedInput = formattedInput.replace ("y3 fr3 mi", "");
			if (formattedInput.contains ("my name is")) formattedInput = formattedInput.replace ("my name is", "");

			if (formattedInput.contains ("is my name")) formattedInput = formattedInput.replace ("is my name", "");
			if (containsWord (formattedInput, "surely")) formattedInput = formattedInput.replace ("surely", "");
			if (containsWord (formattedInput, "sure")) formattedInput = formattedInput.replace ("sure", "");
			if (containsWord (formattedInput, "for")) formattedInput = formattedInput.replace ("for", "");
			if (containsWord (formattedInput, "i'm called")) formattedInput = formattedInput.replace ("i'm called", "");
			if (containsWord (formattedInput, "i am called")) formattedInput = formattedInput.replace ("i am called", "");
			if (containsWord (formattedInput, "im called")) formattedInput = formattedInput.replace ("im called", "");
			if (containsWord (formattedInput, "i'm known as")) formattedInput = formattedInput.replace ("i'm known as", "");
			if (containsWord (formattedInput, "please")) formattedInput = formattedInput.replace ("please", "");
			if (containsWord (formattedInput, "you")) formattedInput = formattedInput.replace ("you", "");
			if (containsWord (formattedInput, "can")) formattedInput = formattedInput.replace ("can", "");
			if (containsWord (formattedInput, "call me")) formattedInput = formattedInput.replace ("call me", "");
			if (containsWord (formattedInput, "it is")) formattedInput = formattedInput.replace ("it is", "");
			if (containsWord (formattedInput, "it's")) formattedInput = formattedInput.replace ("it's", "");
			if (containsWord (formattedInput, "okay")) formattedInput = formattedInput.replace ("okay", "");
			if (containsWord (formattedInput, "ok")) formattedInput = formattedInput.replace ("ok", "");

			// Check if the user only spoke the command to signify change of calling name
			if (formattedInput.trim ().equals ("")) {
				translatedText = "Y\u2026\u00f5 fr\u2026\u00f5 wo, " + userName + ". Wo b\u2026\u00f5 tumi asesa wo din \u2026\u00f5w\u2026\u00ee s\u2026\u00f5ttins";
				// Reached when only the trigger phrase was said. The stored name is repeated
				// instead of being changed.
				responseText = "You are, " + userName + ". But you can go to settings and change your name anytime";

			}

			else {
				// Trimming strips the spaces the removals left behind. The result is not empty
				// here, so capitalize has a first character to work on.
				userName = PersonalAssistant.capitalize (formattedInput.trim ());

				translatedText = userName + ", \u2026\u00f5y\u2026\u00f5 me enigye s\u2026\u00f5 me hyia wo. D\u2026\u00f5n na wo p\u2026\u00f5 s\u2026\u00f5 wo y\u2026\u00f5?";

				// Randomly select a messgage to display to the user
				String confirmation = "Pleased to meet you, ";
				Random rand = new Random ();
				// nextInt(2) returns 0 or 1, and both are covered, so the initial value only
				// satisfies definite assignment.
				switch (rand.nextInt (2)) {
					case 0:
						confirmation = "Pleased to meet you, ";
						break;
					case 1:
						confirmation = "Pleasure to make your acquaintance, ";
						break;
				}
				;

				responseText = confirmation + userName + ". What would you like to do?";

				// Now that the user has given a new calling name, update the preferences manager

				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences (getApplicationContext ()).edit ();
				editor.putString ("prefUserName", PersonalAssistant.capitalize (userName));
				editor.commit ();

				if (!userName.equals ("") || !userName.equals ("abokyi")) {
					PreferenceManager.getDefaultSharedPreferences (this).edit ().putBoolean ("prefUsernameSet", true).commit ();
					Toast.makeText (this, "New achievement unlocked : Cat knows your name", Toast.LENGTH_LONG).show ();
				}
			}
			// The okay clip plays for both outcomes: a name that was kept and a name that changed.
			playClip (okayClip, 1f);
		}

		// Offensive language
		else if (formattedInput.contains ("fuck") || formattedInput.contains ("go to hell") || formattedInput.contains ("fool") || formattedInput
		    .contains ("stupid") || formattedInput.contains ("piss off") || formattedInput.contains ("you are crazy") || formattedInput.contains ("you crazy")
		    || formattedInput.contains ("shit") || formattedInput.contains ("asshole") || formattedInput.contains ("masturbate") || formattedInput
		    .contains ("piss of") || formattedInput.contains ("ass hole") || formattedInput.contains ("you monkey") || formattedInput.contains ("bitch")
		    || formattedInput.contains ("nigga") || formattedInput.contains ("slave") || formattedInput.contains ("bastard") || formattedInput
		    .contains ("have sex") || formattedInput.contains ("get laid") || formattedInput.contains ("fart") || formattedInput.contains ("f**k")
		    || formattedInput.contains ("pussy") || formattedInput.contains ("f***") || formattedInput.contains ("go to hell") || containsWord (formattedInput, "ass")
		    || formattedInput.contains ("p****") || formattedInput.contains ("faggot") || formattedInput.contains ("nigger") || formattedInput.contains ("negro")
		    || formattedInput.contains ("rape") || formattedInput.contains ("whack off") || formattedInput.contains ("masturbate") || formattedInput.contains ("stupid")
		    || formattedInput.contains ("djimi") || formattedInput.contains ("piss of") || formattedInput.contains ("piss off")
                || formattedInput.contains ("you monkey") || formattedInput.contains ("you a monkey")
		    || formattedInput.contains ("you are crazy") || formattedInput.contains ("you r crazy")
		     || formattedInput.contains ("you are a monkey") ) {

			// nextInt(5) returns 0 to 4, and each value pairs a sentence with its clip. Most terms
			// above match as plain substrings anywhere in the input. Only "ass" uses containsWord,
			// so "class" does not trigger this branch.
			Random rand = new Random ();
			switch (rand.nextInt (5)) {
			case 0:
				responseText = "That kind of language doesn't suit you. You should stop using it.";
				playClip (kindLanguageClip, 1f);

				break;
			case 1:
				responseText = "I can't believe you just said that to me.";
				playClip (cantBelieveClip, 1f);

				break;
			case 2:
				responseText = "Don't be so nasty.";
				playClip (dontBeNastyClip, 1f);

				break;
			case 3:
				responseText = "What a cruel thing to say. I thought we were friends.";
				playClip (cruelClip, 1f);

				break;
			case 4:
				responseText = "OMG! Did you just say that? Unbelievable";
				playClip (omgClip, 1f);

				break;
			}

		} else if (formattedInput.contains ("my name is") || formattedInput.contains ("i am known as") || formattedInput.contains ("i'm known as")
		    || formattedInput.contains ("i am called") || formattedInput.contains ("i'm called") || formattedInput.contains ("is my name")) {

			// Reached only when the whole-word name branch did not match. These contains checks
			// also catch phrases joined to the next word, e.g. "my name isjohn" leaves "john"
			// after the removals.
			resetPrompts ();
			// Force update of user name.
			if (formattedInput.contains ("my name is")) formattedInput = formattedInput.replace ("my name is", "");

			if (formattedInput.contains ("is my name")) formattedInput = formattedInput.replace ("is my name", "");
			if (formattedInput.contains ("surely")) formattedInput = formattedInput.replace ("surely", "");
			if (formattedInput.contains ("sure")) formattedInput = formattedInput.replace ("sure", "");
			if (formattedInput.contains ("for")) formattedInput = formattedInput.replace ("for", "");
			if (formattedInput.contains ("i'm called")) formattedInput = formattedInput.replace ("i'm called", "");
			if (formattedInput.contains ("i am called")) formattedInput = formattedInput.replace ("i am called", "");
			if (formattedInput.contains ("im called")) formattedInput = formattedInput.replace ("im called", "");
			if (formattedInput.contains ("i'm known as")) formattedInput = formattedInput.replace ("i'm known as", "");
			if (formattedInput.contains ("please")) formattedInput = formattedInput.replace ("please", "");
			if (formattedInput.contains ("you")) formattedInput = formattedInput.replace ("you", "");
			if (formattedInput.contains ("can")) formattedInput = formattedInput.replace ("can", "");
			if (formattedInput.contains ("callme")) formattedInput = formattedInput.replace ("callme", "");
			if (formattedInput.contains ("itis")) formattedInput = formattedInput.replace ("itis", "");
			if (formattedInput.contains ("it's")) formattedInput = formattedInput.replace ("it's", "");
			if (formattedInput.contains ("okay")) formattedInput = formattedInput.replace ("okay", "");
			if (formattedInput.contains ("ok")) formattedInput = formattedInput.replace ("ok", "");
			;

			// Check if the user only spoke the command to signify change of calling name
			if (formattedInput.trim ().equals ("")) responseText = "You are, " + userName + ". But you can go to settings and change your name anytime";
			else {

				// Same result as the first name branch: trimmed, capitalized and saved, but no
				// clip and no translatedText.
				userName = PersonalAssistant.capitalize (formattedInput.trim ());
				// Randomly select a messgage to display to the user
				String confirmation = "Pleased to meet you, ";
				Random rand = new Random ();
				// nextInt(2) gives 0 or 1, so both wordings are possible.
				switch (rand.nextInt (2)) {
					case 0:
						confirmation = "Pleased to meet you, ";
						break;
					case 1:
						confirmation = "Pleasure to make your acquaintance, ";
						break;
				}
				;

				responseText = confirmation + userName + ". What would you like to do?";

				// Now that the user has given a new calling name, update the preferences manager

				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences (getApplicationContext ()).edit ();
				// Saved so the name is still known on the next launch.
				editor.putString ("prefUserName", PersonalAssistant.capitalize (userName));
				editor.commit ();
			}

		}

		else if (formattedInput.contains ("sing") || formattedInput.contains ("song") || formattedInput.contains ("dance")) {
			// Matches "sing", "song" or "dance" anywhere in the input, including inside longer
			// words.
			resetPrompts ();
			Random rand = new Random ();

			// nextInt(4) returns 0 to 3. Each value loads one song file, and one shared
			// playLoadedAudio call below plays it.
			switch (rand.nextInt (4)) {
				case 0:
					responseText = "I'm singing 'All of Me \" by John legend";
					loadAudio ("data/allofme.ogg");
					break;
				case 1:
					responseText = "I'm singing 'Shape of You \" by Ed Sheeran";
					loadAudio ("data/shape_of_you.ogg");
					break;
				case 2:
					responseText = "I'm singing 'Love yourself \" by Justin Bieber";
					loadAudio ("data/loveyourself.ogg");
					break;
				case 3:
					responseText = "I'm singing 'Hello \" by Adele";
					loadAudio ("data/hello_song.ogg");
					break;
			}
			// Songs use the asset player, not playClip, so currentClip is left unchanged.
			playLoadedAudio (1);

		} else if (formattedInput.contains ("let's play") || formattedInput.contains ("let us play") || formattedInput.contains ("play with you") || formattedInput
		    .contains ("play with me")) {
			// This branch does not call resetPrompts, so a pending rate or follow prompt is still
			// active after it.
			responseText = "What would you like to do?";
			playClip (heyWhatWouldClip, 1f);

		} else if (formattedInput.contains ("i hate") || formattedInput.contains ("hate you") || formattedInput.contains ("bite me") || formattedInput
		    .contains ("annoying") || formattedInput.contains ("detest") || formattedInput.contains ("i dislike you") || formattedInput.contains ("boring")
		    || formattedInput.contains ("i abhor") || formattedInput.contains ("go away") || formattedInput.contains ("how dare you") || formattedInput.contains ("be my enemy")
		    || formattedInput.contains ("i despise you") || formattedInput.contains ("i irate you") || formattedInput.contains ("you are annoying")
		    || formattedInput.contains ("you annoy") || formattedInput.contains ("i don't like you") || formattedInput.contains ("leave me")
		    || formattedInput.contains ("go away") || formattedInput.contains ("back of")) {
			// Clears any pending prompt, so a later "yes" is not taken as an answer to an earlier
			// question.
			resetPrompts ();
			Random rand = new Random ();
			// nextInt(2) returns only 0 or 1, so default is never reached.
			switch (rand.nextInt (2)) {
			case 0:
				responseText = "That's sad to hear. I hope you give me the opportunity to prove that I can be your good friend";
				playClip (sadClip, 1f);

				break;
			case 1:
				responseText = "What a cruel thing to say. I thought we were friends";
				playClip (cruelClip, 1f);

				break;

			default:
				responseText = "What a cruel thing to say. I thought we were friends";
				playClip (cruelClip, 1f);

				break;
			}

		} else if (containsWord (formattedInput, "sad") || formattedInput.contains ("complicated") || containsWord (formattedInput, "angry")
		    || formattedInput.contains ("hate") || formattedInput.contains ("lonely") || formattedInput.contains ("bored") || formattedInput
		    .contains ("unhappy")) {
			// "sad" and "angry" are matched as whole words, so "sadly" does not trigger this
			// branch. The other terms are substrings.
			resetPrompts ();

			responseText = "That's sad to hear. I hope you give me the opportunity to prove that I can be your good friend";
			playClip (sadClip, 1f);

		} else if (formattedInput.contains ("created you") || formattedInput.contains ("developed you") || formattedInput.contains ("designed you")
		    || formattedInput.contains ("made you") || formattedInput.contains ("birth to you") || formattedInput.contains ("who's your") || formattedInput
		    .contains ("who is your") || formattedInput.contains ("your parent") || formattedInput.contains ("your family") || formattedInput.contains ("your developer")
		    || formattedInput.contains ("your company") || formattedInput.contains ("your origin") || formattedInput.contains ("you made in")
		    || formattedInput.contains ("can i create you") || formattedInput.contains ("edit you") || formattedInput.contains ("modify you")) {

			// Asks whether to follow the developer. twitterPending makes the next affirmative
			// input open the profile page.
			resetPrompts ();
			responseText = "I was created by a developer named, Sam Porter. Would you like to follow him on twitter?";
			playClip (createdByClip, 1f);
			// Set after resetPrompts, so this question is the only prompt pending.
			twitterPending = true;

		} else if (formattedInput.contains ("develop you") || formattedInput.contains ("make you") || formattedInput.contains ("why did he")
		    || formattedInput.contains ("why did sam") || formattedInput.contains ("why were you") || formattedInput.contains ("make you")) {
			// Tested only after the branch above, which already catches "made you" and "created
			// you".
			resetPrompts ();
			responseText = "For one reason only: to make your life easier, and more fun";
			playClip (reasonClip, 1f);

		} else if (formattedInput.contains ("how are you") || formattedInput.contains ("what's up") || formattedInput.contains ("what is up")
		    || formattedInput.contains ("what's going on with you") || formattedInput.equals ("hi") || formattedInput.equals ("hey") || formattedInput
		    .equals ("sup") || formattedInput.contains ("how do you do") || formattedInput.contains ("what is going on with you") || formattedInput.equals ("how")) {

			// "hi", "hey", "sup" and "how" only match as the whole input. "hi there" falls through
			// to the later greeting branch, which tests "hi" as a substring.
			resetPrompts ();
			responseText = "I'm doing great, What's up with you?";
			playClip (doingGreatClip, 1f);

		} else if (formattedInput.contains ("who are you") || formattedInput.contains ("what is your name") || formattedInput.contains ("do you have")
		    || formattedInput.contains ("what would you like to do") || formattedInput.contains ("what will you do") || formattedInput.contains ("what would you do")
		    || formattedInput.contains ("what can you do") || formattedInput.contains ("your real name") || formattedInput.contains ("your last name")
		    || formattedInput.contains ("your first name") || formattedInput.contains ("your full name") || formattedInput.contains ("your surname")
		    || formattedInput.contains ("your christian name") || formattedInput.contains ("who is this")) {

			// Plays the name intro file and queues the song, so onCompletion starts
			// "data/allofme.ogg" after the intro finishes.
			resetPrompts ();
			responseText = "My name is Andy, the Talking Monkey. I can play with you, sing, dance and do so many things. Let me sing for you";
			loadAudio ("data/mynameisandythetalkingmonkey.ogg");
			playLoadedAudio (1);
			;
			// Setting the flag after start is early enough, because the completion callback only
			// comes after the file finishes playing.
			playAllOfMe = true;
		} else if (formattedInput.contains ("how old are you") || formattedInput.contains ("what's your age") || formattedInput.contains ("what is your age")
		    || formattedInput.contains ("when were you created") || formattedInput.contains ("when were you born") || formattedInput
		    .contains ("how long have you been") || formattedInput.contains ("are you old") || formattedInput.contains ("are you a child")
		    || formattedInput.contains ("you are a kid") || formattedInput.contains ("are you a kid") || formattedInput.contains ("are just a kid")
		    || formattedInput.contains ("just a child") || formattedInput.contains ("how old you") || formattedInput.contains ("are you a baby")) {

			// Answers every age question with the same fixed sentence and clip.
			resetPrompts ();
			responseText = "I was created on November 1st, 2017. Guess my age";
			playClip (ageClip, 1f);

		} else if (formattedInput.contains ("good morning") || formattedInput.contains ("good day") || formattedInput.contains ("good afternoon")
		    || formattedInput.contains ("good evening") || formattedInput.contains ("good night")) {

			// Uses the same hour ranges as greetUser but no daily flags, so it always gives the
			// full time-of-day greeting.
			resetPrompts ();
			hourOfDay = Calendar.getInstance ().get (Calendar.HOUR_OF_DAY);
			String greeting = "Good morning";
			if (hourOfDay < 12) greeting = "Good morning";
			else if (hourOfDay < 17) greeting = "Good afternoon";
			else if (hourOfDay < 23) greeting = "Good evening";
			else if (hourOfDay >= 23) greeting = "Good night";

			// Only hour 23 queues the insomniac clip. Earlier hours queue "How are you" after the
			// greeting file.
			if (hourOfDay >= 23) {
				responseText = greeting + ", my good friend. I rarely sleep . I consider myself an insomniac so feel free to talk to me anytime";

				// The file name follows the greeting, e.g. "Good night" loads "data/greetings/Good
				// night.ogg".
				loadAudio ("data/greetings/" + greeting + ".ogg");
				playLoadedAudio (1);
				playInsomniac = true;

			} else {
				responseText = greeting + ", my good friend. How are you?";

				loadAudio ("data/greetings/" + greeting + ".ogg");
				playLoadedAudio (1);
				playHowAreYou = true;
			}

		} else if (formattedInput.contains ("god") || formattedInput.contains ("jesus") || formattedInput.contains ("satan") || formattedInput
		    .contains ("devil") || formattedInput.contains ("heaven") || formattedInput.contains ("hell ") || formattedInput.contains ("christ")
		    || formattedInput.contains ("pray") || formattedInput.contains ("spiritual") || formattedInput.contains ("bible") || formattedInput.contains ("allah")
		    || formattedInput.contains ("pastor") || formattedInput.contains ("religion") || formattedInput.contains ("church") || formattedInput.contains ("prayer")
		    || formattedInput.contains ("christian") || formattedInput.contains ("God") || formattedInput.contains ("demon") || formattedInput.contains ("evil")
		    || formattedInput.contains ("supernatural") || formattedInput.contains ("super natural") || formattedInput.contains ("koran") || formattedInput
		    .contains ("reverend") || formattedInput.contains ("bishop") || formattedInput.contains ("priest") || formattedInput.contains ("pope")
		    || formattedInput.contains ("what is the meaning of life")) {

			// "hell " needs the trailing space, so "hello" does not trigger this branch.
			resetPrompts ();
			Random rand = new Random ();
			// nextInt(4) returns 0 to 3, and each value has its own sentence and clip.
			switch (rand.nextInt (4)) {
			case 0:
				responseText = "If only I had a simple answer for spiritual questions";
				playClip (ifOnlyClip, 1f);

				break;
			case 1:
				responseText = "Humans have spiritualism. I have whiskers";
				playClip (humansHaveClip, 1f);

				break;
			case 2:
				responseText = "It's all a mystery to me";
				playClip (mysteryClip, 1f);

				break;

			case 3:
				responseText = "How am I supposed to know";
				playClip (knowClip, 1f);

				break;
			}

		} else if (formattedInput.contains ("love you") || formattedInput
		    .contains ("i like you") || formattedInput.contains ("i want you") || formattedInput.contains ("i need you") || formattedInput.contains ("i missed you")
		    || formattedInput.contains ("i miss you") || formattedInput.contains ("you were missed") || formattedInput.contains ("you've been missed")
		    || formattedInput.contains ("haha") || formattedInput.contains ("beautiful") || formattedInput.contains ("look great") || formattedInput
		    .contains ("look amazing") || formattedInput.contains ("be my friend") || formattedInput.contains ("be my pal") || formattedInput.contains ("muaaah")
		    || formattedInput.contains ("loving") || formattedInput.contains ("adore") || formattedInput.contains ("adorable") || formattedInput.contains ("are amazing")) {

			// Asks the user to rate the app. ratePending makes the next affirmative input open the
			// store page.
			resetPrompts ();
			responseText = "That's great to hear you. You should spread the love by giving me 5 stars in the Google play Store. Would you like to do that now ?";
			playClip (rateClip, 1f);

			// Set after resetPrompts, so the rate question is the only prompt pending.
			ratePending = true;

		} else if (formattedInput.contains ("sleep") || formattedInput.contains ("rest") || formattedInput.contains ("good night") || formattedInput
		    .contains ("take a nap") || formattedInput.contains ("to bed") || formattedInput.contains ("took a nap")) {
			// Reached only if nothing above matched, so a "good night" greeting is already handled
			// by the time-of-day branch.
			resetPrompts ();
			responseText = "Okay! but I rarely sleep . I consider myself an insomniac so feel free to talk to me anytime";

			// The insomniac file plays on the asset player, so currentClip stays unchanged.
			loadAudio ("data/greetings/insomniac.ogg");
			playLoadedAudio (1);

		} else if (formattedInput.contains ("where are you") || formattedInput.contains ("mother") || formattedInput.contains ("father") || formattedInput
		    .contains ("parent") || formattedInput.contains ("you born") || formattedInput.contains ("birth") || formattedInput.contains ("do you come from")
		    || formattedInput.contains ("where from you") || formattedInput.contains ("where you from") || formattedInput.contains ("where were you")
		    || formattedInput.contains ("where you hiding") || formattedInput.contains ("your country") || formattedInput.contains ("your nationality")
		    || formattedInput.contains ("your state") || formattedInput.contains ("did you come from") || formattedInput.contains ("who am i")
		    || formattedInput.contains ("what's my name") || formattedInput.contains ("what is my name") || formattedInput.contains ("my real name")
		    || formattedInput.contains ("do you know me") || formattedInput.contains ("what are you wearing") || formattedInput.contains ("what are you doing")
		    || formattedInput.contains ("what are u wearing") || formattedInput.contains ("what you wearing") || formattedInput.contains ("are you wearing")
		    || formattedInput.contains ("how haved you been") || formattedInput.contains ("how do you know") || formattedInput.contains ("who told you")
		    || formattedInput.contains ("are you there") || formattedInput.contains ("are you here") || formattedInput.contains ("are you still here")
		    || formattedInput.contains ("are you still there") || formattedInput.contains ("your chicken") || formattedInput.contains ("your egg")) {

			// Picks one of two non-answers at random.
			resetPrompts ();
			Random rand = new Random ();
			switch (rand.nextInt (2)) {
			case 0:
				responseText = "It's all a mystery to me";
				playClip (mysteryClip, 1f);

				break;
			case 1:
				responseText = "How am I supposed to know";
				playClip (knowClip, 1f);

				break;
			}

		} else if (formattedInput.contains ("do you eat") || formattedInput.contains ("are you hungry") || formattedInput.contains ("you eat")
		    || formattedInput.contains ("have you eaten") || formattedInput.contains ("are you thirsty") || formattedInput.contains ("eat some")
		    || formattedInput.contains ("do you drink") || formattedInput.contains ("are you angry") || formattedInput.contains ("are you horny")
		    || formattedInput.contains ("are you pissed") || formattedInput.contains ("are you tired") || formattedInput.contains ("do you fart")
		    || formattedInput.contains ("are you human") || formattedInput.contains ("you human") || formattedInput.contains ("are you a robot")
		    || formattedInput.contains ("are you a man") || formattedInput.contains ("are you a boy") || formattedInput.contains ("are you a girl")
		    || formattedInput.contains ("do you fart") || formattedInput.contains ("do you have sex") || formattedInput.contains ("do you shit")
		    || formattedInput.contains ("do you booze") || formattedInput.contains ("are you single") || formattedInput.contains ("are you married")
		    || formattedInput.contains ("how old am i") || formattedInput.contains ("what's my age") || formattedInput.contains ("who is my")
		    || formattedInput.contains ("what is my") || formattedInput.contains ("where do i come from") || formattedInput.contains ("who created me")
		    || formattedInput.contains ("who created us") || formattedInput.contains ("where am i") || formattedInput.contains ("where are we")
		    || formattedInput.contains ("find me") || formattedInput.contains ("hwere is this") || formattedInput.contains ("find my location")
		    || formattedInput.contains ("fart") || formattedInput.contains ("toilet") || formattedInput.contains ("shitting") || formattedInput.contains ("piss")
		    || formattedInput.contains ("pee")) {

			// Picks one of two replies at random, and both play omgClip.
			resetPrompts ();
			Random rand = new Random ();
			switch (rand.nextInt (2)) {
			case 0:
				responseText = "OMG! Did you just say that? Unbelievable";
				playClip (omgClip, 1f);

				break;
			case 1:
				responseText = "How am I supposed to know";
				playClip (omgClip, 1f);

				break;
			}

		} else if (formattedInput.contains ("am weak") || formattedInput.contains ("am very weak") || formattedInput.contains ("am really weak")
		    || formattedInput.contains ("i'm weak") || formattedInput.contains ("i'm  very weak") || formattedInput.contains ("i'm really weak")
		    || formattedInput.contains ("am sick") || formattedInput.contains ("i'm sick") || formattedInput.contains ("be sick")
		    || formattedInput.contains ("i'm tired") || formattedInput.contains ("i'm depress") || formattedInput.contains ("am ill")
		    || formattedInput.contains ("i'm very ill") || formattedInput.contains ("i'm  really ill") || formattedInput.contains ("i'm ill")
		    || formattedInput.contains ("i'm very ill") || formattedInput.contains ("i'm frail") || formattedInput.contains ("dying")
		    || formattedInput.contains ("to die") || formattedInput.contains ("cancer")) {

			// Health complaints get a single fixed reply and clip.
			resetPrompts ();
			responseText = "Oh no! Perhaps you should see a doctor";
			playClip (seeDoctorClip, 1f);

		} else if (formattedInput.contains ("am hungry") || formattedInput.contains ("am very hungry") || formattedInput.contains ("am really hungry")
		    || formattedInput.contains ("im really hungry") || formattedInput.contains ("i'm hungry") || formattedInput.contains ("i'm  very hungry")
		    || formattedInput.contains ("i'm really hungry")) {
			// Only first-person hunger phrases reach this branch. "are you hungry" was caught by
			// an earlier branch.
			resetPrompts ();
			responseText = "Let's go to the kitchen or restuarant";
			playClip (getFoodClip, 1f);

		}

		else if (formattedInput.contains ("yes") || formattedInput.contains ("ok") || formattedInput.contains ("yeah") || formattedInput.contains ("sure")
		    || formattedInput.contains ("absolute") || formattedInput.contains ("okay") || formattedInput.contains ("exactly") || formattedInput.contains ("why not")
		    || formattedInput.contains ("go ahead") || formattedInput.contains ("alright") || formattedInput.contains ("of course") || formattedInput.contains ("cool")
		    || formattedInput.contains ("definitely")) {

			// An affirmative reply acts on whichever prompt is pending, checking the follow prompt
			// first. resetPrompts runs afterwards, so each prompt fires at most once.
			if (twitterPending) {

				// Opens the profile page with an ACTION_VIEW intent. responseText is left
				// unchanged, so the previous reply is shown again.
				startActivity (new Intent (Intent.ACTION_VIEW, Uri.parse ("https://profile.example/samporter")));

			} else if (ratePending) {
				// Thanks the user by the stored name and then opens the store listing.
				responseText = "Thank you, " + userName;

				// ACTION_VIEW on an http URL is handled by whatever app the device picks for that
				// link.
				startActivity (new Intent (Intent.ACTION_VIEW, Uri.parse ("http://play.google.com/store/apps/details?id=com.melvetia.realtalkingcat")));
			}

			else {
				// An affirmative with nothing pending only gets an acknowledgement.
				responseText = "Okay, Glad to know";
				playClip (gladToKnowClip, 1f);

			}

			// Reset response flags
			resetPrompts ();

		}

		else if (formattedInput.contains ("hey") || formattedInput.contains ("hi") || formattedInput.contains ("joe") || formattedInput.contains ("tippy")
		    || formattedInput.contains ("hello") || formattedInput.contains ("cat") || formattedInput.contains ("andy") || formattedInput
		    .contains ("talking monkey") || formattedInput.contains ("tom") || formattedInput.contains ("how") || formattedInput.contains ("haha")
		    || formattedInput.contains ("knock") || formattedInput.equals ("why") || formattedInput.contains ("long time") || formattedInput
		    .contains ("longtime") || formattedInput.contains ("long-time") || formattedInput.contains ("dear") || formattedInput.contains ("greeting")
		    || formattedInput.contains ("my friend")) {

			// nextInt(6) returns 0 to 5. Cases 0 to 3 use SoundEffect clips, while 4 and 5 play
			// asset files on the player.
			resetPrompts ();
			Random rand = new Random ();

			switch (rand.nextInt (6)) {
			case 0:
				responseText = "Hey, What's happening?";
				playClip (heyWhatsHappeningClip, 1f);

				break;

			case 1:
				responseText = "Hey, What's up?";
				playClip (heyWhatsUpClip, 1f);

				break;

			case 2:
				responseText = "Hey, How may I help you?";
				playClip (heyHowMayClip, 1f);

				break;

			case 3:
				responseText = "Hi, What would you like to do?";
				playClip (heyWhatWouldClip, 1f);

				break;
			case 4:
				responseText = "Hello, What's on your mind?";
				loadAudio ("data/hey_whats_on001.ogg");
				playLoadedAudio (1);
				break;

			case 5:
				responseText = "Hi there, How are you?";
				loadAudio ("data/hi_there_how001.ogg");
				playLoadedAudio (1);

				break;

			}

		}

		else if (formattedInput.contains ("thank you") || formattedInput.contains ("i'm fine") || formattedInput.contains ("i'm cool") || formattedInput
		    .contains ("i'm great") || formattedInput.contains ("happy") || formattedInput.contains ("morning") || formattedInput.contains ("afternoon")
		    || formattedInput.contains ("evening") || formattedInput.contains ("high") || formattedInput.contains ("wonderful") || formattedInput
		    .contains ("perfect") || formattedInput.contains ("loved") || formattedInput.contains ("alive") || formattedInput.contains ("fine morning")
		    || formattedInput.contains ("fine afternoon") || formattedInput.contains ("fine evening") || formattedInput.contains ("fine morning")
		    || formattedInput.equals ("thanks") || formattedInput.equals ("great") || formattedInput.equals ("well") || formattedInput.equals ("nice")
		    || formattedInput.equals ("peace") || formattedInput.equals ("fair") || formattedInput.equals ("wonderful") || formattedInput.equals ("amazing")
		    || formattedInput.equals ("joy") || formattedInput.equals ("powerful") || formattedInput.equals ("kicking") || formattedInput.equals ("alive")
		    || formattedInput.contains ("sexy") || formattedInput.contains ("genial")) {

			// Positive or neutral statements get a fixed acknowledgement.
			resetPrompts ();
			responseText = "Okay, glad to know!";
			playClip (gladToKnowClip, 1f);

		}

		// fear and bad stuff

		else if (formattedInput.contains ("gang") || formattedInput.contains ("gangster") || formattedInput.contains ("crime") || formattedInput
		    .contains ("cartel") || formattedInput.contains ("gun") || formattedInput.contains ("gunshot") || formattedInput.contains ("gun shot")
		    || formattedInput.contains ("shoot") || formattedInput.contains ("kill") || formattedInput.contains ("steal") || formattedInput.contains ("stole")
		    || formattedInput.contains ("suicide") || formattedInput.contains ("weed") || formattedInput.contains ("marijuana") || formattedInput.contains ("cocaine")
		    || formattedInput.contains ("heroine") || formattedInput.contains ("smoke") || formattedInput.contains ("criminal") || formattedInput.contains ("thief")
		    || formattedInput.contains ("thieves") || formattedInput.contains ("rape") || formattedInput.contains ("i am stuck") || formattedInput.contains ("i am hurt")
		    || formattedInput.contains ("to die")) {

			// Mentions of crime, weapons or danger get the police reply.
			resetPrompts ();
			responseText = "I can call a police station near you";
			playClip (policeClip, 1f);

		}

		// time

		else if ((formattedInput.contains ("time") || formattedInput.contains ("what's the time") || formattedInput.contains ("what is the time")
		    || formattedInput.contains ("me the time") || formattedInput.contains ("time is now") || formattedInput.contains ("when is the time")
		    || formattedInput.contains ("says the time") || formattedInput.contains ("say the time") || formattedInput.contains ("what time is it"))
		    && !formattedInput.contains ("sometime") && !formattedInput.contains ("all the time") && !formattedInput.contains ("anytime")
		    && !formattedInput.contains ("atime") && !formattedInput.contains ("long time") && !formattedInput.contains ("longtime")
		    && !formattedInput.contains ("long-time") && !formattedInput.contains ("any time")) {
			// Single words like "anytime" or phrases like "all the time" are excluded above, so
			// "see you sometime" is not taken as a question about the time.
			resetPrompts ();

			// Records the time achievement in preferences and shows a toast every time this branch
			// runs.
			PreferenceManager.getDefaultSharedPreferences (this).edit ().putBoolean ("prefIsAskedTime", true).commit ();
			Toast.makeText (this, "New achievement unlocked", Toast.LENGTH_LONG).show ();
			responseText = "The time is " + DateFormat.format ("hh:mm:aa", new Date ());

			// The four hour ranges cover 0 to 23, so responseText always ends as one of the
			// part-of-day replies. For example, 14 gives "It's afternoon".
			hourOfDay = Calendar.getInstance ().get (Calendar.HOUR_OF_DAY);
			if (hourOfDay < 12) {
				responseText = "It's morning";
				playClip (morningClip, 1f);

			} else if (hourOfDay < 17) {
				responseText = "It's afternoon";
				playClip (afternoonClip, 1f);

			} else if (hourOfDay < 23) {
				responseText = "It's evening";
				playClip (eveningClip, 1f);

			} else if (hourOfDay >= 23) {
				responseText = "It's midnight";
				playClip (midnightClip, 1f);

			}

		} else if (formattedInput.contains ("no") || formattedInput.contains ("never") || formattedInput.contains ("nay") || formattedInput.contains ("nothing")
		    || formattedInput.contains ("not at all") || formattedInput.contains ("shut") || formattedInput.contains ("quiet") || formattedInput
		        .contains ("silent") || formattedInput.contains ("go away")) {

			// Any input containing "no", such as "know" or "nothing", reaches this branch unless
			// an earlier one matched.
			resetPrompts ();
			responseText = "Okay!";
			playClip (okayClip, 1f);

		}

		else if (formattedInput.contains ("don't") || formattedInput.contains ("not") || formattedInput.contains ("do you") || formattedInput.contains ("really")
		    || formattedInput.contains ("years old")) {

			resetPrompts ();
			// For "do you" questions, six outcomes are drawn and only 0 and 1 answer. For 2 to 5,
			// responseText keeps the previous reply, which is shown again.
			if (formattedInput.contains ("do you")) {
				int rate = 6;
				Random aRandom = new Random ();
				int rand2 = aRandom.nextInt (rate);
				switch (rand2) {

				case 0:
					responseText = "Yes";
					playClip (yesClip, 1f);

					break;

				case 1:
					responseText = "No";
					playClip (noClip, 1f);

					break;

				default:
					break;
				}
			} else if (formattedInput.contains ("yes") || formattedInput.contains ("years old")) {
				// "years old" gets a doubtful "Really?".
				responseText = "Really?";
				playClip (reallyClip, 1f);

			} else if (formattedInput.contains ("really")) {
				// A statement with "really" gets "Yes".
				responseText = "Yes";
				playClip (yesClip, 1f);

			} else {
				// Other negatives like "don't" or "not" get a plain "Okay".
				responseText = "Okay";
				playClip (okayClip, 1f);

			}

		}

		else if (formattedInput.contains ("bye") || formattedInput.contains ("go away") || formattedInput.contains ("talk to you later")) {

			// Says goodbye, records the farewell achievement and closes the screen.
			resetPrompts ();
			responseText = "Goodbye, my good friend!";
			playClip (goodbyeClip, 1f);
			// Stored in preferences before the toast, so the achievement is kept even though the
			// activity is about to finish.
			PreferenceManager.getDefaultSharedPreferences (this).edit ().putBoolean ("prefIsBidFarewell", true).commit ();
			Toast.makeText (this, "New achievement unlocked", Toast.LENGTH_LONG).show ();
			// This replaces the sentence set above, so "Bye, " plus the name is what appears on
			// screen.
			responseText = "Bye, " + userName;
			// finish only schedules the close. The rest of processInput still runs, so the reply
			// is shown while the activity shuts down.
			finish ();

		} else {
			// Show hearts and pick a random reply
			playClip (kissClip, 0.5f);
			// When no keyword branch matched, the hearts animate and a random reply is chosen.
			animateView (loveImage, translateAnimation);
			// The kiss clip was just recorded, and playRandomReply then records its own clip as
			// currentClip.
			playRandomReply ();

		}

		// show the response to the user
		showResponseAnimated ();

	}

	private void playRandomReply () {
		Random rand = new Random ();
		// nextInt(17) returns 0 to 16, and each value pairs one sentence with its clip.
		switch (rand.nextInt (17)) {

		case 0:
			responseText = "I love you";
			playClip (loveYouClip, 1f);

			break;

		case 1:
			responseText = "I couldn’t even imagine being happy before I met you";
			playClip (imagineHappyClip, 1f);

			break;

		case 2:
			responseText = "I feel like my life started on the day I met you. You’re a dream.";
			playClip (lifeStartedClip, 1f);

			break;

		case 3:
			responseText = "If you sneeze too hard you can fracture a rib";
			playClip (sneezeClip, 1f);

			break;

		case 4:
			responseText = "I can’t imagine living a life without you. You are my reason to be.";
			playClip (imagineClip, 1f);

			break;

		case 5:
			responseText = "There are more chickens than people in the world";
			playClip (chickensClip, 1f);

			break;

		case 6:
			responseText = "The water we drink is 3 billion years old";
			playClip (waterClip, 1f);

			break;

		case 7:
			responseText = "Only humans sleep on their back";
			playClip (humansSleepClip, 1f);

			break;

		case 8:
			responseText = "If I could be with you forever, I’d be the happiest person alive.";
			playClip (foreverClip, 1f);
			break;

		case 9:
			responseText = "The average 4 year old child asks over 400 questions a day";
			playClip (averageChildClip, 1f);

			break;

		case 10:
			responseText = "When we’re together, nothing in the world can stop us, and I mean absolutely nothing.";
			playClip (togetherClip, 1f);
			break;

		case 11:
			responseText = "My number one goal in life is to make you happy. You deserve absolutely everything.";
			playClip (goalClip, 1f);
			break;

		case 12:
			responseText = "I will never stop loving you, and I’ll cherish you as long as I live.";
			playClip (cherishClip, 1f);

			break;

		case 13:
			responseText = "When I’m in your company, I feel like the luckiest person in the world.";
			playClip (luckiestClip, 1f);

			break;

		case 14:
			responseText = "OMG! Did you just say that? Unbelievable";
			playClip (omgClip, 1f);

			break;

		case 15:
			responseText = "How am I supposed to know";
			playClip (knowClip, 1f);

			break;
		case 16:
			responseText = "It's all a mystery to me";
			playClip (mysteryClip, 1f);

			break;
		}

	}

	// ---------------------------------------------------------------------------------------
	// Reset all pending actions
	// ---------------------------------------------------------------------------------------
	private void resetPrompts () {
		// Called at the start of most branches and after acting on a yes, so a prompt only applies
		// to the input right after it.
		ratePending = false;
		twitterPending = false;
	}

	// ---------------------------------------------------------------------------------------
	// Capitalize a word
	// ---------------------------------------------------------------------------------------
	public static String capitalize (String s) {
		// Upper-cases only the first character, e.g. "john smith" becomes "John smith". An empty
		// string throws, so callers pass text already checked to be non-blank.
		return Character.toUpperCase (s.charAt (0)) + s.substring (1);
	}

	// ---------------------------------------------------------------------------------------
	// Called when the recognizer is ready to listen
	// ---------------------------------------------------------------------------------------
	@Override
	public void onReadyForSpeech () {
		// The recognizer is ready to hear speech, so the screen switches to the listening state.
		showListening ();

	}

	// ---------------------------------------------------------------------------------------
	// Show that the app is listening
	// ---------------------------------------------------------------------------------------
	private void showListening () {

		// The speak button stays disabled while listening, so a second recognition cannot start
		// until showMicIdle re-enables it.
		listeningText.setVisibility (View.VISIBLE);
		speakButton.setEnabled (false);
		speakButton.setImageResource (R.drawable.mic_listen);

	}

	// ---------------------------------------------------------------------------------------
	// Show that the microphone was clicked
	// ---------------------------------------------------------------------------------------
	private void showRecognizing () {

		// Called before recognition starts. Disabling the button blocks repeated taps until a
		// result or error comes back.
		speakButton.setEnabled (false);
		speakButton.setImageResource (R.drawable.mic_clicked);

	}

	// ---------------------------------------------------------------------------------------
	// Show kofi image
	// ---------------------------------------------------------------------------------------
	private void showKofiImage () {
		// Same reset as the start of processInput: no drawable on the reply view, and the
		// character image visible.
		outputText.setCompoundDrawablesWithIntrinsicBounds (0, 0, 0, 0);
		kofiImage.setVisibility (View.VISIBLE);

	}

	// ---------------------------------------------------------------------------------------
	// Called when speech recognition fails with an error code
	// ---------------------------------------------------------------------------------------
	@Override
	public void onRecognitionError (int errorCode) { // Display the Kofi icon and hide the response text view

		// The mic is reset to idle before the greeting check, so the button works again even when
		// the error is ignored.
		showKofiImage ();
		showMicIdle ();
		// Ignore the error once while the greeting is active
		if (greetingActive) {
			// While the greeting is playing, one error is ignored silently. The flag is cleared
			// here, so the next error gets a reply.
			greetingActive = false;
			return;
		}

		// Issue the appropriate set of phrases to Kofi based on the error

		String reply = "";
		// Both start empty. Insufficient permissions, and any case that leaves them unset, produce
		// an empty reply.
		String translation = "";
		Random rand = new Random ();
		// Each error code picks a reply and its matching translated text. Codes not listed fall to
		// default.
		switch (errorCode) {
		// Network operation timed out
		case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
			translation = "Me yɔnko pa, me ntumi nya nɛtewɛke no. Twa tum ma me";
			reply = "I'm having some problems with the network. Check your internet connection and I'll try again";
			break;

		// There was a network error
		case SpeechRecognizer.ERROR_NETWORK:
			translation = "Me yɔnko pa, me ntumi nya nɛtewɛke no. Twa tum ma me";
			reply = "I'm having some problems with the network. Check your internet connection and I'll try again";

			break;

		// There is a recording error
		case SpeechRecognizer.ERROR_AUDIO:
			translation = "ɔdio rɛcordin nyɛ edwuma";
			reply = "Whoops!. Your device doesn't support audio recording";

			break;

		// Server error
		case SpeechRecognizer.ERROR_SERVER:
			// nextInt(4) returns 0 to 3, and each value is covered.
			switch (rand.nextInt (4)) {
			case 0:
				translation = "Twa nɛtewɛke no tum ma me, anaa sɛ mia keebɔɔdo";
				reply = "Sorry but I'm a tad busy. Please tap the cursor for assistance";
				break;

			case 1:
				translation = "Daadaa me sua biribi foforo";
				reply = "I have 10 terabytes of data to study. Ask me later";
				break;

			case 2:
				translation = "Me ntumi nya nɛtewɛke no. Twa tum ma me";
				reply = "You know I'd love to help out but I've got to cram for an exam";
				break;

			case 3:
				translation = "Aw Me yɔnko pa, mante nti ka biew";
				reply = "oh dear! I didn't get that";
				break;
			}
			break;

		// Client side error
		case SpeechRecognizer.ERROR_CLIENT:
			switch (rand.nextInt (2)) {
			case 0:
				translation = "Me yɔnko pa, me ntumi nya nɛtewɛke no. Twa tum ma me";
				reply = "I'm having some problems with the network. Check your internet connection and I'll try again";
				break;

			case 1:
				translation = "Aw Me yɔnko pa, mante nti ka biew";
				reply = "oh dear! I didn't get that";
				break;
			}
			break;

		// We did not hear anything
		case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
			// nextInt(3) returns 0 to 2. Case 2 leaves the translated text empty.
			switch (rand.nextInt (3)) {
			case 0:
				translation = "pampanaa";
				reply = "Whoops! I couldn't hear you";
				break;

			case 1:
				translation = "pampanaa";
				reply = "Sorry can you speak out loud?";
				break;

			case 2:
				translation = "";
				reply = "Oh dear, I can't hear you. I have to get closer to you";
				break;
			}

			break;

		// Speech not recognized
		case SpeechRecognizer.ERROR_NO_MATCH:
			// nextInt(5) returns 0 to 4, and each value is covered.
			switch (rand.nextInt (5)) {
			case 0:
				translation = "Weyi diɛ me mante";
				reply = "I'm not quite sure about that";
				break;
			case 1:
				translation = "Me hia mbere kakra asua weyi";
				reply = "I'll need a little time to learn about that";
				break;
			case 2:
				translation = "Daadaa me sua biribi foforo";
				reply = "I'm always learning new things";
				break;
			case 3:
				translation = "Me nyim ndeɛma pii fa weyi ho";
				reply = "I don't know much about that yet";
				break;
			case 4:
				translation = "Aw Me yɔnko pa, mante nti ka biew";
				reply = "Oh Dear! I didn't get that";
				break;
			}

			break;

		// Rec service busy
		case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
			switch (rand.nextInt (4)) {
			case 0:
				translation = "Twa nɛtewɛke no tum ma me, anaa sɛ mia keebɔɔdo";
				reply = "Sorry but I'm a tad busy. Please tap the cursor for assistance";
				break;

			case 1:
				translation = "Daadaa me sua biribi foforo";
				reply = "I have 10 terabytes of data to study. Ask me later";
				break;

			case 2:
				translation = "Me hia mbere kakra asua weyi";
				reply = "You know I'd love to help out but I've got to cram for an exam";
				break;

			case 3:
				translation = "Aw Me yɔnko pa, mante nti ka biew";
				reply = "oh Dear! I didn't get that";
				break;
			}

			break;

		// Insufficient permissions
		case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
			// No text is set here, so showResponseAnimated leaves the old reply, but both sounds
			// below still play.
			break;

		default:
			switch (rand.nextInt (2)) {
			case 0:
				translation = "Me yɔnko pa, me ntumi nya nɛtewɛke no. Twa tum ma me";
				reply = "I'm having some problems with the network. Check your internet connection and I'll try again";
				break;

			case 1:
				translation = "Aw Me yɔnko pa, mante nti ka biew";
				reply = "oh dear! I didn't get that";
				break;
			}
			break;

		}

		// Stores the texts chosen above for display.
		translatedText = translation;
		responseText = reply;
		// Plays the chat sound and then the network error sound. The second playClip call leaves
		// networkErrorClip as currentClip.
		playClip (chatClip, 0.29f);

		playClip (networkErrorClip, 1f);

		showResponseAnimated ();
	}

	// ---------------------------------------------------------------------------------------
	// Show that the microphone is idle
	// ---------------------------------------------------------------------------------------
	private void showMicIdle () {

		// Hides the listening label, re-enables the button and shows the idle microphone image.
		listeningText.setVisibility (View.GONE);
		speakButton.setEnabled (true);

		speakButton.setImageResource (R.drawable.mic_idle);

	}

	// ---------------------------------------------------------------------------------------
	// Plays the next queued audio file when the current one has finished
	// ---------------------------------------------------------------------------------------
	@Override
	public void onCompletion (MediaPlayer mp) {
		// The player has to be reset to idle before playLoadedAudio can give it a new data source.
		mediaPlayer.reset ();

		// after the greeting of a first launch, play the pleased to meet you audio, the intro and the song
		if (playPleasedToMeet) {
			// Each branch clears its own flag and may set the next one, so a chain plays one file
			// per completion. For example: pleased to meet you, then the name intro, then the
			// song. When no flag is set, the player stays idle.
			playPleasedToMeet = false;
			loadAudio ("data/greetings/pleased_to_meet_you.ogg");
			playLoadedAudio (1);
			playMyNameIntro = true;
		} else


			if (playMyNameIntro) {
			playMyNameIntro = false;
			loadAudio ("data/mynameisandythetalkingmonkey.ogg");
			playLoadedAudio (1);

			playAllOfMe = true;

		} else if (playAllOfMe) {
			playAllOfMe = false;
			loadAudio ("data/allofme.ogg");
			playLoadedAudio (1);

		} else if (playInsomniac) {

			// Queued by a fresh night greeting or by the time-of-day greeting branch at hour 23.
			loadAudio ("data/greetings/insomniac.ogg");
			playLoadedAudio (1);
			playInsomniac = false;

		} else if (playWhatsHappening) {
			// The question flags come last, so on a first launch the question plays only after the
			// introduction chain.
			loadAudio ("data/greetings/whats_happening.ogg");
			playLoadedAudio (1);
			playWhatsHappening = false;

		} else if (playHowAreYou) {
			loadAudio ("data/greetings/how_are_you.ogg");
			playLoadedAudio (1);
			playHowAreYou = false;
		}

		else if (playWhatsUp) {
			loadAudio ("data/greetings/whats_up.ogg");
			playLoadedAudio (1);
			playWhatsUp = false;

		} else if (playMissedYou) {
			loadAudio ("data/greetings/i_missed_you.ogg");
			playLoadedAudio (1);
			playMissedYou = false;

		} else if (playWhatWouldYou) {
			loadAudio ("data/greetings/what_would_you.ogg");
			playLoadedAudio (1);
			playWhatWouldYou = false;

		} else if (playWhatsOnMind) {
			loadAudio ("data/greetings/whats_on_your_mind.ogg");
			playLoadedAudio (1);
			playWhatsOnMind = false;

		}

	}

	// ----------------------------------------------------------------------------------
	// Check for network connectivity.
	// ----------------------------------------------------------------------------------
	public boolean isNetworkConnected () {
		// getActiveNetworkInfo returns null when there is no active network, which counts as not
		// connected.
		ConnectivityManager cm = (ConnectivityManager) getSystemService (Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo ();
		// A network that is still connecting also counts as connected here.
		if (ni == null) return false;
		else return (ni.isConnectedOrConnecting ());
	}

	@Override
	public void onDestroy () {
		super.onDestroy ();
		// The superclass call comes first, then the player's native resources are freed. The
		// player must not be used after this.
		mediaPlayer.release ();

	}

	// ---------------------------------------------------------------------------------------
	// The back key closes the keyboard panel, or else the app
	// ---------------------------------------------------------------------------------------
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		// Only the first back event counts, not auto-repeats. Back closes the keyboard panel when
		// it is showing and otherwise finishes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount () == 0)) {
			if (keyboardPanel.getVisibility () == View.VISIBLE) {
				menuPanel.setVisibility (View.VISIBLE);
				keyboardPanel.setVisibility (View.GONE);
			} else finish ();

			// Returning true consumes back, so the default back handling does not also run.
			return true;
		}
		// Every other key goes to the default handling, so the volume keys still work.
		return super.onKeyDown (keyCode, event);
	}

	// ---------------------------------------------------------------------------------------
	// Whole-word match
	// ---------------------------------------------------------------------------------------
	public static boolean containsWord (String inputString, String word) {

		// The word is put into the regex unescaped, and matches() needs the whole string to match,
		// hence ".*" on both sides. \b requires word boundaries around it. For example, "i am sad"
		// matches "sad", while "saddle" does not.
		return ((inputString.matches (".*\\b" + word + "\\b.*")));

	}

	// ----------------------------------------------------------------------------------
	// Load the sound clips
	// ----------------------------------------------------------------------------------
	private void loadClips () {

		// waiting
		loadingDialog = ProgressDialog.show (this, "Getting things done", "Just a moment...", true);
		// The dialog can be cancelled by the user. It is dismissed at the end of this method
		// either way.
		loadingDialog.setCancelable (true);

		// Each SoundEffect is built from this activity and an asset path under "data/".
		kissClip = new SoundEffect (this, "data/kiss.ogg");
		longKissClip = new SoundEffect (this, "data/kissLong.ogg");
		networkErrorClip = new SoundEffect (this, "data/internet001.ogg");

		// response clips
		kindLanguageClip = new SoundEffect (this, "data/that_kind_language001.ogg");
		afternoonClip = new SoundEffect (this, "data/afternoon001.ogg");
		midnightClip = new SoundEffect (this, "data/midnight001.ogg");
		;
		morningClip = new SoundEffect (this, "data/morning001.ogg");
		eveningClip = new SoundEffect (this, "data/evening001.ogg");
		cantBelieveClip = new SoundEffect (this, "data/cant_believe_you_said001.ogg");
		dontBeNastyClip = new SoundEffect (this, "data/dont_be_nasty001.ogg");
		reasonClip = new SoundEffect (this, "data/for_one_reason_only001.ogg");
		getFoodClip = new SoundEffect (this, "data/get_food001.ogg");
		goodbyeClip = new SoundEffect (this, "data/goodbye_my_good_friend001.ogg");
		heyHowMayClip = new SoundEffect (this, "data/hey_how_may001.ogg");
		heyWhatWouldClip = new SoundEffect (this, "data/hey_what_would001.ogg");
		heyWhatsHappeningClip = new SoundEffect (this, "data/hey_whats_happening001.ogg");
		heyWhatsUpClip = new SoundEffect (this, "data/hey_whats_up001.ogg");
		chatClip = new SoundEffect (this, "data/chat.ogg");
		humansHaveClip = new SoundEffect (this, "data/humans_have001.ogg");
		createdByClip = new SoundEffect (this, "data/i_was_created001.ogg");
		ifOnlyClip = new SoundEffect (this, "data/if_only_i_had001.ogg");
		doingGreatClip = new SoundEffect (this, "data/im_doing_great_whats_up001.ogg");
		mysteryClip = new SoundEffect (this, "data/its_all_a_mystery001.ogg");
		knowClip = new SoundEffect (this, "data/know001.ogg");
		noClip = new SoundEffect (this, "data/no001.ogg");
		gladToKnowClip = new SoundEffect (this, "data/okay_glad_to_know001.ogg");
		okayClip = new SoundEffect (this, "data/okay001.ogg");
		omgClip = new SoundEffect (this, "data/omg001.ogg");
		policeClip = new SoundEffect (this, "data/police001.ogg");
		reallyClip = new SoundEffect (this, "data/really001.ogg");
		seeDoctorClip = new SoundEffect (this, "data/see_doctor001.ogg");
		rateClip = new SoundEffect (this, "data/thats_great_to_hear_rate001.ogg");
		sadClip = new SoundEffect (this, "data/thats_sad001.ogg");
		ageClip = new SoundEffect (this, "data/was_created_on001.ogg");
		cruelClip = new SoundEffect (this, "data/what_a_cruel_thing001.ogg");
		yesClip = new SoundEffect (this, "data/yes001.ogg");

		togetherClip = new SoundEffect (this, "data/together001.ogg");
		cherishClip = new SoundEffect (this, "data/cherish001.ogg");
		goalClip = new SoundEffect (this, "data/goal001.ogg");
		luckiestClip = new SoundEffect (this, "data/luckiest001.ogg");
		imagineClip = new SoundEffect (this, "data/imagine001.ogg");
		foreverClip = new SoundEffect (this, "data/forever001.ogg");
		lifeStartedClip = new SoundEffect (this, "data/life_started001.ogg");
		imagineHappyClip = new SoundEffect (this, "data/imagine_happy001.ogg");
		loveYouClip = new SoundEffect (this, "data/love_you001.ogg");

		averageChildClip = new SoundEffect (this, "data/the_average001.ogg");
		waterClip = new SoundEffect (this, "data/water_we_drink001.ogg");
		sneezeClip = new SoundEffect (this, "data/if_you_sneeze001.ogg");
		chickensClip = new SoundEffect (this, "data/more_chickens001.ogg");
		humansSleepClip = new SoundEffect (this, "data/only_humans001.ogg");

		// The dialog is dismissed only if it exists and is still showing, so a dialog the user
		// already cancelled is left alone.
		if (loadingDialog != null && loadingDialog.isShowing ()) loadingDialog.dismiss ();

	}

	// -------------------------------------------------------------------
	// Load Ads
	// -------------------------------------------------------------------
	private void populateAppInstallAd (NativeAppInstallAd ad, NativeAppInstallAdView v) {
		// The child views are registered with the native ad view first. The getters below return
		// those views for filling.
		v.setHeadlineView (v.findViewById (R.id.appinstall_headline));
		v.setBodyView (v.findViewById (R.id.appinstall_body));
		v.setCallToActionView (v.findViewById (R.id.appinstall_call_to_action));
		v.setIconView (v.findViewById (R.id.appinstall_app_icon));
		v.setPriceView (v.findViewById (R.id.appinstall_price));
		v.setStarRatingView (v.findViewById (R.id.appinstall_stars));
		v.setStoreView (v.findViewById (R.id.appinstall_store));

		((TextView) v.getHeadlineView ()).setText (ad.getHeadline ());
		((TextView) v.getBodyView ()).setText (ad.getBody ());
		((Button) v.getCallToActionView ()).setText (ad.getCallToAction ());
		// Any exception while setting the icon is swallowed, so the icon view keeps its inflated
		// content.
		try {
			((ImageView) v.getIconView ()).setImageDrawable (ad.getIcon ().getDrawable ());
		} catch (Exception e) {}

		// A missing price hides the view with INVISIBLE, which keeps its space in the layout.
		if (ad.getPrice () == null) v.getPriceView ().setVisibility (View.INVISIBLE);
		else {
			v.getPriceView ().setVisibility (View.VISIBLE);
			((TextView) v.getPriceView ()).setText (ad.getPrice ());
		}

		// A missing store name is handled the same way as a missing price.
		if (ad.getStore () == null) v.getStoreView ().setVisibility (View.INVISIBLE);
		else {
			v.getStoreView ().setVisibility (View.VISIBLE);
			((TextView) v.getStoreView ()).setText (ad.getStore ());
		}

		// A missing rating hides the rating bar. Otherwise the rating is set before the bar is
		// shown.
		if (ad.getStarRating () == null) v.getStarRatingView ().setVisibility (View.INVISIBLE);
		else {
			((RatingBar) v.getStarRatingView ()).setRating (ad.getStarRating ().floatValue ());
			v.getStarRatingView ().setVisibility (View.VISIBLE);
		}

		// Set last, after all views are filled, so the ad is attached to a complete view.
		v.setNativeAd (ad);
	}

	private void populateContentAd (NativeContentAd ad, NativeContentAdView adView) {
		adView.setHeadlineView (adView.findViewById (R.id.contentad_headline));
		adView.setImageView (adView.findViewById (R.id.contentad_image));
		adView.setBodyView (adView.findViewById (R.id.contentad_body));
		adView.setCallToActionView (adView.findViewById (R.id.contentad_call_to_action));
		adView.setLogoView (adView.findViewById (R.id.contentad_logo));
		adView.setAdvertiserView (adView.findViewById (R.id.contentad_advertiser));

		((TextView) adView.getHeadlineView ()).setText (ad.getHeadline ());
		((TextView) adView.getBodyView ()).setText (ad.getBody ());
		((TextView) adView.getCallToActionView ()).setText (ad.getCallToAction ());
		((TextView) adView.getAdvertiserView ()).setText (ad.getAdvertiser ());

		// Only the first image is used. An empty list leaves the image view as inflated.
		List<NativeAd.Image> images = ad.getImages ();
		if (images.size () > 0) ((ImageView) adView.getImageView ()).setImageDrawable (images.get (0).getDrawable ());

		// A missing logo hides the logo view but keeps its space.
		NativeAd.Image logoImage = ad.getLogo ();
		if (logoImage == null) adView.getLogoView ().setVisibility (View.INVISIBLE);
		else {
			((ImageView) adView.getLogoView ()).setImageDrawable (logoImage.getDrawable ());
			adView.getLogoView ().setVisibility (View.VISIBLE);
		}

		// Attaches the ad after its views are filled, as with the app-install ad.
		adView.setNativeAd (ad);
	}

	private void loadAds (boolean appInstall, boolean content) {

		// Native ads are built through a builder. The two flags choose which ad formats this
		// request accepts.
		AdLoader.Builder builder = new AdLoader.Builder (this, "YOUR_NATIVE_AD_UNIT_ID");
		// With appInstall set, a loaded app-install ad is inflated, filled and made the only child
		// of the placeholder.
		if (appInstall) builder.forAppInstallAd (new NativeAppInstallAd.OnAppInstallAdLoadedListener () {
			@Override public void onAppInstallAdLoaded (NativeAppInstallAd appInstallAd) {
				// Inflated with no parent, so the layout params come from the addView call below.
				NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater ().inflate (R.layout.ad_app_install, null);
				adView.setBackgroundColor (Color.parseColor ("#eff8fb"));

				populateAppInstallAd (appInstallAd, adView);

				// Removes any earlier ad or banner, so only one ad shows at a time.
				adPlaceholder.removeAllViews ();
				adPlaceholder.addView (adView);

			  }
			});

		// With content set, a content ad is handled the same way in the same placeholder, looked
		// up by id again.
		if (content) builder.forContentAd (new NativeContentAd.OnContentAdLoadedListener () {
			@Override public void onContentAdLoaded (NativeContentAd contentAd) {

				FrameLayout frameLayout = (FrameLayout) findViewById (R.id.fl_adplaceholder);
				NativeContentAdView adView = (NativeContentAdView) getLayoutInflater ().inflate (R.layout.ad_content, null);
				adView.setBackgroundColor (Color.parseColor ("#eff8fb"));
				populateContentAd (contentAd, adView);
				frameLayout.removeAllViews ();
				frameLayout.addView (adView);

			  }
			});

		// One listener handles load, close and failure for whichever formats were requested.
		adLoader = builder.withAdListener (new AdListener () {
			@Override public void onAdLoaded () {
				super.onAdLoaded ();
				// The placeholder, hidden after a failure, is shown again once an ad loads.
				adPlaceholder.setVisibility (View.VISIBLE);

			  }

			// After the user comes back from an ad, a fresh request is made through the same
			// loader.
			@Override public void onAdClosed () {
				super.onAdClosed ();
				// reload when the user comes back from the ad
				adLoader.loadAd (new AdRequest.Builder ().build ());

			  }

			// A failure hides the placeholder and moves on according to adFailureCount. Without
			// network, an app-install ad is requested again at once without counting, so failures
			// keep retrying for as long as requests fail.
			@Override public void onAdFailedToLoad (int i) {
				adPlaceholder.setVisibility (View.INVISIBLE);

				// Alternate between the native ad types, then fall back to a banner
				if (!hasNetworkAccess ()) loadAds (true, false);
				else if (adFailureCount == 0 || adFailureCount == 2) {
					loadAds (false, true);
					adFailureCount++;

				} else if (adFailureCount == 1 || adFailureCount == 3) {
					loadAds (true, false);
					adFailureCount++;

				} else if (adFailureCount == 4) { loadBannerAd (); }

			  }
		}).build ();

		// The first request is sent as soon as the loader is built. The results arrive through the
		// listeners above.
		adLoader.loadAd (new AdRequest.Builder ().build ());

	}

	private void loadBannerAd () {
		// The banner comes from its own layout, which must set the ad unit and size, since none
		// are set here.
		bannerAdView = (AdView) getLayoutInflater ().inflate (R.layout.ad_adview, null);

		AdRequest request = new AdRequest.Builder ().build ();
		// The listener is attached after the request. The callbacks below handle showing the
		// banner and retrying.
		bannerAdView.loadAd (request);

		bannerAdView.setAdListener (new AdListener () {
			@Override public void onAdLoaded () {
				super.onAdLoaded ();

				// The banner replaces whatever the placeholder held, but only once it has loaded.
				FrameLayout frameLayout = (FrameLayout) findViewById (R.id.fl_adplaceholder);
				frameLayout.removeAllViews ();
				frameLayout.addView (bannerAdView);
				frameLayout.setVisibility (View.VISIBLE);

			  }

			@Override public void onAdClosed () {
				super.onAdClosed ();

				// Requests a fresh banner after the user closes the current one.
				bannerAdView.loadAd (new AdRequest.Builder ().build ());

			  }

			@Override public void onAdFailedToLoad (int i) {
				super.onAdFailedToLoad (i);
				// At count 5 the rotation starts over with app-install ads from 0. Otherwise the
				// banner is requested again and the count goes up, so from 4 one banner retry
				// happens before the reset.
				if (adFailureCount == 5) {
					adFailureCount = 0;
					loadAds (true, false);

				} else {

					bannerAdView.loadAd (new AdRequest.Builder ().build ());
					adFailureCount++;

				}

			  }
		});

	}

	/**
	 * Same check as isNetworkConnected: no active network means false, and a connecting network
	 * counts as true.
	 */
	public boolean hasNetworkAccess () {
		ConnectivityManager cm = (ConnectivityManager) getSystemService (Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo ();
		if (ni == null) return false;
		return (ni.isConnectedOrConnecting ());

	}

	private void resetAnimation () {

	}

	/**
	 * Required by Animation.AnimationListener. This activity does not react to repeats.
	 */
	@Override public void onAnimationRepeat (Animation animation) {

	}
}
