package com.valrivik.spacebusterlite;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SFX {
	
	static SoundPool pool;
	float volume;
	float pitch;
	int soundID;
	
	/**
	 * One pool, created on first use, is shared by all sounds. It can play up to 32 streams at
	 * once.
	 */
	SFX(Context context, int soundResId) {
		if (pool == null)
			pool = new SoundPool(32, AudioManager.STREAM_MUSIC, 0);
		soundID = pool.load(context, soundResId, 1);
		volume = pitch = 1f;//default vol
	}

	void start() {
		pool.play(soundID, volume, volume, 1, 0, pitch);
	}
	
	 /**
	  * The left gain is volume*(1-x)/2 and the right gain is volume*(x+1)/2. x=0 gives half on
	  * each side, and x=-1 plays on the left channel only.
	  */
	 void playAtX(float x_){//x normalized -1 / 1
		pool.play(soundID, volume * ((x_ - 1) / -2), volume * ((x_ + 1) / 2), 1, 0, pitch);
	}

	 void setVolume(float volume_){
		 	volume = volume_;
	        AudioManager mgr = (AudioManager) SpaceBusterActivity.theActivity.getSystemService(Context.AUDIO_SERVICE);
	        // This also sets the device music volume to max * volume, truncated. A max of 15 at
	        // 0.5 gives 7.
	        mgr.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * volume), 0);
	}
	
	void setPitch(float p){
		pitch = p;
	}
}
