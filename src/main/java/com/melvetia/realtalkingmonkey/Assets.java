/*
 * Holds the loaded art, sounds and music in public static fields shared by every screen. Nothing
 * here loads them, so each field stays null until the screen that sets it has run.
 */
package com.melvetia.realtalkingmonkey;

import com.game.framework.Music;
import com.game.framework.Sprite;

/**
 * The shared art and sounds, set by LoadingScreen (talking side) and LoadScreen (skate side).
 */
public class Assets {
    // talking side: LoadingScreen
    public static Sprite rate, dressIcon, babyLand, platformSprite, bgSummer, toggleOnIcon, babyHanging;
    /**
     * The numbered frames come in matching clothed and Naked sets of four, six and three.
     */
    public static Sprite cryingOne, cryingTwo, cryingThree, cryingFour;
    public static Sprite dancingOne, dancingTwo, dancingThree, dancingFour, dancingFive, dancingSix;
    public static Sprite talkingOne, talkingTwo, talkingThree;
    public static Sprite cryingOneNaked, cryingTwoNaked, cryingThreeNaked, cryingFourNaked;
    public static Sprite dancingOneNaked, dancingTwoNaked, dancingThreeNaked, dancingFourNaked, dancingFiveNaked, dancingSixNaked;
    public static Sprite talkingOneNaked, talkingTwoNaked, talkingThreeNaked;
    public static Sprite next, napping, hammock, mic, crossPromo, crossPromo2, twitter, fb, mango, playMusic, ball, more;
    public static Sprite coinScore, chat, whiteRounded, funTime, jumperIcon, items, listenIcon;
    public static SoundEffect crying, cutAndRun, laughOne, laughTwo, eating, playBall, balling, iAmBabyBoy, snoring;
    public static SoundEffect greetingExpecting, greetingMissedYou, greetingWelcomeBack;
    public static Music themeMusic, menuMusic, sceneMusic, extraMusic, speechMusic;

    // skate side: LoadScreen
    public static Sprite background, skateRight, deer, hand, dwalkLeft, dwalkRight, crabWalk, eagleRight, eagleLeft;
    public static Sprite slideHandUp, slideHandDown, coin, skateJump, skateSlide, skateRightTurbo, skateTurbo, skateDead;
    public static Sprite bridge, play, menu, pause, skateOnHorse, skateOnHorseSlide, skateOnHorseJump, skateOnHorseTurbo;
    public static SoundEffect tapSound, turbomodeSound, jumpSound, powerupSound;
    /**
     * The run's music; the tests check this player to see whether music is playing.
     */
    public static Music music;
}
