/*
 * Shows the title screen: the background, the play button, the last run's score from
 * MonkeyRunScreen.score and a row of enemy sprites. Each frame, update passes the touch events to
 * handleTouches, which switches to a new MonkeyRunScreen on the first touch of type 1 inside the
 * play area. On that switch it clears the static awaitingTap flag that the constructor set.
 */
package com.melvetia.game;

import android.graphics.Color;

import com.game.framework.GameScreen;
import com.game.framework.ScreenLoader;
import com.game.framework.ScreenOwner;
import com.game.framework.input.TouchEvent;
import com.melvetia.realtalkingmonkey.Assets;

import java.util.List;

public class StartScreen extends GameScreen
{
	enum GameState
	{
		Running;
	}

	/**
	 * Picks the sprite-sheet column in present; nothing in this class changes it, so each sprite
	 * shows its first frame.
	 */
	private int animFrame = 0;

	public static boolean awaitingTap;


	/**
	 * Running is the only GameState value, so update always passes the touches on.
	 */
	GameState state = GameState.Running;


	public StartScreen(ScreenOwner owner)
	{
		super(owner);
		awaitingTap = true;
	}

	@Override
	public void update(float deltaTime)
	{

		List<TouchEvent> touchEvents = owner.getScreenRenderer().getTouchEvents();
		

		if(state == GameState.Running) {
			
			handleTouches(touchEvents, deltaTime);
			
		}

	}
	
	private void handleTouches(List<TouchEvent> touches, float deltaTime) {


		TouchEvent touch = null;

		int len = touches.size();
		for(int i = 0; i < len; i++) {

			try {

				touch = touches.get(i);

			} catch (Exception e) {
			}



			if(touch.type == 1) {

				// tap inside the play button area starts the run
				if(touch.x >= 10 && touch.x <= 480 && touch.y >= 200 && touch.y <= 400) {

					// The first such tap starts the one run; later taps in the same batch are
					// left alone.
					owner.setScreen(new MonkeyRunScreen(owner));
					awaitingTap = false;
					return;
					
				}

			}

		}

	}

	@Override
	public void present(float deltaTime)
	{

		ScreenLoader sl = owner.getScreenLoader();

		sl.drawImage(Assets.background, 0,0);
		sl.drawImage(Assets.play, 150, 140);
		sl.drawImage(Assets.coin, 10, 6, 0, 0, 30, 35);
		sl.drawImage(Assets.bridge, 0,580);
		
		sl.fillRect(5,45,170,28,Color.BLACK);
		sl.drawText(Integer.toString(MonkeyRunScreen.score), 45, 38);
		sl.fillRect(5,45,0,28,Color.RED);

		// Each sheet lays its frames side by side, so the source x is the frame index times the
		// frame width: frame 1 of skateDead would start at x 140.
		int frameStart = animFrame*140;
		sl.drawImage(Assets.skateDead, 230, 510, frameStart, 0, 140, 97);
		
		frameStart = animFrame*75;
		sl.drawImage(Assets.dwalkLeft, 345, 545, frameStart, 0, 75, 74);
		sl.drawImage(Assets.dwalkRight, 200, 545, frameStart, 0, 75, 74);
		
		frameStart = animFrame*90;
		sl.drawImage(Assets.eagleLeft, 310, 485, frameStart, 0, 90, 46);
		
		frameStart = animFrame*64;
		sl.drawImage( Assets.crabWalk, 265, 580, frameStart, 0, 64, 42);
		

	}

	@Override
	public void pause()
	{

	}

	@Override
	public void resume()
	{

	}


	@Override
	public void dispose()
	{

	}
}
