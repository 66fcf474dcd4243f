/*
 * Runs the main play screen of a touch game. update reads the frame's touch events and turns taps
 * on fixed screen rectangles into mode changes, then advances timers, sprite animation and the
 * positions of the mango, ball and hammock. present draws the result. The mode flags are fields
 * that the tap handlers set and the timed part of updateRunning clears. busy separates a running
 * animation from the idle branch, which starts recording through the host and, after 10 s, runs a
 * talking loop. The frame lists must be filled by loadNakedFrames or loadClothedFrames, as the
 * constructor does, before update indexes them.
 */
package com.melvetia.realtalkingmonkey;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.game.framework.GameScreen;
import com.game.framework.ScreenLoader;
import com.game.framework.ScreenOwner;
import com.game.framework.Sprite;
import com.game.framework.input.TouchEvent;
import com.a.a.screens.RecorderActivity;
import com.a.a.screens.ScreenHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PlayScreen extends GameScreen {

	/**
	 * Seconds per tick of the slower clock in updateRunning. Each 0.5 s tick advances the dancing
	 * index in playMode or while pendingSwitch is set, and the crying index in goalMode.
	 */
	public static float dancingFrameTime = 0.5F;
	/**
	 * Seconds per tick of the faster clock. It picks currentImage while busy and steps the talking
	 * frames after the idle timeout.
	 */
	public static float idleFrameTime = 0.2F;
	/**
	 * Seconds per drop frame while the mango falls between y 300 and 450.
	 */
	public static float dropFrameTime = 0.4F;
	/**
	 * True while a timed animation runs; when false and not dropping, updateRunning takes the idle
	 * branch. It is static, so other classes share it.
	 */
	public static boolean busy;
	/**
	 * Every tap that changes mode, including the cloud tap, clears this flag, sets pendingMode to
	 * 2 and pauses the track. While it is set, pause and resume pause or resume the track, and the
	 * dancing frames keep animating.
	 */
	public static boolean pendingSwitch;
	public static boolean musicEnabled;
	public static int pendingMode;

	/**
	 * Mango position: 206,225 is its rest spot. A drop moves it toward 200,450 and then parks it
	 * at -300,820.
	 */
	int posX = 206;
	int posY = 225;
	/**
	 * Ball position: 343,175 is its rest spot; jumping bounces it within x 100 to 260 and y 350 to
	 * 658.
	 */
	int posX2 = 343;
	int posY2 = 175;
	public static boolean playScreenActive;
	/**
	 * In alt mode the napping image replaces the hammock and swingY falls to 500.
	 */
	boolean altMode;
	boolean toggleOn;
	boolean nakedMode;
	/**
	 * Speed in pixels per second, applied to both ball axes.
	 */
	static int ballSpeed = 700;
	boolean luckiestMode;
	boolean goalMode;
	boolean ballMovingLeft;
	boolean playMode;
	boolean swingingDown;
	boolean dropping;
	boolean jumping;
	boolean danceMode;
	boolean ballMovingDown;
	boolean jumpSoundsOn;
	boolean timerStarted;
	boolean timedOut;
	/**
	 * nanoTime when the idle countdown began; 0 means unset, so the idle branch stamps it only
	 * once per countdown.
	 */
	long idleStartNanos = 0L;
	float idleAccumulator = 0.0F;
	float dancingAccumulator = 0.0F;
	float dropAccumulator = 0.0F;
	int talkingFrameIndex = 0;
	/**
	 * The capacities are only hints; after loading, the lists hold 4 crying, 6 dancing, 5 talking,
	 * 3 run and 3 drop entries.
	 */
	ArrayList<Sprite> cryingFrames = new ArrayList<Sprite>(5);
	ArrayList<Sprite> dancingFrames = new ArrayList<Sprite>(6);
	ArrayList<Sprite> talkingFrames = new ArrayList<Sprite>(5);
	ArrayList<Sprite> runFrames = new ArrayList<Sprite>(8);
	ArrayList<Sprite> dropFrames = new ArrayList<Sprite>(3);

	/**
	 * Sprite drawn for the character by present; it is null only until the constructor picks one.
	 */
	Sprite currentImage = null;
	GameState state = GameState.Running;
	Activity activity;
	Random random;
	ScreenHost gameEngine;
	/**
	 * Seconds a playMode run lasts, 3 or 6 depending on which clip started it.
	 */
	float playDuration;
	/**
	 * Start of the current mode's timer; 0 means the next busy frame restamps it, and every
	 * touch-down resets it to 0.
	 */
	long startNanos;
	/**
	 * Hammock y, kept as a float so small steps at 30 px/s build up across frames.
	 */
	float swingY;
	int swingSpeed;
	int cryingFrameIndex = 0;
	int dancingFrameIndex = 0;
	int dropFrameIndex = 0;

	/**
	 * owner is cast to both ScreenHost and Activity, so it must implement both or the constructor
	 * throws ClassCastException.
	 */
	public PlayScreen(ScreenOwner owner) {
		super(owner);
		gameEngine = (ScreenHost) owner;
		activity = (Activity) owner;
		playDuration = 3.0F;
		startNanos = 0L;

		swingY = 220;
		swingSpeed = 30;
		altMode = false;
		playScreenActive = true;
		toggleOn = true;
		swingingDown = true;
		danceMode = false;
		dropping = false;
		jumping = false;
		playMode = true;
		goalMode = false;
		pendingSwitch = false;
		// The screen starts busy with playMode set, so the greeting plays as a dance for
		// playDuration seconds before the idle branch runs.
		busy = true;
		ballMovingDown = false;
		timerStarted = false;
		timedOut = false;
		jumpSoundsOn = true;
		luckiestMode = false;

		random = new Random();
		// nextInt(4) yields 0 to 3. Only the first two cases set playDuration; the other two keep
		// the 3 s set above.
		int i = random.nextInt(4);

		if (i == 0) {
			Assets.greetingWelcomeBack.play(1.0F);
			playDuration = 3.0F;
		} else if (i == 1) {
			Assets.iAmBabyBoy.play(1.0F);
			playDuration = 6.0F;
		} else if (i == 2) {
			Assets.greetingExpecting.play(1.0F);
		} else if (i == 3) {
			Assets.greetingMissedYou.play(1.0F);
		}

		// Cleared so the first idle countdown starts from the not-recording state.
		RecorderActivity.recording = false;
		
		this.startNanos = 0L;
		this.posX = 206;
		this.posY = 225;
		this.posX2 = 343;
		this.posY2 = 175;
		// The "isNaked" preference picks the starting frame set; the naked toggle tap writes the
		// same key.
		this.nakedMode = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isNaked", false);
		if (nakedMode) {
			currentImage = Assets.dancingOneNaked;
			loadNakedFrames();
		}
		else {
			currentImage = Assets.dancingOne;
			loadClothedFrames();
		}
	}

	/**
	 * Loads the naked assets through LoadingScreen first, then rebuilds the five frame lists from
	 * them.
	 */
	private void loadNakedFrames() {
		LoadingScreen.loadNakedAssets();

		// The first drop frame acts as a marker for which set is loaded; when it already matches,
		// the five lists are left alone, so a repeat call does no work.
		if (dropFrames.size() == 0 || dropFrames.get(0) != Assets.dancingThreeNaked) {
			if (cryingFrames.size() > 0) {
				cryingFrames.clear();
			}

			cryingFrames.add(Assets.cryingOneNaked);
			cryingFrames.add(Assets.cryingTwoNaked);
			cryingFrames.add(Assets.cryingThreeNaked);
			cryingFrames.add(Assets.cryingFourNaked);

			if (dancingFrames.size() > 0) {
				dancingFrames.clear();
			}

			dancingFrames.add(Assets.dancingOneNaked);
			dancingFrames.add(Assets.dancingTwoNaked);
			dancingFrames.add(Assets.dancingThreeNaked);
			dancingFrames.add(Assets.dancingFourNaked);
			dancingFrames.add(Assets.dancingFiveNaked);
			dancingFrames.add(Assets.dancingSixNaked);

			if (talkingFrames.size() > 0) {
				talkingFrames.clear();
			}

			talkingFrames.add(Assets.talkingOneNaked);
			talkingFrames.add(Assets.talkingTwoNaked);
			talkingFrames.add(Assets.talkingThreeNaked);
			// Frames 2 and 3 repeat, so a cycle through all five indices shows them twice.
			talkingFrames.add(Assets.talkingTwoNaked);
			talkingFrames.add(Assets.talkingThreeNaked);

			if (runFrames.size() > 0) {
				runFrames.clear();
			}

			runFrames.add(Assets.dancingFourNaked);
			runFrames.add(Assets.dancingOneNaked);
			runFrames.add(Assets.dancingOneNaked);

			if (dropFrames.size() > 0) {
				dropFrames.clear();
			}

			// Index 0 of this list is the marker that the check at the top of this method tests.
			dropFrames.add(Assets.dancingThreeNaked);
			dropFrames.add(Assets.dancingOneNaked);
			dropFrames.add(Assets.dancingTwoNaked);
		}
	}

	/**
	 * Mirrors loadNakedFrames with the clothed sprites, but does not call LoadingScreen. The two
	 * sets use different markers, so switching sets always rebuilds the lists.
	 */
	private void loadClothedFrames() {
		if (dropFrames.size() == 0 || dropFrames.get(0) != Assets.dancingThree) {
			if (cryingFrames.size() > 0) {
				cryingFrames.clear();
			}

			cryingFrames.add(Assets.cryingOne);
			cryingFrames.add(Assets.cryingTwo);
			cryingFrames.add(Assets.cryingThree);
			cryingFrames.add(Assets.cryingFour);

			if (dancingFrames.size() > 0) {
				dancingFrames.clear();
			}

			dancingFrames.add(Assets.dancingOne);
			dancingFrames.add(Assets.dancingTwo);
			dancingFrames.add(Assets.dancingThree);
			dancingFrames.add(Assets.dancingFour);
			dancingFrames.add(Assets.dancingFive);
			dancingFrames.add(Assets.dancingSix);

			if (talkingFrames.size() > 0) {
				talkingFrames.clear();
			}

			talkingFrames.add(Assets.talkingOne);
			talkingFrames.add(Assets.talkingTwo);
			talkingFrames.add(Assets.talkingThree);
			talkingFrames.add(Assets.talkingTwo);
			talkingFrames.add(Assets.talkingThree);

			if (runFrames.size() > 0) {
				runFrames.clear();
			}

			runFrames.add(Assets.dancingFour);
			runFrames.add(Assets.dancingOne);
			runFrames.add(Assets.dancingOne);

			if (dropFrames.size() > 0) {
				dropFrames.clear();
			}

			dropFrames.add(Assets.dancingThree);
			dropFrames.add(Assets.dancingOne);
			dropFrames.add(Assets.dancingTwo);
		}
	}

	/**
	 * Touch events are fetched each frame, but only the Running state acts on them.
	 */
	@Override
	public void update(float dt) {
		List<TouchEvent> touches = owner.getScreenRenderer().getTouchEvents();
		if (state == GameState.Running) {
			updateRunning(touches, dt);
		}
	}

	/**
	 * Steps run in a fixed order each frame: touches, the idle branch, drop motion, the busy
	 * section, then the hammock swing. A drop tap clears busy, so its motion starts in the same
	 * frame.
	 */
	private void updateRunning(List<TouchEvent> touches, float dt) {
		int touchCount = touches.size();
		TouchEvent touchEvent = null;

		// Regions are tested one after another with inclusive bounds and can overlap. For example,
		// a touch-down at 150,400 lies in both the goal and the luckiest rectangles: goal sets
		// goalMode, then luckiest clears it and sets luckiestMode, so the later test wins.
		for (int i = 0; i < touchCount; i++) {
			try {
				touchEvent = touches.get(i);
			} catch (Exception e) {
			}
			// chat
			if (touchEvent.type == 0 && touchEvent.x >= 60 && touchEvent.x <= 150) {
				if (touchEvent.y < 200 || touchEvent.y > 290)
					;
				else {
					// Stops playback, then posts the activity start to the UI thread through
					// runOnUiThread.
					gameEngine.stopPlayback();
					activity.runOnUiThread(new Runnable() {
						public void run() {
							activity.startActivity(new Intent(activity, PersonalAssistant.class));
						}

					});
				}
			}
			
			// goal
			if (touchEvent.type == 0 && touchEvent.x >= 107 && touchEvent.x <= 307) {
				if (touchEvent.y < 391 || touchEvent.y > 518)
					;
				else {
					// Goal shows the crying frames until the 6 s goal check in the timed chain
					// ends it.
					Assets.playBall.play(1.0F);
					busy = true;
					dropping = false;
					jumping = false;
					goalMode = true;
					playMode = false;
					danceMode = false;
					luckiestMode = false;
					RecorderActivity.recording = false;
					gameEngine.pausePlayer();
					gameEngine.discardRecording();
					if (pendingSwitch) {
						pendingSwitch = false;
						pendingMode = 2;
						gameEngine.pauseTrack();
					}
					// Positions are reset so the mango and ball restart from rest.
					posX = 206;
					posY = 225;
					posX2 = 343;
					posY2 = 175;
				}
			}
			// play
			if (touchEvent.type == 0 && touchEvent.x >= 143 && touchEvent.x <= 343) {
				if (touchEvent.y < 539 || touchEvent.y > 670)
					;
				else {
					// nextInt(2) gives 0 or 1, which picks a laugh clip and its matching 3 s or 6
					// s duration.
					if (random.nextInt(2) == 0) {
						Assets.laughOne.play(1.0F);
						playDuration = 3.0F;
					} else {
						Assets.laughTwo.play(1.0F);
						playDuration = 6.0F;
					}
					busy = true;
					playMode = true;
					dropping = false;
					jumping = false;
					goalMode = false;
					danceMode = false;
					luckiestMode = false;
					RecorderActivity.recording = false;
					gameEngine.pausePlayer();
					gameEngine.discardRecording();
					if (pendingSwitch) {
						pendingSwitch = false;
						pendingMode = 2;
						gameEngine.pauseTrack();
					}
					posX = 206;
					posY = 225;
					posX2 = 343;
					posY2 = 175;
				}
			}

			// sad
			if (touchEvent.type == 0 && touchEvent.x >= 149 && touchEvent.x <= 319) {
				if (touchEvent.y < 674 || touchEvent.y > 780)
					;
				else {
					Assets.crying.play(1.0F);
					busy = true;
					danceMode = true;
					dropping = false;
					jumping = false;
					playMode = false;
					goalMode = false;
					luckiestMode = false;
					RecorderActivity.recording = false;
					gameEngine.pausePlayer();
					gameEngine.discardRecording();
					if (pendingSwitch) {
						pendingSwitch = false;
						pendingMode = 2;
						gameEngine.pauseTrack();
					}
					posX = 206;
					posY = 225;
					posX2 = 343;
					posY2 = 175;
				}
			}

			// drop
			if (touchEvent.type == 0 && touchEvent.x >= 206 && touchEvent.x <= 296) {
				if (touchEvent.y < 245 || touchEvent.y > 375)
					;
				else {
					// busy false with dropping true skips the idle branch and runs the drop motion
					// instead.
					busy = false;

					if (nakedMode) {
						currentImage = Assets.talkingThreeNaked;
					}
					else {
						currentImage = Assets.talkingThree;
					}
					dropping = true;
					jumping = false;
					danceMode = false;
					playMode = false;
					goalMode = false;
					luckiestMode = false;
					RecorderActivity.recording = false;
					gameEngine.pausePlayer();
					gameEngine.discardRecording();
					if (pendingSwitch) {
						pendingSwitch = false;
						pendingMode = 2;
						gameEngine.pauseTrack();
					}
					// Only the ball is reset; the mango starts its fall from wherever it is.
					this.posX2 = 343;
					this.posY2 = 175;
				}
			}

			// jump
			if (touchEvent.type == 0 && touchEvent.x >= 343 && touchEvent.x <= 433) {
				if (touchEvent.y < 195 || touchEvent.y > 285)
					;
				else {
					// Only the ball moves during a jump, in the busy section; jumpSoundsOn is set
					// again so the bounce sounds play.
					busy = true;
					dropping = false;
					jumping = true;
					jumpSoundsOn = true;
					danceMode = false;
					playMode = false;
					goalMode = false;
					luckiestMode = false;
					RecorderActivity.recording = false;
					gameEngine.pausePlayer();
					gameEngine.discardRecording();
					if (pendingSwitch) {
						pendingSwitch = false;
						pendingMode = 2;
						gameEngine.pauseTrack();
					}
					posX = 206;
					posY = 225;
					posX2 = 343;
					posY2 = 175;
				}
			}

			// luckiest
			if (touchEvent.type == 0 && touchEvent.x >= 0 && touchEvent.x <= 172) {
				if (touchEvent.y < 280 || touchEvent.y > 585)
					;
				else {
					// While luckiestMode is set, present draws Assets.next in place of the
					// character for up to 7 s.
					Assets.cutAndRun.play(1.0F);
					busy = true;
					dropping = false;
					jumping = false;
					danceMode = false;
					playMode = false;
					goalMode = false;
					luckiestMode = true;
					RecorderActivity.recording = false;
					gameEngine.pausePlayer();
					gameEngine.discardRecording();
					if (pendingSwitch) {
						pendingSwitch = false;
						pendingMode = 2;
						gameEngine.pauseTrack();
					}
					posX = 206;
					posY = 225;
					posX2 = 343;
					posY2 = 175;
				}
			}

			// cloud
			if (touchEvent.type == 0 && touchEvent.x >= 201 && touchEvent.x <= 296) {
				if (touchEvent.y < 126 || touchEvent.y > 221)
					;
				else {
					// Opens the host's audio browser and clears every mode flag but leaves busy as
					// it is.
					gameEngine.openAudioBrowser();
					if (pendingSwitch) {
						pendingSwitch = false;
						pendingMode = 2;
						gameEngine.pauseTrack();
					}
					dropping = false;
					jumping = false;
					danceMode = false;
					playMode = false;
					goalMode = false;
					luckiestMode = false;
					RecorderActivity.recording = false;
					gameEngine.pausePlayer();
					gameEngine.discardRecording();
					posX = 206;
					posY = 225;
					posX2 = 343;
					posY2 = 175;
				}
			}

			// toggle
			if (touchEvent.type == 0 && touchEvent.x >= 410 && touchEvent.x <= 478) {
				if (touchEvent.y < 275 || touchEvent.y > 340)
					;
				else {
					// Flips which image present uses as the background and whether the hammock is
					// drawn.
					toggleOn = !toggleOn;
				}
			}
			// naked mode toggle
			else if (touchEvent.type == 0 && touchEvent.x >= 7 && touchEvent.x <= 87) {
				if (touchEvent.y < 110 || touchEvent.y > 190)
					;
				else {
					// The preference is written with commit and the lists are rebuilt.
					// currentImage keeps its old sprite until a later step replaces it.
					nakedMode = !nakedMode;
					PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("isNaked", nakedMode).commit();
					if (nakedMode) {
						loadNakedFrames();
					}
					else {
						loadClothedFrames();
					}
					
				}
			}

			// alt mode toggle
			if (!altMode) {
				// The first tap on the hammock enters alt mode. A tap in the lower area leaves it
				// and sets swingSpeed to 800, so the hammock climbs from 500 to 220 in about 0.35
				// s. The swing code then restores the speed to 30.
				if (touchEvent.type == 0 && touchEvent.x >= 320 && touchEvent.x <= 418) {
					if (touchEvent.y < 220 || touchEvent.y > 492)
						;
					else {
						altMode = true;
						swingingDown = false;
						Assets.eating.play(1.0F);
					}
				}
			} else if (touchEvent.type == 0 && touchEvent.x >= 280 && touchEvent.x <= 480) {
				if (touchEvent.y < 500 || touchEvent.y > 763)
					;
				else {
					altMode = false;
					swingSpeed = 800;
				}
			}

			// Any touch-down restarts the mode timer, so tapping during a mode extends it.
			if (touchEvent.type == 0) {
				startNanos = 0L;
			}

		}

		// Idle branch: it shows the resting pose, starts one recording per countdown, and after 10
		// s runs the talking loop.
		if (!busy && !dropping) {
			if (!timedOut) {
				if (nakedMode) {
					currentImage = Assets.dancingFourNaked;
				}
				else {
					currentImage = Assets.dancingFour;
				}
			}

			if (!timerStarted) {
				timerStarted = true;
				// Also clears the timeout from an earlier cycle, which is what lets the next 10 s
				// check fire again.
				timedOut = false;

				if (this.idleStartNanos == 0L) {
					this.idleStartNanos = System.nanoTime();
				}
				try {
					gameEngine.startRecordingAsync();
				} catch (Exception e) {
				}

			}

			// Nanoseconds to seconds; for example, 12500000000 ns gives 12.5 s.
			float elapsedTime = (System.nanoTime() - idleStartNanos) / 1000000000F;

			// Fires once per countdown: it ends recording and asks the host to start its loading
			// thread.
			if (elapsedTime >= 10F && !timedOut) {
				timedOut = true;
				RecorderActivity.recording = false;
				try {
					gameEngine.startLoadingThread();
				} catch (Exception e) {
				}
			}

			// Talking frames advance only after the 10 s timeout, and then only while recording is
			// active or while not recording with DeferredSoundPool.loadComplete set; the two
			// halves bind separately because && binds tighter than ||.
			if (timedOut && !RecorderActivity.recording && DeferredSoundPool.loadComplete || timedOut && RecorderActivity.recording) {
				idleAccumulator += dt;
				while (idleAccumulator > idleFrameTime) {
					idleAccumulator -= idleFrameTime;
					// The talking list always holds five entries after either load method, so modulo
					// 5 keeps get() in range.
					talkingFrameIndex = (1 + talkingFrameIndex) % 5;
					currentImage = talkingFrames.get(talkingFrameIndex);
				}
			}

			// Between 17 s and 20 s the idle pose replaces the talking frame; at 20 s the timer is
			// cleared so a new 10 s countdown begins. timedOut stays true, so the timeout handler
			// does not fire again.
			if (timedOut && elapsedTime >= 17F) {
				if (nakedMode) {
					currentImage = Assets.dancingFourNaked;
				}
				else {
					currentImage = Assets.dancingFour;
				}
			}

			if (timedOut && elapsedTime >= 20F) {
				timerStarted = false;
				idleStartNanos = 0;

				try {
					gameEngine.pausePlayer();
				} catch (Exception e) {
				}

			}

		}
		// The mango moves left at 100 px/s and down at 190 px/s. The int cast drops fractions, so
		// with dt of 0.016 posY goes from 225 to 228.
		if (dropping && !busy) {
			if (posX > 200) {
				posX = (int) (posX - 100.0F * dt);
			} else {
				posX = 200;
			}
			if (posY < 450) {
				// Drop frames cycle only in the lower part of the fall, with y from 300 up to 450,
				// using indices 0 and 1 of the three-entry list.
				if (posY >= 300) {
					dropAccumulator += dt;
					while (dropAccumulator > dropFrameTime) {
						dropAccumulator -= dropFrameTime;
						dropFrameIndex = (1 + dropFrameIndex) % 2;
						currentImage = dropFrames.get(dropFrameIndex);
					}
				}
				posY = (int) (posY + 190.0F * dt);
			} else {
				posY = 450;
			}

			// On landing, the mango is parked off-screen and busy is set while dropping stays
			// true. The busy section then stamps startNanos, and 4 s later the drop check switches
			// to danceMode.
			if (posX == 200 && posY == 450) {
				posX = -300;
				posY = 820;
				busy = true;
				Assets.snoring.play(1.0F);
			}
		}

		// Two separate clocks drive this block: 0.2 s ticks select the frame, and 0.5 s ticks
		// advance the dancing and crying indices.
		if (busy) {
			// Each 0.2 s tick picks the frame for the current mode. Goal uses the crying index; a
			// drop that is still busy shows the first dancing pose.
			idleAccumulator += dt;
			while (idleAccumulator > idleFrameTime) {
				idleAccumulator -= idleFrameTime;

				if (danceMode) {
					// Dance mode advances the dancing index on the fast tick as well as showing it,
					// so it animates quicker than playMode.
					dancingFrameIndex = (1 + dancingFrameIndex) % 6;
				}

				// pendingSwitch keeps the dancing frames showing even when no play mode is set.
				if (playMode || pendingSwitch) {
					currentImage = dancingFrames.get(dancingFrameIndex);
				} else if (danceMode) {
					currentImage = dancingFrames.get(dancingFrameIndex);
				} else {
					if (goalMode) {
						currentImage = cryingFrames.get(cryingFrameIndex);
					} else if (dropping) {
						if (nakedMode) {
							currentImage = Assets.dancingOneNaked;
						}
						else {
							currentImage = Assets.dancingOne;
						}
					}
				}
			}

			// Each 0.5 s tick advances the playMode and goal indices; one long frame can run
			// several ticks.
			dancingAccumulator += dt;
			while (dancingAccumulator > dancingFrameTime) {
				dancingAccumulator -= dancingFrameTime;
								
				if (playMode || pendingSwitch) {
					dancingFrameIndex = (1 + dancingFrameIndex) % 6;
				}

				if (goalMode) {
					// The crying list has four frames, hence modulo 4.
					cryingFrameIndex = (1 + cryingFrameIndex) % 4;
				}
			}

			// The ball moves between y 350 and 658 and x 100 and 260, at ballSpeed
			// pixels per second; the balling clip sounds at each far end while jumpSoundsOn is
			// still true.
			if (jumping) {
				// The axes bounce independently. At 700 px/s and dt 0.016, the ball moves 11 px a
				// frame, so 350 to 658 takes about 0.44 s.
				if (ballMovingDown) {
					if (posY2 < 658) {
						posY2 = (int) (posY2 + ballSpeed * dt);
					} else {
						posY2 = 658;
						ballMovingDown = false;
						if (jumpSoundsOn) {
							Assets.balling.play(1.0F);
						}
					}
				} else if (posY2 > 350) {
					posY2 = (int) (posY2 - ballSpeed * dt);
				} else {
					posY2 = 350;
					ballMovingDown = true;
				}

				if (ballMovingLeft) {
					if (posX2 > 100) {
						posX2 = (int) (posX2 - ballSpeed * dt);
					} else {
						posX2 = 100;
						ballMovingLeft = false;
						if (jumpSoundsOn) {
							Assets.balling.play(1.0F);
						}
						// The pose flips at each horizontal end, so the character follows the ball
						// side to side.
						if (nakedMode) {
							currentImage = Assets.dancingFourNaked;
						}
						else {
							currentImage = Assets.dancingFour;
						}
					}
				} else if (posX2 < 260) {
					posX2 = (int) (posX2 + ballSpeed * dt);
				} else {
					posX2 = 260;
					ballMovingLeft = true;
					if (nakedMode) {
						currentImage = Assets.dancingOneNaked;
					}
					else {
						currentImage = Assets.dancingOne;
					}
				}
			}

			// Stamped on the first busy frame after a reset, so each mode's limit counts from
			// there.
			if (startNanos == 0L) {
				startNanos = System.nanoTime();
			}

			float elapsedTime = (System.nanoTime() - startNanos) / 1000000000F;

			// The else-if chain makes only one mode end per frame, with playMode checked first;
			// playDuration, either 3 s or 6 s, is chosen by the clip that started it.
			if (playMode && elapsedTime > playDuration) {
				if (nakedMode) {
					currentImage = Assets.dancingSixNaked;
				}
				else {
					currentImage = Assets.dancingSix;
				}
				busy = false;
				playMode = false;
			} else if (danceMode && elapsedTime > 6.0F) {
				if (nakedMode) {
					currentImage = Assets.dancingOneNaked;
				}
				else {
					currentImage = Assets.dancingOne;
				}
				busy = false;
				danceMode = false;
			} else if (goalMode && elapsedTime > 6.0F) {
				if (nakedMode) {
					currentImage = Assets.talkingThreeNaked;
				}
				else {
					currentImage = Assets.talkingThree;
				}
				busy = false;
				goalMode = false;
			} else if (dropping && elapsedTime > 4.0F) {
				startNanos = 0L;
				danceMode = true;
				dropping = false;
				jumping = false;
				playMode = false;
				goalMode = false;
				pendingSwitch = false;
				Assets.crying.play(1.0F);
				posX = 206;
				posY = 225;
			} else if (luckiestMode && elapsedTime > 7.0F) {
				if (nakedMode) {
					currentImage = Assets.dancingOneNaked;
				}
				else {
					currentImage = Assets.dancingOne;
				}
				busy = false;
				luckiestMode = false;
			} else if (jumping) {
				// At 7 s the eating clip plays once; clearing jumpSoundsOn also silences the
				// balling clips until the jump ends at 11 s, or the next jump starts, and sets it
				// back.
				if (elapsedTime > 7.0F && jumpSoundsOn) {
					jumpSoundsOn = false;
					Assets.eating.play(1.0F);
				}

				if (elapsedTime > 11.0F) {
					if (nakedMode) {
						currentImage = Assets.dancingTwoNaked;
					}
					else {
						currentImage = Assets.dancingTwo;
					}
					busy = false;
					jumping = false;
					ballMovingDown = false;
					this.posX2 = 343;
					this.posY2 = 175;
					jumpSoundsOn = true;
				}

			}

		}

		// When not in alt mode the hammock swings between y 220 and 250 at swingSpeed. In alt
		// mode it falls at 800 px/s and stops at 500.
		if (!altMode) {
			// At the normal 30 px/s, the hammock takes 1 s to go from 220 to 250 and 1 s to come
			// back.
			if (swingingDown) {
				if (swingY < 250) {
					swingY = swingY + swingSpeed * dt;
				} else {
					swingY = 250;
					swingingDown = false;
				}
			} else if (swingY > 220) {
				swingY = swingY - swingSpeed * dt;
			} else {
				swingY = 220;
				swingSpeed = 30;
				swingingDown = true;
			}
		} else {
			if (swingY < 500) {
				// The int cast drops fractions, so swingY moves in whole pixels here.
				swingY = (int) (swingY + 800F * dt);
			} else {
				swingY = 500;
			}
		}
	}

	

	/**
	 * Images are drawn in order, each over the earlier ones. The toggle swaps which image fills
	 * the background and which goes in the 63 by 63 square inside the toggle box at 410,275.
	 */
	@Override
	public void present(float dt) {
		ScreenLoader scrLoader = owner.getScreenLoader();

		if (toggleOn) {
			scrLoader.drawImage(Assets.bgSummer, 0, 0);
			scrLoader.fillRect(410, 275, 68, 68, Color.BLACK);
			scrLoader.drawImage(Assets.toggleOnIcon, 413, 278, 390, 349, 63, 63);
		} else {
			scrLoader.drawImage(Assets.toggleOnIcon, 0, 0);
			scrLoader.fillRect(410, 275, 68, 68, Color.BLUE);
			scrLoader.drawImage(Assets.bgSummer, 413, 278, 400, 210, 63, 63);
		}

		if (toggleOn) {
			if (!altMode) {
				scrLoader.drawImage(Assets.hammock, 320, swingY);
			} else {
				scrLoader.drawImage(Assets.napping, 280, swingY);
			}
		}

		scrLoader.drawImage(Assets.mic, 60, 200);

		if (state == GameState.Running) {
			if (luckiestMode) {
				scrLoader.drawImage(Assets.next, 10, 316);
			} else {
				scrLoader.drawImage(Assets.babyLand, 0, 280);
				
				// Dancing frame 5 is drawn 80 px higher than the other frames.
				if (currentImage == Assets.dancingFive || currentImage == Assets.dancingFiveNaked) {
					scrLoader.drawImage(currentImage, 10, 290);
				}								
				else {
					scrLoader.drawImage(currentImage, 10, 370);					
				}
				
				
			}

			// Each platform is hidden while its object moves: the mango's platform during a drop,
			// the ball's platform during a jump.
			if (!dropping) {
				scrLoader.drawImage(Assets.platformSprite, 192, 239);
			}

			// The mango and the ball are both drawn 20 px below their stored y.
			scrLoader.drawImage(Assets.mango, posX, posY + 20);

			if (!jumping) {
				scrLoader.drawImage(Assets.platformSprite, 334, 185);
			}

			scrLoader.drawImage(Assets.ball, posX2, posY2 + 20);

			scrLoader.drawImage(Assets.playMusic, 201, 126);

			scrLoader.drawImage(Assets.dressIcon, 7, 130);
		}
	}

	/**
	 * Pauses the host's track only when a switch is pending, and always ends recording.
	 */
	@Override
	public void pause() {
		if (pendingSwitch) {
			gameEngine.pauseTrack();
		}
		RecorderActivity.recording = false;
	}

	/**
	 * Resumes the track only if a switch is still pending.
	 */
	@Override
	public void resume() {
		if (pendingSwitch) {
			gameEngine.resumeTrack();
		}
	}

	@Override
	public void dispose() {
	}

	/**
	 * update and present act only in the Running state.
	 */
	static enum GameState {
		Running, Paused;
	}
}
