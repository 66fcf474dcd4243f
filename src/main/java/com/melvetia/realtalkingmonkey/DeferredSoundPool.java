/*
 * Plays one sound file through a single-stream SoundPool once its asynchronous load ends:
 * loadSound starts the load, and the load listener sets loadComplete and calls playIfReady.
 * playIfReady plays at rate 1.55 and sets playPending, so the sound starts only once until
 * stopPlayback or completionRunnable clears that flag. loadComplete is static, so every instance
 * shares it.
 */
package com.melvetia.realtalkingmonkey;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

public class DeferredSoundPool extends SoundPool {
	boolean playPending = false;	
	public static boolean loadComplete;
	
	Context context;
	
	public DeferredSoundPool(int maxStreams, int streamType, int srcQuality) {
		// The pool is built with 1 stream rather than maxStreams, so at most one stream plays at a
		// time.
		super(1, streamType, srcQuality);		
	}
	
	int soundId;
	int streamId;
	
	public void stopPlayback(){		
		try {
			// SoundPool.play returns 0 when it fails, and streamId is 0 before any play, so only a
			// started stream is stopped.
			if(streamId > 0){
				super.stop(streamId);			
				playPending = false;
			}
			
		} catch (Exception e) {			
			e.printStackTrace();
		}			
	}
	
	public void loadSound(String path){
		startLoad(path);
	}
	
	public static DeferredSoundPool create(Context context){
		DeferredSoundPool soundPool = new DeferredSoundPool(1, AudioManager.STREAM_MUSIC, 0);	
		soundPool.context = context;		
		return soundPool;		
	}
	
	private void startLoad(String file) {
		// Only the last soundId is kept; loading again replaces the target for playIfReady, and
		// only a good load of that sound makes the pool ready.
		soundId = super.load(file, 0);
		
		setOnLoadCompleteListener(new OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status) {

				if (status != 0 || sampleId != soundId)
					return;
				loadComplete = true;				
				
				playIfReady();
			}
		});
		
	}

	/**
	 * play the last loaded sound when ready.
	 */
	private void playIfReady() {
		if (loadComplete && !playPending) {			
			streamId = super.play(soundId, 1, 1, 1, 0, 1.55f);			
			playPending = true;
		}
	}
	
	
	MediaPlayer.OnCompletionListener completionListener;
	
	/**
	 * Acts only while a play is pending: it clears the flag so playIfReady can start again, then
	 * reports completion with a null MediaPlayer because no MediaPlayer is involved.
	 */
	Runnable completionRunnable = new Runnable(){
		@Override
		public void run() {           
            if(playPending){
            	playPending = false;            	
            	if(completionListener != null)
            		completionListener.onCompletion(null);
            }            
        }         
	};
	
	long timestamp = 0;
}
