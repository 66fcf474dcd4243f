/*
 * Runs the main menu. Each update finishes closing the loading dialog, moves the hanging sprite up
 * and down, and tests every touch of type 1 against fixed rectangles. These rectangles open
 * ModeSelectScreen, flip the sound toggle, or start view intents for store, social and rating
 * pages on the UI thread. present draws the same layout, and variant, picked at random once per
 * screen, chooses both the banner drawn and where two of its tiles link. pause saves HighScores.
 */
package com.melvetia.realtalkingmonkey;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.game.framework.GameScreen;
import com.game.framework.ScreenLoader;
import com.game.framework.ScreenOwner;
import com.game.framework.input.TouchEvent;
import com.a.a.screens.ScreenHost;
import com.melvetia.game.HighScores;

import java.util.List;
import java.util.Random;

public class MainMenuScreen extends GameScreen {	
	
	/**
	 * True while bobOffset grows; it flips at the limits 30 and 20.
	 */
	private boolean rising;
	float bobOffset;
	
	/**
	 * Set once the loading dialog is seen not showing, which stops the checks in update.
	 */
	private boolean loadDialogDismissed;
	
	/**
	 * Static flag set true on construction and false when the play area opens ModeSelectScreen.
	 */
	public static boolean mainMenuActive;
		
	Activity activity;
	
	/**
	 * The same owner cast to ScreenHost; construction fails unless the owner is both an Activity
	 * and a ScreenHost.
	 */
	ScreenHost game;
	
	//selects which cross-promotion banner and links are shown
	int variant;
	
	public MainMenuScreen(ScreenOwner game) {
		super(game);		
		
		activity = (Activity) game;
		this.game = (ScreenHost) game;			
		
		// Starting at -100 puts the sprite above the top, so it first slides down. At 35 per
		// second it takes about 3.7 seconds to reach 30, then it swings between 30 and 20.
		bobOffset = -100;
		rising = true;	
		loadDialogDismissed = false;		
		
		mainMenuActive = true;
		
		//randomly pick one of the two cross-promotion variants
		variant = new Random().nextInt(2);
	}

	@Override
	public void update(float deltaTime) {
		
		try {
			// LoadingScreen may post the dialog after it has switched screens, so this keeps
			// dismissing it each frame until it reports not showing. While the dialog is still
			// null nothing happens and the check repeats; errors are ignored.
			if(!loadDialogDismissed){
				
				if(LoadingScreen.loadingDialog != null && LoadingScreen.loadingDialog.isShowing()){					
					LoadingScreen.loadingDialog.dismiss();					
				}
				else if(LoadingScreen.loadingDialog != null && !LoadingScreen.loadingDialog.isShowing()){					
					loadDialogDismissed = true;					
				}			
			}		
		} catch (Exception e) {
			
		}
		
		List<TouchEvent> touchEvents = this.owner.getScreenRenderer().getTouchEvents();		
		handleTouches(touchEvents, deltaTime);
	}

