package com.melvetia.realtalkingmonkey;

import com.game.framework.Music;
import com.game.framework.Sprite;

/**
 * The shared art and sounds, set by LoadingScreen (talking side) and LoadScreen (skate side).
 */
public class Assets {
    // talking side: LoadingScreen
    public static Sprite rate, dressIcon, babyLand, platformSprite, bgSummer, toggleOnIcon, babyHanging;
    public static Sprite clothedIdle1, clothedIdle2, clothedIdle3, clothedIdle4;
    public static Sprite clothedWalk1, clothedWalk2, clothedWalk3, clothedWalk4, clothedWalk5, clothedWalk6;
    public static Sprite clothedBlink1, clothedBlink2, clothedBlink3;
    public static Sprite nakedIdle1, nakedIdle2, nakedIdle3, nakedIdle4;
    public static Sprite nakedWalk1, nakedWalk2, nakedWalk3, nakedWalk4, nakedWalk5, nakedWalk6;
    public static Sprite nakedBlink1, nakedBlink2, nakedBlink3;
    public static Sprite next, napping, hammock, mic, crossPromo, crossPromo2, twitter, fb, mango, playMusic, ball, more;
    public static Sprite coinScore, chat, whiteRounded, funTime, jumperIcon, items, listenIcon;
    public static SoundEffect crying, cutAndRun, laughOne, laughTwo, eating, playBall, balling, iAmBabyBoy, snoring;
    public static SoundEffect greetingExpecting, greetingMissedYou, greetingWelcomeBack;
    public static Music themeMusic, menuMusic, sceneMusic, extraMusic, speechMusic;

    // skate side: LoadScreen
    public static Sprite background, skateRight, deer, hand, dwalkLeft, dwalkRight, crabWalk, eagleRight, eagleLeft;
    public static Sprite slideHandUp, slideHandDown, coin, skateJump, skateSlide, skateRightTurbo, skateTurbo, skateDead;
    public static Sprite bridge, play, menu, pause, skateOnHorse, skateOnHorseSlide, skateOnHorseJump, slideSpriteAlt;
    public static SoundEffect tapSound, turbomodeSound, jumpSound, powerupSound;
    public static Music music;
}
