/*
 * Runs a scene that plays itself behind a play button: update scrolls a background and bridge,
 * spawns one obstacle at a time and makes the monkey jump or slide when that obstacle reaches a
 * fixed x window, and present draws the resulting state. A type 1 touch inside x 50..480, y
 * 100..500 replaces this screen with MonkeyRunScreen and clears the static idle flag. Present only
 * reads the flags and positions that update writes, so it shows the state left by the latest
 * update. Every constructor call resets the public statics sessionCount, distance and idle.
 */
package com.melvetia.game;

import com.game.framework.GameScreen;
import com.game.framework.ScreenLoader;
import com.game.framework.ScreenOwner;
import com.game.framework.input.TouchEvent;

import java.util.List;
import java.util.Random;

public class GameScene extends GameScreen {

    /**
     * Update branches on this value: Running does all input, scrolling and animation, and Paused
     * passes the touch list to handlePausedInput instead.
     */
    enum GameState {
        Running, Paused
    }

    enum ScrollState {
        Running
    }


    static String signingKey = "nv93h50sk1zh508v";
    public static int sessionCount = 0;
    /**
     * Pixels per second for the background, raised by 4 on each wrap, forced to 1300 during the
     * speed boost and restored from savedSpeed afterwards.
     */
    private int scrollSpeed = 500;
    private final int initialSpeed = 500;
    private int monkeyFrame = 0;
    private int holeFrame = 0;
    private int eagleFrame = 0;
    private int bananaFrame = 0;
    private int boostFrame = 0;
    private int crabFrame = 0;
    /**
     * Both hand effects start at y 480: the jump effect climbs to 400 and the hit effect sinks to
     * 550, then each snaps back to 480.
     */
    private int jumpEffectY = 480;
    private int hitEffectY = 480;
    private int backgroundX = 0;
    /**
     * 465 is the ground line and 320 the top of a jump.
     */
    private int monkeyY = 465;
    private int obstacleSpeed = 400;
    /**
     * Shared by all four obstacle types, since only one obstacle is on screen at a time; kept as a
     * float so slow frames still move it by fractions of a pixel.
     */
    private float obstacleX = 500;
    public static int distance = 288;
    private boolean holeActive = false;
    private boolean eagleActive = false;
    private boolean crabActive = false;
    private boolean bananaActive = false;
    /**
     * Used as a flag: 1 asks update to pick a new obstacleType, 0 means one is in play.
     */
    private int spawnPending = 1;
    /**
     * -1 matches no branch until the first pick; 0 is the hole, 1 the eagle, 2 the banana and 3
     * the crab.
     */
    private int obstacleType = -1;
    float offsetX = 0;
    float offsetY = 0;
    float targetX = 0, targetY = 0;
    private boolean jumping = false;
    private boolean hit = false;
    private boolean rising = false;
    private boolean falling = false;
    private boolean powerUp = false;
    private boolean speedBoost = false;
    private boolean powerUpSoundPlayed = false;
    private boolean showBoostEffect;
    private boolean showHitEffect;
    private boolean showJumpEffect;
    /**
     * Collects deltaTime and is drained in steps of frameDuration (0.2 s) to advance sprite
     * frames.
     */
    float animationTime = 0.0f;
    /**
     * Zero means no timer is running; the hit and power-up blocks store System.nanoTime here on
     * their first frame.
     */
    long hitStartTime = 0;
    long powerUpStartTime = 0;
    float frameDuration = 0.20f;
    Random random;
    Random secondaryRandom;
    GameState gameState;
    ScrollState scrollState;
    public static boolean idle;
    /**
     * Speed to return to after the boost; written only while no power-up is active, so the boost
     * value 1300 is never saved.
     */
    private int savedSpeed = 0;

    public GameScene(ScreenOwner owner) {
        super(owner);
        random = new Random();
        secondaryRandom = new Random();
        gameState = GameState.Running;
        scrollState = ScrollState.Running;
        sessionCount = 0;
        distance = 288;
        idle = true;
    }

    @Override
    public void pause() {

    }

