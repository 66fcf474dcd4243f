/*
 * Loads every image and sound the game uses into the static Assets fields, reads the saved scores
 * and sound flag, then hands control to a new GameScene. All of this happens inside one update
 * call, and the screen draws nothing because it replaces itself at the end of that call.
 */
package com.melvetia.game;

import com.game.framework.GameScreen;
import com.game.framework.ScreenLoader;
import com.game.framework.ScreenOwner;
import com.melvetia.realtalkingmonkey.Assets;

public class LoadScreen extends GameScreen
{

    public LoadScreen(ScreenOwner owner)
    {
        super(owner);
    }

    @Override
    public void update(float deltaTime)
    {
        ScreenLoader loader = owner.getScreenLoader();

		// The background is loaded only while Assets.background is still null, so one already
		// loaded is reused; every other asset is loaded again each time this method runs.
		if (Assets.background == null)
		{
			// RGB565 has no alpha channel, which fits the opaque full-screen background, while the
			// sprites below use ARGB4444 to keep transparency.
			Assets.background = loader.loadImage("background2.jpg", ScreenLoader.PixelFormat.RGB565);
		}

		Assets.skateRight = loader.loadImage("skate_right.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.deer = loader.loadImage("deer.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.hand = loader.loadImage("hand.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.dwalkLeft = loader.loadImage("dwalkleft.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.dwalkRight = loader.loadImage("dwalkright.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.crabWalk = loader.loadImage("crabwalk.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.eagleRight = loader.loadImage("eagleright.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.eagleLeft = loader.loadImage("eagleleft.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.slideHandUp = loader.loadImage("slide_hand_up.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.slideHandDown = loader.loadImage("slide_hand_down.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.coin = loader.loadImage("coin.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.skateJump = loader.loadImage("skate_jump.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.skateSlide = loader.loadImage("skate_slide.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.skateRightTurbo = loader.loadImage("skate_right_with_turbo.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.skateTurbo = loader.loadImage("skate_turbo.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.skateDead = loader.loadImage("skate_dead.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.bridge = loader.loadImage("bridge.png", ScreenLoader.PixelFormat.ARGB4444);
        Assets.tapSound = owner.getAudio().startLoad("slide.ogg");
        Assets.turbomodeSound = owner.getAudio().startLoad("turbomode.ogg");
		Assets.play = loader.loadImage("play.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.menu = loader.loadImage("menu.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.jumpSound = owner.getAudio().startLoad("jump.ogg");
		Assets.powerupSound = owner.getAudio().startLoad("powerup.ogg");
		Assets.pause = loader.loadImage("pause.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.skateOnHorse = loader.loadImage("skate_on_horse.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.skateOnHorseSlide = loader.loadImage("skate_on_horse_slide.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.skateOnHorseJump = loader.loadImage("skate_on_horse_jump.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.skateOnHorseTurbo = loader.loadImage("skate_on_horse_turbo.png", ScreenLoader.PixelFormat.ARGB4444);
		// This one goes through loadMusic rather than startLoad, unlike the other audio clips.
		Assets.music = owner.getAudio().loadMusic("artifact.ogg");

		// Scores and the sound flag are read before the screen switch, so the next screen starts
		// with HighScores already filled; if the read fails, loadScores catches the error and the
		// earlier values stay.
		HighScores.loadScores(owner.getGameCursor());

        // Only this call moves the game forward from loading; without it the screen would stay
        // here and draw nothing.
        owner.setScreen(new GameScene(owner));
    }

    /**
     * This screen holds no state of its own that would need saving or restoring across a pause.
     */
    @Override
    public void pause()
    {

    }

    @Override
    public void resume()
    {

    }

    /**
     * Left empty because update replaces this screen at the end of its own call, so there is
     * nothing to draw.
     */
    @Override
    public void present(float deltaTime)
    {


    }

    @Override
    public void dispose()
    {
    }
}
