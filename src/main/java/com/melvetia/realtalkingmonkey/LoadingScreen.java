/*
 * Shows an indeterminate progress dialog, loads the app's sounds, music and images into the static
 * Assets fields, then switches to MainMenuScreen. update stores the owner's ScreenLoader in the
 * static graphics field, posts the dialog to the UI thread and calls loadAssets on the calling
 * thread. loadAssets loads everything, adds the naked image set when the preference is on, closes
 * the dialog if it is already up, loads the saved scores and changes screen. The dialog is created
 * later on the UI thread, so it may appear after loadAssets has finished; MainMenuScreen reads the
 * static loadingDialog and dismisses it then.
 */
package com.melvetia.realtalkingmonkey;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.game.framework.GameScreen;
import com.game.framework.ScreenLoader;
import com.game.framework.ScreenOwner;
import com.melvetia.game.HighScores;

/**
 * Loads every shared sound and image into Assets, and the saved scores, on the first update,
 * then hands over to MainMenuScreen.
 */
public class LoadingScreen extends GameScreen {
	
	public LoadingScreen(ScreenOwner game) {
		super(game);    	
    }   
	
	/**
	 * Static so loadNakedAssets can use it without an instance; it is null until update has run,
	 * so that method must not be called before then.
	 */
	static ScreenLoader graphics;
	/**
	 * The owner cast to Activity, used for the UI thread and for preferences.
	 */
	Activity activity;	
	
/**
 * Loads the thirteen naked frames, all as ARGB4444. A set Assets.talkingThreeNaked marks the whole
 * set as loaded, so a repeat call loads nothing.
 */
public static void loadNakedAssets(){
		
		if(Assets.talkingThreeNaked == null){
		
			Assets.dancingOneNaked = graphics.loadImage("dancing_oneNk.png", ScreenLoader.PixelFormat.ARGB4444);
			Assets.dancingTwoNaked = graphics.loadImage("dancing_twoNk.png", ScreenLoader.PixelFormat.ARGB4444);
			Assets.dancingThreeNaked = graphics.loadImage("dancing_threeNk.png", ScreenLoader.PixelFormat.ARGB4444);
			Assets.dancingFourNaked = graphics.loadImage("dancing_fourNk.png", ScreenLoader.PixelFormat.ARGB4444);
			Assets.dancingFiveNaked = graphics.loadImage("dancing_fiveNk.png", ScreenLoader.PixelFormat.ARGB4444);
			Assets.dancingSixNaked = graphics.loadImage("dancing_sixNk.png", ScreenLoader.PixelFormat.ARGB4444);
			
			Assets.talkingOneNaked = graphics.loadImage("talking_oneNk.png", ScreenLoader.PixelFormat.ARGB4444);
			Assets.talkingTwoNaked = graphics.loadImage("talking_twoNk.png", ScreenLoader.PixelFormat.ARGB4444);
			Assets.talkingThreeNaked = graphics.loadImage("talking_threeNk.png", ScreenLoader.PixelFormat.ARGB4444);
			
			Assets.cryingOneNaked = graphics.loadImage("crying_oneNk.png", ScreenLoader.PixelFormat.ARGB4444);
			Assets.cryingTwoNaked = graphics.loadImage("crying_twoNk.png", ScreenLoader.PixelFormat.ARGB4444);
			Assets.cryingThreeNaked = graphics.loadImage("crying_threeNk.png", ScreenLoader.PixelFormat.ARGB4444);
			Assets.cryingFourNaked = graphics.loadImage("crying_fourNk.png", ScreenLoader.PixelFormat.ARGB4444);
			
		}
		
		
	}	