    @Override
    public void update(float deltaTime) {
        // Fetched before the state check so the paused branch receives the same list.
        List<TouchEvent> touches = owner.getScreenRenderer().getTouchEvents();
        if (gameState == GameState.Running) {
            int length = touches.size();

            TouchEvent event = null;
            for (int i = 0; i < length; i++) {
                try {
                    event = touches.get(i);

                } catch (Exception e) {
                }
                // Only type 1 events can open the run screen, and only that clears idle.
                if (event.type == 1) {
                    if (event.x >= 50 && event.x <= 480) {
                        if (event.y >= 100 && event.y <= 500) {


                            // Each matching event in the list calls setScreen with a new
                            // MonkeyRunScreen, and the rest of this frame's update still runs.
                            owner.setScreen(new MonkeyRunScreen(owner));
                            idle = false;
                        }
                    }
                }

            }
            if (scrollState == ScrollState.Running) {
                // With speed 500 and a 0.016 s frame the background moves 8 px; the int cast drops
                // fractions. The value is clamped at -480, and the next frame takes the else
                // branch and wraps to 0.
                if (backgroundX > -480) {
                    backgroundX = (int) (backgroundX - (scrollSpeed * deltaTime));
                    if (backgroundX < -480) {
                        backgroundX = -480;
                    }
                } else {
                    backgroundX = 0;
                    // One wrap, for example from 500 to 504, also raises obstacleSpeed by 4 and
                    // distance by 1, so the run speeds up over time.
                    scrollSpeed += 4;
                    if (powerUp == false) {
                        savedSpeed = scrollSpeed;
                    }

                    GameScene.distance += 1;
                    obstacleSpeed += 4;
                }
                if (showJumpEffect == true) {

                    if (jumpEffectY > 400) {
                        // At 80 px/s the 80 px climb from 480 to 400 takes about one second.
                        jumpEffectY = (int) (jumpEffectY - (80f * deltaTime));
                    }
                    if (jumpEffectY <= 400) {
                        jumpEffectY = 480;
                        showJumpEffect = false;
                    }

                }
                if (showHitEffect == true) {
                    // The 70 px drop to 550 at 80 px/s takes a little under a second.
                    if (hitEffectY < 550) {
                        hitEffectY = (int) (hitEffectY + (80f * deltaTime));
                    }
                    if (hitEffectY >= 550) {
                        hitEffectY = 480;
                        showHitEffect = false;
                    }
                }

                // The eagle and crab react in the 150..200 window. This is skipped during the speed
                // boost, so boosted runs pass through obstacles.
                if (eagleActive == true && speedBoost == false) {


                    if (obstacleX >= 150 && obstacleX <= 200 && hit == false) {

                        // The hit flag blocks a second trigger until the 0.8 s hit timer clears
                        // it.
                        hit = true;
                        showHitEffect = true;
                    }

                }

                if (holeActive == true && speedBoost == false) {

                    if (obstacleX >= 150 && obstacleX <= 200 && jumping == false) {
                        showJumpEffect = true;

                        jumping = true;
                        rising = true;
                    }
                }


                if (bananaActive == true && powerUp == false) {

                    // The banana window (30..80) lies left of the others. Collecting it sends
                    // obstacleX to 800, asks for a new pick and starts both the power-up and a
                    // jump. While a power-up is already running the banana is not collected and
                    // scrolls off.
                    if (obstacleX >= 30 && obstacleX <= 80) {
                        bananaActive = false;
                        obstacleX = 800;
                        spawnPending = 1;
                        powerUp = true;
                        powerUpSoundPlayed = false;
                        showJumpEffect = true;
                        jumping = true;
                        rising = true;
                    }
                }

                if (crabActive == true && speedBoost == false) {

                    if (obstacleX >= 150 && obstacleX <= 200 && jumping == false) {
                        showJumpEffect = true;

                        jumping = true;
                        rising = true;
                    }
                }

                // pick the next obstacle once the previous one has left the screen
                if (spawnPending == 1) {
                    // nextInt(4) gives 0..3, so every pick matches one of the four branches below.
                    obstacleType = random.nextInt(4);
                    spawnPending = 0;
                }

                // Only the branch matching obstacleType moves obstacleX. Once it passes -480, the
                // obstacle is deactivated and re-armed at its own start x: hole 1000, eagle 800,
                // banana and crab 600.
                if (obstacleType == 0) {
                    holeActive = true;
                    if (obstacleX > -480) {
                        // At speed 400 and a 0.016 s frame this moves 6.4 px.
                        obstacleX -= obstacleSpeed * deltaTime;
                    } else {
                        // The reset x becomes the start of whatever type is picked next. A
                        // finished hole sets 1000, so a following eagle also starts at 1000.
                        obstacleX = 1000;
                        holeActive = false;
                        spawnPending = 1;
                    }
                } else if (obstacleType == 1) {
                    eagleActive = true;
                    if (obstacleX > -480) {
                        obstacleX -= obstacleSpeed * deltaTime;
                    } else {
                        obstacleX = 800;
                        eagleActive = false;
                        spawnPending = 1;
                    }
                } else if (obstacleType == 2) {
                    bananaActive = true;
                    if (obstacleX > -480) {
                        obstacleX -= obstacleSpeed * deltaTime;
                    } else {
                        obstacleX = 600;
                        bananaActive = false;
                        spawnPending = 1;
                    }
                } else if (obstacleType == 3) {
                    crabActive = true;
                    if (obstacleX > -480) {
                        obstacleX -= obstacleSpeed * deltaTime;
                    } else {
                        obstacleX = 600;
                        crabActive = false;
                        spawnPending = 1;
                    }
                }

                // Jumping is checked first, so the hit timer below does not run during a jump. At
                // 500 px/s the 145 px rise from 465 to 320 takes about 0.29 s, and the fall takes
                // as long.
                if (jumping == true) {
                    if (monkeyY > 320) {
                        if (rising == true) {
                            monkeyY = (int) (monkeyY - (500f * deltaTime));
                            if (monkeyY <= 320) {
                                monkeyY = 320;
                                rising = false;
                                falling = true;
                            }
                        }
                    }
                    if (monkeyY < 465) {
                        if (falling == true) {
                            monkeyY = (int) (monkeyY + (500f * deltaTime));
                            if (monkeyY > 465) {
                                monkeyY = 465;
                            }
                            // Reaching exactly 465 is guaranteed by the clamp above, and that
                            // equality ends the jump.
                            if (monkeyY == 465) {
                                falling = false;
                                jumping = false;
                            }
                        }
                    }


                } else if (hit == true) {
                    if (hitStartTime == 0) {
                        hitStartTime = System.nanoTime();
                    }
                    // The hit lasts 0.8 s of wall-clock time from System.nanoTime, not the sum of
                    // deltaTime.
                    if (((System.nanoTime() - hitStartTime) / 1000000000.0f) > 0.8f) {
                        hit = false;
                        hitStartTime = 0;
                        showHitEffect = false;
                    }
                }

                if (powerUp == true) {
                    if (powerUpStartTime == 0) {
                        powerUpStartTime = System.nanoTime();
                    }
                    float elapsed = (System.nanoTime() - powerUpStartTime) / 1000000000.0f;

                    // The sound plays once per power-up, and only when the sound setting is on.
                    if (powerUpSoundPlayed == false) {
                        if (com.melvetia.game.HighScores.soundEnabled) {
                            com.melvetia.realtalkingmonkey.Assets.powerupSound.play(1f);
                        }

                        powerUpSoundPlayed = true;
                    }

                    // between 3 and 4 seconds into the power-up the speed boost starts
                    if (elapsed > 3f) {

                        if (elapsed < 4f) {
                            showHitEffect = false;
                            showJumpEffect = false;
                            showBoostEffect = true;
                            speedBoost = true;
                            scrollSpeed = 1300;
                        }
                    }

                    if (elapsed > 4f) {
                        if (elapsed > 5f) {

                            showBoostEffect = false;

                        }
                    }

                    // After 6 s the power-up ends only once obstacleX is 240 or more. For example,
                    // at 6.2 s with obstacleX at 100, the boost lasts until the next obstacle is
                    // re-armed at 600..1000.
                    if (elapsed > 6f && obstacleX >= 240) {

                        powerUp = false;
                        powerUpStartTime = 0;

                        scrollSpeed = savedSpeed;

                        speedBoost = false;
                    }


                }


                animationTime += deltaTime;
                // A long frame advances several steps: a delta of 0.5 s gives two advances and
                // leaves 0.1 s for the next frame.
                while (animationTime > frameDuration) {

                    animationTime -= frameDuration;
                    // The pre-increment and modulo alternate the value between 0 and 1; the banana
                    // below cycles through 0, 1 and 2.
                    monkeyFrame = ++monkeyFrame % 2;
                    if (holeActive == true) {
                        holeFrame = ++holeFrame % 2;
                    }
                    if (eagleActive == true) {
                        eagleFrame = ++eagleFrame % 2;
                    }
                    if (crabActive == true) {
                        crabFrame = ++crabFrame % 2;
                    }
                    if (bananaActive == true) {
                        bananaFrame = ++bananaFrame % 3;
                    }
                    if (speedBoost == true) {
                        boostFrame = ++boostFrame % 2;
                    }
                }
            }

        }
        if (gameState == GameState.Paused) {
            handlePausedInput(touches, deltaTime);
        }
    }

