/*
 * Wraps a MediaPlayer for one file descriptor. The constructor prepares it at once, and play
 * starts it, preparing again when needed. Completion or stop clear prepared, so the next play
 * prepares first.
 */
package com.melvetia.realtalkingmonkey;

import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;

public class MusicPlayer implements MediaPlayer.OnCompletionListener {
	
	
	MediaPlayer player;
	boolean prepared;
	
	
	public MusicPlayer(FileDescriptor fd) {
		prepared = false;
				
		player = new MediaPlayer();
		
		// If setting the source or preparing throws, prepared stays false and no completion
		// listener is set.
		try {
			player.setDataSource(fd);
			player.prepare();
			prepared = true;
			player.setOnCompletionListener(this);
			
		} catch (Exception e) {
			
		}
		
				
	}
	
	public void play(){
		
		if(player.isPlaying())
			return;
		
		try {  
			
			// prepared is read and written under the instance lock because onCompletion may run on
			// a different thread from play.
			synchronized (this) {									
				if (!prepared) {
					player.prepare();
				}				
				
				player.start();
			}
			
		} catch (IllegalStateException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		
	}
	
	
	public void stop(){
		player.stop();
		player.release();
		
		
		synchronized (this) {
			prepared = false;
		}
		
	}
	

	/**
	 * When playback completes the player is stopped, so it leaves the prepared state and the next
	 * play has to prepare again.
	 */
	@Override
	public void onCompletion(MediaPlayer player) {
		player.stop();
		synchronized (this) {
			prepared = false;
		}		
	}
	
	public void pause(){
		player.pause();
	}
	
	
	public boolean isPlaying(){
		return player.isPlaying();
	}
	
	public void setLooping(boolean value){
		player.setLooping(value);
	}

}