	@Override
    public void update(float deltaTime) {
		
		// Set before loadAssets, which reads graphics for every image.
		graphics = this.owner.getScreenLoader(); 
		
		// The owner must be an Activity; the cast fails otherwise.
		activity = (Activity) owner;
		
		
		// ProgressDialog has to be created on the UI thread, so the code is posted there. When the
		// calling thread is not the UI thread the post returns at once, and loading goes ahead
		// without waiting for the dialog.
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				
				// The final true makes the dialog indeterminate, with no progress value to update.
				loadingDialog = ProgressDialog.show(activity,
						activity.getResources().getString(R.string.loading_app),
						activity.getResources().getString(R.string.please_wait), true);						
				
				// Lets the user close the dialog with Back; loading goes on either way.
				loadingDialog.setCancelable(true);	
				
				
			}		
			
		});	
		
		
		
		loadAssets();			
    }
	
		
	
	
	
	

	/**
	 * Draws nothing; the progress dialog is the only feedback while loading.
	 */
	@Override
	public void present(float deltaTime) {}
	

	@Override
	public void pause() {
		

	}

	@Override
	public void resume() {
		
		

	}

	@Override
	public void dispose() {
		
	}
	
	/**
	 * Static so MainMenuScreen can dismiss it; null until the UI thread has run the posted code.
	 */
	static ProgressDialog loadingDialog;
	

	
	
	/**
	 * Runs on the thread that called update. Images are read through graphics, and sounds and
	 * music through the owner's audio object.
	 */
	private void loadAssets() {
		
		Assets.crying = this.owner.getAudio().startLoad("crying.ogg");
		Assets.cutAndRun = this.owner.getAudio().startLoad("cut_and_run_96k.ogg");
		Assets.laughOne = this.owner.getAudio().startLoad("laugh_one.ogg");
		Assets.laughTwo = this.owner.getAudio().startLoad("laugh_two.ogg");
		Assets.eating = this.owner.getAudio().startLoad("eating.ogg");
		Assets.playBall = this.owner.getAudio().startLoad("playball.ogg");
		Assets.balling = this.owner.getAudio().startLoad("balling.ogg");
		Assets.iAmBabyBoy = this.owner.getAudio().startLoad("iambabyboy.ogg");		
		Assets.snoring = this.owner.getAudio().startLoad("snooring.ogg");
		
		// Transparent PNGs use ARGB4444 and the opaque JPG backgrounds use RGB565. Both formats
		// take two bytes per pixel, and RGB565 has no alpha channel.
		Assets.rate = graphics.loadImage("rate.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.dressIcon = graphics.loadImage("dress_icon.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.babyLand = graphics.loadImage("baby_land.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.platformSprite = graphics.loadImage("blue_round.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.bgSummer = graphics.loadImage("bg_summer.jpg", ScreenLoader.PixelFormat.RGB565);
		Assets.toggleOnIcon = graphics.loadImage("background2.jpg", ScreenLoader.PixelFormat.RGB565);
		
		Assets.babyHanging = graphics.loadImage("baby_hanging.png", ScreenLoader.PixelFormat.ARGB4444);
		
		Assets.cryingOne = graphics.loadImage("crying_one.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.cryingTwo = graphics.loadImage("crying_two.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.cryingThree = graphics.loadImage("crying_three.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.cryingFour = graphics.loadImage("crying_four.png", ScreenLoader.PixelFormat.ARGB4444);
		
		Assets.dancingOne = graphics.loadImage("dancing_one.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.dancingTwo = graphics.loadImage("dancing_two.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.dancingThree = graphics.loadImage("dancing_three.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.dancingFour = graphics.loadImage("dancing_four.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.dancingFive = graphics.loadImage("dancing_five.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.dancingSix = graphics.loadImage("dancing_six.png", ScreenLoader.PixelFormat.ARGB4444);
		
		Assets.next = graphics.loadImage("next.png", ScreenLoader.PixelFormat.ARGB4444);
		
		Assets.talkingOne = graphics.loadImage("talking_one.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.talkingTwo = graphics.loadImage("talking_two.png", ScreenLoader.PixelFormat.ARGB4444);		
		Assets.talkingThree = graphics.loadImage("talking_three.png", ScreenLoader.PixelFormat.ARGB4444);
		
		Assets.napping = graphics.loadImage("napping.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.hammock = graphics.loadImage("hammock.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.mic = graphics.loadImage("mic.png", ScreenLoader.PixelFormat.ARGB4444);
		
		Assets.crossPromo = graphics.loadImage("cross_promo.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.crossPromo2 = graphics.loadImage("cross_promo2.png", ScreenLoader.PixelFormat.ARGB4444);
		
		Assets.twitter = graphics.loadImage("twitter.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.fb = graphics.loadImage("fb.png", ScreenLoader.PixelFormat.ARGB4444);
		
		Assets.mango = graphics.loadImage("mango.png", ScreenLoader.PixelFormat.ARGB4444);
		
		Assets.playMusic = graphics.loadImage("play_music.png", ScreenLoader.PixelFormat.ARGB4444);		
		Assets.ball = graphics.loadImage("ball.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.more = graphics.loadImage("more.png", ScreenLoader.PixelFormat.ARGB4444);	
		
		Assets.crying = this.owner.getAudio().startLoad("crying.ogg");
		Assets.cutAndRun = this.owner.getAudio().startLoad("cut_and_run_96k.ogg");
		Assets.laughOne = this.owner.getAudio().startLoad("laugh_one.ogg");
		Assets.laughTwo = this.owner.getAudio().startLoad("laugh_two.ogg");
		Assets.eating = this.owner.getAudio().startLoad("eating.ogg");
		Assets.playBall = this.owner.getAudio().startLoad("playball.ogg");
		Assets.balling = this.owner.getAudio().startLoad("balling.ogg");
		Assets.iAmBabyBoy = this.owner.getAudio().startLoad("iambabyboy.ogg");
		Assets.snoring = this.owner.getAudio().startLoad("snooring.ogg");
		
		// Greeting clips live under data/greetings and keep spaces and an apostrophe in their
		// names, so these paths must match the asset names exactly.
		Assets.greetingExpecting = this.owner.getAudio().startLoad("data/greetings/I've been expecting you.ogg");
		Assets.greetingMissedYou = this.owner.getAudio().startLoad("data/greetings/i_missed_you.ogg");
		Assets.greetingWelcomeBack = this.owner.getAudio().startLoad("data/greetings/Welcome back.ogg");
		Assets.themeMusic = this.owner.getAudio().loadMusic("music.ogg");
		Assets.menuMusic = this.owner.getAudio().loadMusic("music.ogg");
		Assets.sceneMusic = this.owner.getAudio().loadMusic("music.ogg");
		Assets.extraMusic = this.owner.getAudio().loadMusic("music.ogg");
		Assets.speechMusic = this.owner.getAudio().loadMusic("music.ogg");
		
		
		Assets.coinScore = graphics.loadImage("coin_score.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.chat = graphics.loadImage("chat.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.whiteRounded = graphics.loadImage("white_rounded.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.funTime = graphics.loadImage("fun_time.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.jumperIcon = graphics.loadImage("jumper_icon.png", ScreenLoader.PixelFormat.ARGB4444);
		Assets.items = graphics.loadImage("items.png", ScreenLoader.PixelFormat.ARGB4444);
		
		Assets.listenIcon = graphics.loadImage("listen_icon.png", ScreenLoader.PixelFormat.ARGB4444);
		
		//check if naked mode is enabled
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);		
		if( prefs.getBoolean("isNaked", false))	{
			loadNakedAssets();		
		}
		
		// Dismisses only a dialog that is already showing; if the UI thread has not created it
		// yet, MainMenuScreen does the dismissal.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}			
		
		// Scores are loaded before MainMenuScreen is created, so its first frame sees the saved
		// HighScores values.
		HighScores.loadScores(this.owner.getGameCursor());
		this.owner.setScreen(new MainMenuScreen(this.owner));
		
	}	
}