    @Override
    public void resume() {
    }

    @Override
    public void present(float deltaTime) {
        // Drawing order sets the layers: background, play button and bridge first, then hand
        // effects, the monkey and the obstacle on top.
        ScreenLoader g = owner.getScreenLoader();

        g.drawImage(com.melvetia.realtalkingmonkey.Assets.background, backgroundX, 0);
        // A second copy 480 px to the right fills the gap as the first scrolls left, matching the
        // wrap at -480.
        g.drawImage(com.melvetia.realtalkingmonkey.Assets.background, backgroundX + 480, 0);
        // Drawn in every state, inside the rectangle that update treats as the tap target.
        g.drawImage(com.melvetia.realtalkingmonkey.Assets.play, 150, 140);
        g.drawImage(com.melvetia.realtalkingmonkey.Assets.bridge, backgroundX, 580);
        g.drawImage(com.melvetia.realtalkingmonkey.Assets.bridge, backgroundX + 480, 580);
        if (gameState == GameState.Running) {

            if (showJumpEffect == true) {
                g.drawImage(com.melvetia.realtalkingmonkey.Assets.slideHandUp, 180, jumpEffectY);
            }
            if (showHitEffect == true) {
                g.drawImage(com.melvetia.realtalkingmonkey.Assets.slideHandDown, 180, hitEffectY);
            }
            if (showBoostEffect == true) {
                g.drawImage(com.melvetia.realtalkingmonkey.Assets.hand, 180, 480);
            }

            // Sprite priority is jump, hit, boost, power-up, then normal. The source x (frame
            // times cell width) picks one cell from a horizontal strip.
            if (jumping == true) {
                g.drawImage(com.melvetia.realtalkingmonkey.Assets.skateJump, 70, monkeyY, monkeyFrame * 125, 0, 125, 140);
            } else if (hit == true) {
                g.drawImage(com.melvetia.realtalkingmonkey.Assets.skateSlide, 70, 510);
            } else if (speedBoost == true) {
                g.drawImage(com.melvetia.realtalkingmonkey.Assets.skateTurbo, 30, 455, boostFrame * 130, 0, 130, 120);
            } else if (powerUp == true) {
                g.drawImage(com.melvetia.realtalkingmonkey.Assets.skateRightTurbo, 30, monkeyY, monkeyFrame * 120, 0, 120, 142);
            } else {
                g.drawImage(com.melvetia.realtalkingmonkey.Assets.skateRight, 30, monkeyY, monkeyFrame * 120, 0, 120, 155);
            }
            // Only the first active flag in this order is drawn, and each type has its own y and
            // cell size.
            if (holeActive == true) {
                g.drawImage(com.melvetia.realtalkingmonkey.Assets.dwalkLeft, obstacleX, 545, holeFrame * 75, 0, 75, 74);
            } else if (eagleActive == true) {
                g.drawImage(com.melvetia.realtalkingmonkey.Assets.eagleLeft, obstacleX, 440, eagleFrame * 90, 0, 90, 46);
            } else if (crabActive == true) {
                g.drawImage(com.melvetia.realtalkingmonkey.Assets.crabWalk, obstacleX, 555, crabFrame * 64, 0, 64, 42);
            } else if (bananaActive == true) {
                g.drawImage(com.melvetia.realtalkingmonkey.Assets.coin, obstacleX, 410, bananaFrame * 30, 0, 30, 38);
            }

        }
    }

    private void handlePausedInput(List<TouchEvent> touches, float deltaTime) {
    }

    @Override
    public void dispose() {

    }
}
