/*
 * Runs one session of a side-scrolling runner: a looping background and bridge scroll left, one
 * obstacle or coin at a time moves toward the player, and the player jumps on an upward swipe and
 * ducks on a downward swipe. update routes touches by GameState; while running,
 * handleRunningTouches sets the jump, duck and turbo flags, then updateRunning advances timers,
 * scrolling, spawning, collisions and animation frames, which present reads to draw. Hits lower
 * health, and at zero the score is saved and the screen switches. The best score is read at
 * construction and written on pause or game over as AES-encrypted Base64 text.
 */
package com.melvetia.game;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.util.Base64;

import com.game.framework.GameCursor;
import com.game.framework.GameScreen;
import com.game.framework.input.TouchEvent;
import com.game.framework.ScreenOwner;
import com.game.framework.ScreenLoader;
import com.a.a.screens.ScreenHost;
import com.melvetia.realtalkingmonkey.Assets;
import com.melvetia.realtalkingmonkey.ModeSelectScreen;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MonkeyRunScreen extends GameScreen {
    /**
     * Set in collisionChecker the first time the player jumps into the deer, and cleared by each
     * new instance; being static, it can be read without a reference to the screen.
     */
    public static boolean beginnerModeSpecialHit;
    /**
     * Reset to 0 by the constructor and raised by 5 for each coin collected.
     */
    public static int score;
    /**
     * UTF-8 bytes used as the AES key by both encrypt and decrypt. If their length is not a valid
     * AES key size, cipher.init throws and both methods return their fallback text.
     */
    static String key = "YOUR_AES_KEY_16B";
    /**
     * Set true by the constructor and false when the run ends or the player leaves for the menu.
     */
    public static boolean running;
    /**
     * Background scroll speed in pixels per second. It gains 2 per background loop, becomes 1300
     * during turbo and is restored from bonusSpeed when the bonus ends.
     */
    private int speed = 300;
    private final int scrollBorder = 500;
    private int playerJumpFrame;
    private int runningFrame;
    private int obstacleFrame;
    private int eagleFrame;
    private int collectableFrame;
    private int turboFrame;
    private int crabFrame;
    /**
     * Starts at 170, the full width of the health bar drawn in present, so the red bar's width in
     * pixels is the remaining health.
     */
    private int health;
    private int backgroundX;
    /**
     * Top y of the player sprite: 465 on the ground and 320 at the top of a jump.
     */
    private int monkeyY;
    private int obstacleSpeed;
    /**
     * Single x position shared by whichever obstacle is active; it starts at 500 for the first
     * obstacle.
     */
    private float obstacleX;
    private boolean isDwalkPresent;
    private boolean isEaglePresent;
    private boolean isCrabPresent;
    private boolean isCoinPresent;
    /**
     * A value of 1 tells updateRunning to pick a new obstacleType on its next pass.
     */
    private int spawnInterval;
    /**
     * Stays -1 until the first pick. Values 0 to 4 drive isDwalkPresent, isEaglePresent,
     * isCoinPresent, isCrabPresent and isDeerPresent in that order.
     */
    private int obstacleType;
    /**
     * Start point of the current swipe, recorded on touch down only while not jumping and not in
     * the bonus.
     */
    float touch_x;
    float touch_y;
    float x;
    float y;
    /**
     * True between a recorded touch down and the drag that triggers a jump or duck, so one swipe
     * triggers at most once.
     */
    private boolean touched;
    private boolean jumping;
    private boolean downward;
    /**
     * upward and falling are the two phases of a jump; jumping stays true through both.
     */
    private boolean upward;
    private boolean falling;
    /**
     * Set by collecting a coin; while it is true, swipes are ignored and touch downs start turbo
     * instead.
     */
    private boolean bonusAnimation;
    /**
     * Turned on by tapping during the bonus. While it is true, collisionChecker skips all damage
     * except the coin check.
     */
    private boolean turboActive;
    private boolean powerupSoundPlayed;
    /**
     * Accumulates deltaTime; each full frameDuration (0.2 s) advances every animation counter by
     * one step.
     */
    float frameTime;
    /**
     * These three hold System.nanoTime starts, and 0 means that timer is not running.
     */
    long duckStartTime;
    long bonusStartTime;
    long deerTimerStart;
    float frameDuration;
    Random random;
    private int highscore;
    GameState state;
    MonkeyState monkeyState;
    /**
     * Speed to restore when the bonus ends; it follows speed on each background wrap except while
     * the bonus runs, so turbo's 1300 is never kept.
     */
    private int bonusSpeed;
    /**
     * Counts background loops from 288; updateDeerTimer starts deer spawns at 350.
     */
    private int distance;
    private boolean upperGroundHidden;
    /**
     * Switches the player to the horse sprite set once the player first jumps into a deer.
     */
    private boolean alternateSprites;
    private boolean deerDue;
    /**
     * Stops pause from stopping the music twice and lets resume restart it only after pause
     * stopped it.
     */
    private boolean musicPaused;
    private boolean isDeerPresent;
    /**
     * The owner cast to ScreenHost, used for showInterstitialAd when leaving the screen.
     */
    ScreenHost game;
    HitListener hitListener;

    /**
     * Resets all per-run state, including the static score and beginnerModeSpecialHit, starts
     * looping music at volume 0.3 when sound is enabled, then loads the stored best score so
     * saveHighScore has something to compare against.
     */
    public MonkeyRunScreen(ScreenOwner game) {
        super(game);
        playerJumpFrame = 0;
        runningFrame = 0;
        obstacleFrame = 0;
        eagleFrame = 0;
        collectableFrame = 0;
        turboFrame = 0;
        crabFrame = 0;
        health = 170;
        backgroundX = 0;
        monkeyY = 465;
        obstacleSpeed = 330;
        obstacleX = 500.0F;

        isDwalkPresent = false;
        isEaglePresent = false;
        isCrabPresent = false;
        isCoinPresent = false;

        spawnInterval = 1;
        obstacleType = -1;

        touch_x = 0;
        touch_y = 0;
        x = 0;
        y = 0;

        touched = false;
        jumping = false;
        downward = false;
        upward = false;
        falling = false;
        bonusAnimation = false;
        turboActive = false;
        powerupSoundPlayed = false;

        frameTime = 0;
        duckStartTime = 0;
        bonusStartTime = 0;
        deerTimerStart = 0;
        frameDuration = 0.2F;

        random = new Random();
        highscore = 0;

        state = GameState.Running;
        monkeyState = MonkeyState.Running;

        bonusSpeed = 0;
        beginnerModeSpecialHit = false;
        score = 0;
        distance = 288;
        upperGroundHidden = true;
        alternateSprites = false;
        deerDue = false;
        musicPaused = false;
        running = true;
        isDeerPresent = false;

        // The owner must also be a ScreenHost, or this cast throws ClassCastException.
        this.game = (ScreenHost) game;

        // collisionChecker calls hitListener on every frame that deals damage.
        if (game instanceof HitListener) {
            hitListener = (HitListener) game;
        }
        if (HighScores.soundEnabled) {
            Assets.music.play();
            Assets.music.setLooping(true);
            Assets.music.setVolume(0.3F);
        }

        // Runs last so the file is read once everything else is set up; if it fails, highscore
        // keeps 0.
        loadHighScore(game.getGameCursor());
    }

    /**
     * Both checks run in the same call, so a pause set by handleRunningTouches lets
     * handlePausedTouches process the same event list at once.
     */
    @Override
    public void update(float deltaTime) {
        List<TouchEvent> touchEvents = owner.getScreenRenderer().getTouchEvents();

        if (state == GameState.Running)
            handleRunningTouches(touchEvents, deltaTime);

        if (state == GameState.Paused)
            handlePausedTouches(touchEvents, deltaTime);
    }

    /**
     * Events are type 0 for down, 1 for up and 2 for drag. After all events are handled, the world
     * advances through updateRunning; MonkeyState has only Running, so this always happens while
     * the game is running.
     */
    private void handleRunningTouches(List<TouchEvent> touchEvents, float deltaTime) {

        int len = touchEvents.size();
        TouchEvent touchEvent = null;
        for(int i = 0; i < len; i++) {
            try {
                touchEvent = touchEvents.get(i);
            } catch (Exception e){
            }

            // touch up on the pause button
            if(touchEvent.type == 1) {
                // The rectangle covers x 330 to 480 and y 145 to 255, around the pause image that
                // present draws at (430, 145).
                if(touchEvent.x >= 330 && touchEvent.x <= 480 &&
                        touchEvent.y >= 145 && touchEvent.y <= 255 && state == GameState.Running) {
                    if(HighScores.soundEnabled)
                        Assets.tapSound.play(1);
                    state = GameState.Paused;
                }
            }

            // touch down
            if(touchEvent.type == 0) {

                // A new swipe start is recorded only on the ground outside the bonus, so a jump in
                // progress cannot be chained.
                if (!jumping && !bonusAnimation) {
                    touch_x = touchEvent.x;
                    touch_y = touchEvent.y;
                    touched = true;
                }
                // During the bonus, each touch down sets turbo at 1300 px/s and plays its sound;
                // the bonus end in updateRunning restores speed.
                if (bonusAnimation){

                    turboActive = true;
                    speed = 1300;
                    if (HighScores.soundEnabled)
                        Assets.turbomodeSound.play(1);

                }

            }

            // drag: swipe up jumps, swipe down ducks
            if(touchEvent.type == 2) {

                if (touched && !bonusAnimation){

                    x = touchEvent.x;
                    y = touchEvent.y;

                    // Screen y grows downward, so the start minus the current y is positive for an
                    // upward swipe. For example, a start at 600 dragged to 500 gives 100, which
                    // jumps. A drag of 40 or less, or 300 or more, does nothing and leaves touched
                    // set, so later drag points are still tested.
                    float swipeUpDistance = touch_y - y;
                    if (swipeUpDistance > 40 && swipeUpDistance < 300) {

                        jumping = true;
                        upward = true;
                        touched = false;
                        if (HighScores.soundEnabled)
                            Assets.jumpSound.play(1);

                    }

                    float swipeDownDistance = y - touch_y;
                    if (swipeDownDistance > 40 && swipeDownDistance < 300) {

                        // The duck takes effect in updateRunning only when not jumping, because it
                        // is checked in an else branch after the jump.
                        downward = true;

                        touched = false;

                        if (HighScores.soundEnabled)
                            Assets.jumpSound.play(1);
                    }
                }
            }
        }

        if(monkeyState == MonkeyState.Running) {
            updateRunning(deltaTime);
        }
    }

    /**
     * The resume and menu rectangles match the play and menu images that present draws at (41,
     * 220) and (271, 218) while paused.
     */
    private void handlePausedTouches(List<TouchEvent> touchEvents, float deltaTime) {
        int len = touchEvents.size();
        TouchEvent touchEvent = null;
        for(int i = 0; i < len; i++) {
            try {
                touchEvent = touchEvents.get(i);
            } catch (Exception e){
            }

            // touch up on the resume button
            if(touchEvent.type == 1) {
                if(touchEvent.x >= 41 && touchEvent.x <= 157 &&
                        touchEvent.y >= 220 && touchEvent.y <= 366 && state == GameState.Paused) {
                    if(HighScores.soundEnabled)
                        Assets.tapSound.play(1);
                    state = GameState.Running;
                }
            }

            // touch up on the menu button
            if(touchEvent.type == 1) {
                if(touchEvent.x >= 271 && touchEvent.x <= 387 &&
                        touchEvent.y >= 218 && touchEvent.y <= 364 && state == GameState.Paused) {
                    if(HighScores.soundEnabled)
                        Assets.tapSound.play(1);
                    // Leaving for the menu does not call saveHighScore here; the pause that opened
                    // this menu has already saved.
                    game.showInterstitialAd();
                    owner.setScreen(new ModeSelectScreen(owner));
                    running = false;
                }
            }
        }

    }

    /**
     * The steps run in a fixed order each frame: deer timer, game-over check, background scroll,
     * collisions, spawn and move, jump or duck, bonus timer, then animation frames. Collisions
     * therefore use the obstacle position from the previous frame.
     */
    private void updateRunning(float deltaTime) {
        updateDeerTimer();
        checkGameOver();

        // The two background copies sit 480 apart, so backgroundX runs from 0 down to -480 and
        // then wraps to 0. Each wrap adds 2 to speed, 3 to obstacleSpeed and 1 to distance, so the
        // game speeds up one step per background loop.
        if (backgroundX > -480){
            // For example, with speed 300 and deltaTime 0.016 the step is 4.8, and the int cast
            // truncates toward zero, so 0 - 4.8 becomes -4.
            backgroundX = (int) (backgroundX - speed * deltaTime);
            // Clamping to -480 makes the next call take the wrap branch, so each loop ends exactly
            // one background width along.
            if (backgroundX < -480 ){
                backgroundX = -480;
            }
        } else {
            backgroundX = 0;
            speed += 2;
            if (!bonusAnimation)
                bonusSpeed = speed;
            distance++;
            obstacleSpeed += 3;
        }

        collisionChecker();

        // spawnInterval is 1 only at startup or after an obstacle has left the screen or been
        // collected. So exactly one obstacle type is active at a time, and obstacleX is shared by
        // all of them.
        if (spawnInterval == 1) {

            if (deerDue) {
                obstacleType = 4;
            } else {
                // nextInt(4) yields types 0 to 3. Type 4, the deer, appears only once
                // updateDeerTimer sets deerDue.
                obstacleType = random.nextInt(4);
            }
            // Clearing the flag keeps this type until its branch below sets spawnInterval back to
            // 1.
            spawnInterval = 0;
        }

        // Each branch moves obstacleX left at obstacleSpeed until it passes -480, then resets it
        // and asks for a new pick. The reset x (1000, 800 or 600) is where the next obstacle of
        // any type starts, so it sets the gap before that one appears.
        if (obstacleType == 0){
            isDwalkPresent = true;
            if (obstacleX > -480) {
                obstacleX -= obstacleSpeed * deltaTime;
            } else {
                obstacleX = 1000;
                isDwalkPresent = false;
                spawnInterval = 1;

            }
        } else if (obstacleType == 1) {
            isEaglePresent = true;
            if (obstacleX > -480) {
                obstacleX -= obstacleSpeed * deltaTime;
            } else {
                obstacleX = 800;
                isEaglePresent = false;
                spawnInterval = 1;

            }
        } else if (obstacleType == 2) {
            isCoinPresent = true;
            if (obstacleX > -480) {
                obstacleX -= obstacleSpeed * deltaTime;
            } else {
                obstacleX = 600;
                isCoinPresent = false;
                spawnInterval = 1;

            }
        } else if (obstacleType == 3) {
            isCrabPresent = true;
            if (obstacleX > -480) {
                obstacleX -= obstacleSpeed * deltaTime;
            } else {
                obstacleX = 600;
                isCrabPresent = false;
                spawnInterval = 1;

            }
        } else if (obstacleType == 4) {
            isDeerPresent = true;
            if (obstacleX > -480) {
                obstacleX -= obstacleSpeed * deltaTime;
            } else {
                obstacleX = 600;
                isDeerPresent = false;
                spawnInterval = 1;
                // deerDue is cleared only when the deer leaves the screen, so a collected or
                // blocked deer still stays until then.
                deerDue = false;
            }
        }

        // The jump rises 145 px at 500 px/s, about 0.29 s, then falls the same distance at the
        // same rate, so a jump lasts about 0.58 s.
        if (jumping) {
            if (monkeyY > 320) {
                if (upward) {
                    monkeyY = (int) (monkeyY - 500.0F * deltaTime);
                    if (monkeyY <= 320) {
                        monkeyY = 320;
                        upward = false;
                        falling = true;
                    }
                }
            }


            if(monkeyY < 465) {
                if (falling) {
                    monkeyY = (int) (monkeyY + 500.0F * deltaTime);

                    // Clamping to 465 makes the equality test below hit exactly, which ends the
                    // jump.
                    if (monkeyY > 465)
                        monkeyY = 465;

                    if(monkeyY == 465) {
                        falling = false;
                        jumping = false;
                    }
                }
            }
        }
        else if (downward){

                // duckStartTime of 0 means no duck is being timed yet. It is set back to 0 when the
                // duck ends, so the next duck starts fresh.
                if (duckStartTime == 0){
                    duckStartTime = System.nanoTime();
                }

                // the duck lasts 0.8 seconds
                if ((System.nanoTime() - duckStartTime) / 1000000000.0f > .8f){
                    downward = false;
                    duckStartTime = 0;
                }

        }
        // The bonus timer starts on its first frame and ends only after more than 4 seconds and
        // once obstacleX is at least 240. Turbo therefore never switches off while an obstacle is
        // in the 30 to 80 hit window.
        if (bonusAnimation){
            if (bonusStartTime == 0){
                bonusStartTime = System.nanoTime();
            }
            float elapsed = (System.nanoTime() - bonusStartTime) / 1000000000.0f;
            // powerupSoundPlayed is cleared on coin collection, so the sound plays on the first
            // bonus frame only.
            if (!powerupSoundPlayed){
                if (HighScores.soundEnabled)
                    Assets.powerupSound.play(1);
            }

            powerupSoundPlayed = true;

            if (elapsed > 4 && obstacleX >= 240){
                bonusAnimation = false;
                bonusStartTime = 0;
                // bonusSpeed is still 0 only if no background wrap has happened yet; 300 matches
                // the starting speed.
                if (bonusSpeed == 0) {
                    bonusSpeed = 300;
                }
                speed = bonusSpeed;
                turboActive = false;

            }

        }

        // The while loop keeps the animation rate independent of frame rate. For example, a
        // deltaTime of 0.5 gives two 0.2 s steps and leaves 0.1 carried over. Jump and coin frames
        // cycle through 3 cells and the others through 2, and obstacle counters advance only while
        // their obstacle is shown.
        frameTime += deltaTime;
        while (frameTime > frameDuration) {
            frameTime -= frameDuration;
            playerJumpFrame++;
            playerJumpFrame %= 3;
            runningFrame++;
            runningFrame %= 2;
            if (isDwalkPresent || isDeerPresent) {
                obstacleFrame++;
                obstacleFrame %= 2;
            }
            if (isEaglePresent) {
                eagleFrame++;
                eagleFrame %= 2;
            }
            if (isCrabPresent) {
                crabFrame++;
                crabFrame %= 2;
            }
            if (isCoinPresent) {
                collectableFrame++;
                collectableFrame %= 3;
            }
            if (turboActive) {
                turboFrame++;
                turboFrame %= 2;
            }
        }

    }

    /**
     * Draws background and bridge twice, 480 apart; with backgroundX between 0 and -480, the two
     * copies cover the view without a gap.
     */
    @Override
    public void present(float deltaTime) {
        ScreenLoader g = owner.getScreenLoader();

        int nextX = backgroundX + 480;

        g.drawImage(Assets.background, backgroundX, 0);
        g.drawImage(Assets.background, nextX, 0);

        g.drawImage(Assets.bridge, backgroundX, 580);
        g.drawImage(Assets.bridge, nextX, 580);

        // The upper bridge at y 265 appears once updateDeerTimer clears upperGroundHidden at
        // distance 350.
        if (!upperGroundHidden){
            g.drawImage(Assets.bridge, backgroundX, 265);
            g.drawImage(Assets.bridge, nextX, 265);
        }

        // Source rectangle 0,0,32,35 takes the first cell of the coin sheet as a score icon.
        g.drawImage(Assets.coin, 10, 141, 0, 0, 32, 35);

        g.drawText(Integer.toString(score), 45,173);

        // health bar: black background, red remaining health
        g.fillRect(5, 180, 170, 28, Color.BLACK);
        // The width equals health, so the red bar shrinks by one pixel per point lost against the
        // 170-wide black background.
        g.fillRect(5, 180, health, 28, Color.RED);


        // The player sprite is chosen by priority: jump, duck, turbo, bonus, then normal running,
        // each in horse or plain form depending on alternateSprites.
        if (state == GameState.Running) {
            g.drawImage(Assets.pause, 430, 145);

            if (jumping) {
                if (alternateSprites){
                    g.drawImage(Assets.skateOnHorseJump, 70, monkeyY);
                } else {
                    // The frame index picks a 125-wide cell of the sheet; for example, frame 2
                    // starts at source x 250.
                    int src_XJump = 125 * playerJumpFrame;
                    g.drawImage(Assets.skateJump, 70, monkeyY, src_XJump, 0, 125, 140);
                }
            } else if (downward) {
                if (alternateSprites){
                    g.drawImage(Assets.skateOnHorseSlide, 70, 470);
                } else {
                    g.drawImage(Assets.skateSlide, 70, 510);
                }

            } else if (turboActive) {

                // The plain turbo sheet uses turboFrame with 130-wide cells, while the horse turbo
                // sheet uses runningFrame with 140-wide cells.
                int src_x = 130 * turboFrame;
                int src_x2 = 140 * runningFrame;
                if (alternateSprites) {
                    g.drawImage(Assets.skateOnHorseTurbo, 30, monkeyY, src_x2, 0, 140, 178);
                } else {
                    g.drawImage(Assets.skateTurbo, 30, 455, src_x, 0, 130, 120);
                }
            } else if (bonusAnimation) {
                if (alternateSprites){

                    int src_x = 140 * runningFrame;
                    g.drawImage(Assets.skateOnHorseTurbo, 30, monkeyY, src_x, 0, 140, 178);

                } else {
                    int src_x = 120 * runningFrame;

                    g.drawImage(Assets.skateRightTurbo, 30, monkeyY, src_x, 0, 120, 142);

                }
            } else if (alternateSprites) {

                int src_x = 140 * runningFrame;
                g.drawImage(Assets.skateOnHorse, 30, monkeyY, src_x, 0, 140, 178);

            } else {
                // The plain running sheet is stepped by playerJumpFrame, so it cycles through 3
                // cells of 120 px.
                int src_x2 = 120 * playerJumpFrame;
                g.drawImage(Assets.skateRight, 30, monkeyY, src_x2, 0, 120, 155);

            }

            // Only one obstacle type is active at a time, so at most one of these flags is true
            // and the else-if order does not hide another obstacle.
            if(isDwalkPresent){
                int src_x = 75 * obstacleFrame;
                g.drawImage(Assets.dwalkLeft, obstacleX, 545, src_x, 0, 75,74);

            } else if (isDeerPresent){
                int src_x = 133 * obstacleFrame;
                g.drawImage(Assets.deer, obstacleX, 510, src_x, 0, 133,95);

            } else if (isEaglePresent){

                int src_x = 90 * eagleFrame;
                g.drawImage(Assets.eagleLeft, obstacleX, 440, src_x, 0, 90,46);

            } else if (isCrabPresent){

                int src_x = 64 * crabFrame;
                g.drawImage(Assets.crabWalk, obstacleX, 555, src_x, 0, 64,42);

            }

            else if (isCoinPresent){
                int src_x = 30 * collectableFrame;
                g.drawImage(Assets.coin, obstacleX, 410, src_x, 0, 30,38);

            }


        }

            // While paused, only the background, HUD and the two buttons are drawn; the player and
            // obstacles are hidden.
            if(state == GameState.Paused){

                g.drawImage(Assets.play, 41, 220);
                g.drawImage(Assets.menu, 271, 218);


            }

        }

    /**
     * The player stands near x 30, so obstacleX between 30 and 80 counts as contact. At
     * obstacleSpeed 330 a 50 px window lasts about 0.15 s, about 9 frames at 60 fps, so walking
     * into the walker can cost about 45 health.
     */
    private void collisionChecker() {

        if (isDwalkPresent) {

            // Collisions are checked every frame while obstacleX is between 30 and 80, so one pass
            // can cost health several times. Having turboActive (bonus active) set prevents
            // all damage.
            if (!turboActive && obstacleX >= 30 && obstacleX <= 80 && !jumping) {
                health -= 5;
                hitListener.onHit();
            }

        }
        if (isEaglePresent) {
            // The eagle flies at player height and is avoided by ducking instead of jumping.
            if (!turboActive && obstacleX >= 30 && obstacleX <= 80 && !downward) {
                health -= 8;
                hitListener.onHit();
            }
        }

        if (isDeerPresent) {

            // Only a jump without alternateSprites converts the deer contact; any other contact
            // costs 5 health per frame.
            if (!turboActive && obstacleX >= 30 && obstacleX <= 80) {
                // jumping into it for the first time switches to the alternate sprites
                if (jumping && !alternateSprites) {
                    alternateSprites = true;
                    beginnerModeSpecialHit = true;
                } else {
                    health -= 5;
                    hitListener.onHit();
                }
            }

        }


        // Coin collection ignores turboActive, so a coin can be collected during turbo as well.
        if (isCoinPresent) {

            // Collecting needs a jump inside the hit window. Collecting resets the spawn cycle at
            // once and starts the bonus, and clearing powerupSoundPlayed lets the boost sound play once.
            if (obstacleX >= 30 && obstacleX <= 80 && jumping) {
                isCoinPresent = false;
                score += 5;
                // Setting obstacleX to 800 moves the start point of the next pick past the hit
                // window at once.
                obstacleX = 800;
                spawnInterval = 1;
                bonusAnimation = true;
                powerupSoundPlayed = false;
            }

        }
        if (isCrabPresent){
            // The crab's window is narrower, 70 to 80, than the others'.
            if (!turboActive && obstacleX >= 70 && obstacleX <= 80 && !jumping) {
                health -= 5;
                hitListener.onHit();
            }
        }

    }

    /**
     * saveHighScore writes only if the score beats the value loaded at construction.
     */
    private void checkGameOver() {
        // Health at or below 0 saves the score, leaves the game and switches to StartScreen.
        // running is cleared so that other code can see the run has ended.
        if (health <= 0){
            saveHighScore(owner.getGameCursor());
            game.showInterstitialAd();
            owner.setScreen(new StartScreen(owner));
            running = false;
        }

    }

    /**
     * Runs before checkGameOver on every running frame, so deerDue is already set when the spawn
     * step runs in the same frame.
     */
    private void updateDeerTimer(){
        // Once the alternate sprites are active, the upper ground and timed deer spawns stay
        // as they are.
        if (alternateSprites)
            return;

        // distance starts at 288 and grows by one per background loop, so this begins after 62
        // loops. After that, a deer is requested every 10 seconds.
        if (distance >= 350){
            upperGroundHidden = false;
            // Resetting the start to 0 after each request makes the next 10-second wait begin on
            // the following call.
            if (deerTimerStart == 0){
                deerTimerStart = System.nanoTime();
            }

            // after 10 seconds the next obstacle is the deer
            if ((System.nanoTime() - deerTimerStart) / 1000000000.0f > 10){
                deerDue = true;
                deerTimerStart = 0;
            }
        }
    }

    /**
     * Implemented by the owner when it wants a callback on each damaging frame.
     */
    public interface HitListener { void onHit(); }

    enum GameState {
        Running, Paused
    }

    /**
     * Running is the only value, so the check in handleRunningTouches always passes.
     */
    enum MonkeyState {
        Running
    }


    /**
     * Called when the app is paused: it opens the in-game pause menu, saves the score, and stops
     * the music at most once.
     */
    @Override
    public void pause() {
        state = GameState.Paused;
        saveHighScore(owner.getGameCursor());

        if(HighScores.soundEnabled) {
            if(!musicPaused) {
                Assets.music.stop();
                musicPaused = true;
            }
        }
    }

    /**
     * State stays Paused, so the player must tap play to continue; the music restarts only if
     * pause stopped it.
     */
    @Override
    public void resume() {
        if(HighScores.soundEnabled) {
            if(musicPaused) {
                Assets.music.restart();
                Assets.music.setLooping(true);
                musicPaused = false;
            }
        }
    }

    @Override
    public void dispose() {
        if(HighScores.soundEnabled)
            Assets.music.stop();
    }

    /**
     * Writes one line of encrypted text only when the score beats the loaded highscore. The
     * highscore field is not updated, so later saves in the same run still compare against the
     * loaded value, and I/O errors are dropped.
     */
    private void saveHighScore(GameCursor fileIO){
        if (highscore < score) {
            BufferedWriter out = null;
            try {
                out = new BufferedWriter(new OutputStreamWriter(fileIO.writeFile(".wisdomone")));
                out.write(encrypt(Integer.toString(score)));
            } catch (IOException e) {
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {}
            }
        }
    }
    /**
     * A read or open failure leaves highscore at 0. A failed decrypt returns the fallback text,
     * which parseInt rejects with NumberFormatException, so that case also leaves 0.
     */
    private void loadHighScore(GameCursor fileIO){
        BufferedReader in = null;
        try{
            in = new BufferedReader(new InputStreamReader(fileIO.readFile(".wisdomone")));

            // Read the high score and deal with possible errors
            highscore = Integer.parseInt(decrypt(in.readLine()));
        } catch (IOException e){
        } catch (NumberFormatException e){
        } finally {
            try {
                if (in != null){
                    in.close();
                }
            } catch (IOException e){
            }
        }
    }

    /**
     * Encrypts with AES in CBC mode with PKCS5 padding and returns Base64 text. A score of up to
     * 15 UTF-8 bytes fits one 16-byte block; for example, "125" becomes 16 bytes and then 24
     * Base64 characters, and Base64.DEFAULT adds a trailing line break that readLine drops. Any
     * failure returns the fallback text, which saveHighScore would then write.
     */
    @SuppressLint("NewApi")
    public static String encrypt(String value) {
        String encryptedValue = "";
        try {
            // Create key, IV, and cipher
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(new byte[16]);	// An IV of all zeroes

            // Encrypt the value
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));
            // android.util.Base64 exists only from API 8 (FROYO); below that, encryptedValue stays
            // empty and the fallback is returned, which is why NewApi is suppressed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                encryptedValue = Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

        // Fall back to an error message when nothing was produced
        if (encryptedValue.equals(""))
            encryptedValue = "Couldn't load highscore";

        return encryptedValue;
    }

    /**
     * Reverses encrypt with the same key, mode and IV. It returns the fallback text on any
     * exception or on API levels below 8, and loadHighScore treats that result as no stored score.
     */
    @SuppressLint("NewApi")
    public static String decrypt(String encryptedValue) {
        String value = "";
        try {
            // Create key and cipher
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            byte[] iv = new byte[16];
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                byte[] encrypted = Base64.decode(encryptedValue, Base64.DEFAULT);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));

                // decrypt the value
                byte[] decrypted = cipher.doFinal(encrypted);
                // The String constructor uses the platform default charset, while encrypt used
                // UTF-8; for the ASCII digits of a score both give the same text.
                value = new String(decrypted);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

        // Fall back to an error message when nothing was produced
        if (value.equals(""))
            value = "Couldn't load highscore";

        return value;
    }
}
