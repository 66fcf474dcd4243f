/*
 * Plays one asset clip through its own single-stream SoundPool. The static fields remember the
 * pool and stream last played, so stopCurrent can stop that stream from anywhere.
 */
package com.melvetia.realtalkingmonkey;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;

public class SoundEffect {    

    public SoundPool pool;
    /**
     * Stays -1 if the asset cannot be opened, and play then does nothing.
     */
    int soundId = -1;
    static int currentStreamId;
    static SoundPool currentPool;    

    public SoundEffect(Context context, String clipName) {
        AssetManager assetManager = context.getAssets();

        pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

        try {
            AssetFileDescriptor descriptor = assetManager.openFd(clipName);
            // SoundPool loads asynchronously, so a play right after construction may produce no
            // sound.
            soundId = pool.load(descriptor, 1);
            descriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        currentPool = pool;
    }

    public void play(float volume) {
    	
    	currentPool = pool;
    	
    	try {
	        if (soundId != -1) {
	            currentStreamId = pool.play(soundId, volume, volume, 1, 0, 1f);
	        }
		} catch (Exception e) {
			
		}
    }   
     
    public static void stopCurrent(){
    	if(currentPool == null)
    		return;
    	
    	currentPool.stop(currentStreamId);    	
    }
	
}