	private void handleTouches(List<TouchEvent> touchEvents, float deltaTime) {
		
		// bobOffset is a float, so a step of 35*deltaTime below one pixel, about 0.58 at 60 fps,
		// still adds up.
		if(rising){
			// Clamps to 30 when a step overshoots, e.g. 29.8 plus 0.58 becomes 30, and then the
			// direction reverses.
			if(bobOffset < 30)
				bobOffset += 35 * deltaTime;
			else{
				bobOffset = 30;
				rising = false;
			}
		}
		else{
			if(bobOffset > 20)
				bobOffset -= 35 * deltaTime;
			else{
				bobOffset = 20;
				rising = true;
			}
		}
		
		// Hit tests are separate ifs, not else-if, so a point inside two rectangles fires both; x
		// 100 y 250 lies on both the play area and the rate button.
		int len = touchEvents.size();
		TouchEvent event = null;
		for(int i = 0; i < len; i++) {

			try {
				event = touchEvents.get(i);
			} catch (Exception e) {

			}

			if((event.type == 1) && 
					(event.x >= 100 && event.x <= 440) && 
					(event.y >= 140 && event.y <= 405) ) {
				owner.setScreen(new ModeSelectScreen(owner));
				
				mainMenuActive = false;
			}					
						
			 //toggle music
			if((event.type == 1) && 
					(event.x >= 50 && event.x <= 122 ) && 
					(event.y >= 420 && event.y <= 492  ) ) {
				
				// present reads the same flag to pick the on or off icon.
				HighScores.soundEnabled = !HighScores.soundEnabled;
			}
			
			//realtalking cat PP
			if((event.type == 1) && 
					(event.x >= 0 && event.x <= 155) && 
					(event.y >= 490 && event.y <= 651) ) {

				// The six banner tiles form a grid of columns x 0-155, 165-318 and 323-800 over
				// rows y 490-651 and 655-800, and points in the gaps open nothing. Activities are
				// started from the UI thread, and variant picks the page that matches the banner
				// present draws.
				activity.runOnUiThread(new Runnable(){

					@Override
					public void run() {
						
						if(variant == 0){
							activity.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/details?id=com.examplestudio.realtalkingcat")));
						}
						else{
							activity.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/details?id=com.examplegames.talkingparrot")));
						}
						
					}			
				});							
			}
			
			//piano stack jumper PP
			if((event.type == 1) && 
					(event.x >= 165 && event.x <= 318) && 
					(event.y >= 490 && event.y <= 651) ) {

				activity.runOnUiThread(new Runnable(){

					@Override
					public void run() {							
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id=com.examplestudio.pianostackjump")));								
					}				
				});	
			}
			
			//Talking Santa 
			if((event.type == 1) && 
					(event.x >= 323 && event.x <= 800) && 
					(event.y >= 490 && event.y <= 651) ) {

				activity.runOnUiThread(new Runnable(){

					@Override
					public void run() {							
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id=com.examplestudio.talkingsanta")));								
					}				
				});
			}
			
			//real Flute PP
			if((event.type == 1) && 
					(event.x >= 0 && event.x <= 155) && 
					(event.y >= 655 && event.y <= 800) ) {

				activity.runOnUiThread(new Runnable(){

					@Override
					public void run() {
						
						if(variant == 0){
							activity.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/details?id=com.examplestudio.realfluterecorder")));
						}
						else{
							activity.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/details?id=com.examplegames.talkingparrot")));
						}						
					}			
				});							
			}
			
			//real Piano PP
			if((event.type == 1) && 
					(event.x >= 165 && event.x <= 318) && 
					(event.y >= 655 && event.y <= 800) ) {

				activity.runOnUiThread(new Runnable(){

					@Override
					public void run() {
						
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id=com.examplestudio.realpianoteacher")));							
					}				
				});
			}
			
			//dancing elephants PP
			if((event.type == 1) && 
					(event.x >= 323 && event.x <= 800) && 
					(event.y >= 655 && event.y <= 800) ) {

				activity.runOnUiThread(new Runnable(){

					@Override
					public void run() {
						
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id=com.examplestudio.dancingtalkingelephants")));
					}	
				});
			}
			
			
			//FB
			if((event.type == 1) && 
					(event.x >= 290 && event.x <= 354) && 
					(event.y >= 410 && event.y <= 475) ) {

				activity.runOnUiThread(new Runnable(){

					@Override
					public void run() {
						// A failure to start this view is caught and dropped, so a device with no
						// handler does nothing.
						try {
							activity.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("http://www.facebook.com/examplestudio")));
						} catch (Exception e) {
							
						}							
					}				
				});							
			}		
			
			
			//Twitter 
			if((event.type == 1) && 
					(event.x >= 400 && event.x <= 900) && 
					(event.y >= 410 && event.y <= 475) ) {

				activity.runOnUiThread(new Runnable(){

					@Override
					public void run() {
						
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://twitter.com/examplestudio")));							
					}				
				});							
			}
			
					
			//Rate
			if((event.type == 1) && 
					(event.x >= 5 && event.x <= 100) && 
					(event.y >= 210 && event.y <= 300) ) {

				activity.runOnUiThread(new Runnable(){

					@Override
					public void run() {					
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id=com.examplestudio.realtalkingmonkey")));							
					
					}				
				});
				
			} 
			
			//More Apps
			if((event.type == 1) && 
					(event.x >= 5 && event.x <= 100) && 
					(event.y >= 310 && event.y <= 400) ) {

				activity.runOnUiThread(new Runnable(){

					@Override
					public void run() {			
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/search?q=pub:Example Games")));							
					}			
				});						
			} 
			
		}	
		
	}

	@Override
	public void present(float deltaTime) {

		ScreenLoader g = this.owner.getScreenLoader();		
		
		g.drawImage(Assets.bgSummer, 0f, 0f);
		g.drawImage(Assets.babyHanging, 334f, bobOffset);
		g.drawImage(Assets.talkingTwo, 70f, 140f);
		
		// Both states come from the items sheet: the 62 by 62 cell at x 0 for on, and the one at x
		// 62 for off.
		if(HighScores.soundEnabled)
			g.drawImage(Assets.items, 50f, 420f, 0, 0, 62, 62);//music on
		else
			g.drawImage(Assets.items, 50f, 420f, 62, 0, 62, 62);//music off
		
		// Uses the same variant as the tile links, so the banner and its targets agree.
		if(variant == 0)
			g.drawImage(Assets.crossPromo, 0f, 490f);
		else
			g.drawImage(Assets.crossPromo2, 0f, 490f);
		
		g.drawImage(Assets.fb, 310f, 410f);
		g.drawImage(Assets.twitter, 400f, 410f);
		g.drawImage(Assets.rate, 5f, 210f);
		g.drawImage(Assets.more, 5f, 310f);
	}

	@Override
	public void pause() {
		// Saves HighScores through the owner's game cursor each time the screen pauses.
		HighScores.saveScores(this.owner.getGameCursor());
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}
}
