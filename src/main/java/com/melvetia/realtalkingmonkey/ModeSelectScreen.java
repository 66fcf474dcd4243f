/*
 * Shows a two by two grid of panels with a coin count and a jumper high score. Both values are
 * read once in the constructor from files through the game cursor and MonkeyRunScreen.decrypt. A
 * touch of type 1 inside a panel either replaces this screen with PlayScreen or LoadScreen, or
 * starts PersonalAssistant or SuperJumper as activities on the UI thread; three panels show an
 * interstitial first. modeSelectActive is set on construction and cleared when one of those three
 * panels is chosen.
 */
package com.melvetia.realtalkingmonkey;

import android.app.Activity;
import android.content.Intent;

import com.game.framework.GameCursor;
import com.game.framework.GameScreen;
import com.game.framework.ScreenLoader;
import com.game.framework.ScreenOwner;
import com.game.framework.input.TouchEvent;
import com.a.a.screens.RecorderActivity;
import com.a.a.screens.ScreenHost;
import com.badlogic.androidgames.jumperpro.SuperJumper;
import com.melvetia.game.LoadScreen;
import com.melvetia.game.MonkeyRunScreen;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class ModeSelectScreen extends GameScreen{


	/**
	 * Both stay 0 when a file is missing or its decrypted text is not a number.
	 */
	private int coins = 0;
	private int highScore = 0;
	public static boolean modeSelectActive;	
	Activity activity;	
	ScreenHost game;
	
	
	public ModeSelectScreen(ScreenOwner owner) {
		super(owner);		
		activity = (Activity) owner;
		game = (ScreenHost) owner;	
		
		modeSelectActive = true;
		loadCoins(owner.getGameCursor());	
		loadHighScore(owner.getGameCursor());
	}
	
	private void loadCoins(GameCursor cursor) {
		BufferedReader reader = null;
		try {
			
			reader = new BufferedReader(new InputStreamReader(cursor.readFile(".wisdomone")));
			// Only the first line holds the value.
			coins = Integer.parseInt(MonkeyRunScreen.decrypt(reader.readLine()));
		} catch (IOException e) {
			
			
		} catch(NumberFormatException e){
			
			
		}
		finally{
			// The reader is closed on every path, and a failed close is ignored.
			try {
				if(reader != null){
					reader.close();
				}				
			} catch (IOException e2) {
				
			}
		}
		
	}

	private void loadHighScore(GameCursor cursor) {
		//high score for jumper
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(cursor.readFile(".anansemain")));					
			//the score is on the second line
			reader.readLine();	
			highScore = Integer.parseInt(MonkeyRunScreen.decrypt(reader.readLine()));

		} catch (IOException e) {
			
			
		} catch(NumberFormatException e){
			
			
		}
		finally{
			try {
				if(reader != null){
					reader.close();
				}				
			} catch (IOException e2) {
				
			}
		}
		
	}

	@Override
	public void update(float deltaTime) {

		List<TouchEvent> touchEvents = this.owner.getScreenRenderer().getTouchEvents();		
		handleTouches(touchEvents, deltaTime);

	}

	private void handleTouches(List<TouchEvent> touchEvents, float deltaTime) {
		int len = touchEvents.size();
		TouchEvent event = null;
		for(int i = 0; i < len; i++) {

			try {
				event = touchEvents.get(i);
			} catch (Exception e) {

			}

			// Panels cover x 20-227 and 255-800 over y 120-342 and 380-602; their top-left corners
			// are where present draws whiteRounded.
			if((event.type == 1) && 
					(event.x >= 20 && event.x <= 227) && 
					(event.y >= 120 && event.y <= 342) ) {
		
				// The ad is requested before the screen change, and the return stops handling
				// events meant for the replaced screen.
				game.showInterstitialAd();
				owner.setScreen(new PlayScreen(owner));
				modeSelectActive = false;
				return;
			}

			if((event.type == 1) && 
					(event.x >= 255 && event.x <= 800) && 
					(event.y >= 120 && event.y <= 342) ) {
				
				
				// There is no return and no screen change here, so later events in the list are
				// still handled.
				activity.runOnUiThread(new Runnable(){					
					@Override
					public void run() {
						
						activity.startActivity(new Intent(activity, PersonalAssistant.class));						
					}					
				});
				
			}

			if((event.type == 1) && 
					(event.x >= 20 && event.x <= 227) && 
					(event.y >= 380 && event.y <= 602) ) {				
				game.showInterstitialAd();				
				modeSelectActive = false;
				owner.setScreen(new LoadScreen(owner));
				return;
			}


			if((event.type == 1) && 
					(event.x >= 255 && event.x <= 800) && 
					(event.y >= 380 && event.y <= 602) ) {

				game.showInterstitialAd();
				
				activity.runOnUiThread(new Runnable() {					
					@Override
					public void run() {				
						// finish closes the current activity after SuperJumper starts, so Back
						// does not lead back to it.
						activity.startActivity(new Intent(activity, SuperJumper.class));
						activity.finish();
					}
				});
				
				modeSelectActive = false;
				return;
			}
		} 
	}

	@Override
	public void present(float deltaTime) {

		ScreenLoader g = this.owner.getScreenLoader();


		g.drawImage(Assets.bgSummer, 0f, 0f);
		g.drawImage(Assets.whiteRounded, 20f, 120f);
		g.drawImage(Assets.whiteRounded, 255f, 120f);
		g.drawImage(Assets.whiteRounded, 20f, 380f);
		g.drawImage(Assets.whiteRounded, 255f, 380f);
		g.drawImage(Assets.listenIcon, 60f, 170f);
		g.drawImage(Assets.chat, 275f, 200f);
		g.drawImage(Assets.funTime, 30f, 420f);
		g.drawImage(Assets.jumperIcon, 260f, 420f);
		g.drawImage(Assets.coinScore, 155f, 450f);
		// Values are turned into text by string concatenation and drawn below their coin icons.
		g.drawText(""+ coins, 158, 520);		
		g.drawImage(Assets.coinScore, 385f, 440f);
		g.drawText(""+ highScore, 388, 510);
		
		// Labels come from the static RecorderActivity.resources, which must be set before this
		// screen draws.
		g.drawText(RecorderActivity.resources.getString(R.string.play), 57, 160);
		g.drawText(RecorderActivity.resources.getString(R.string.chat), 287, 160);
		g.drawText(RecorderActivity.resources.getString(R.string.skate), 45, 420);
		g.drawText(RecorderActivity.resources.getString(R.string.jump), 280, 420);

	}

	@Override
	public void pause() {		
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void dispose() {
		
	}
}
