/*
 * Plays the game's sound effects and looping background music from shared static state. load must
 * run before the sound-effect methods. It reads the on/off flags from the "sounds" preferences,
 * builds one SoundPool for short cues and one for the effect start, loop and stop sounds, and
 * creates the MediaPlayer on a background task. Each play method checks ENABLED, or MUSIC_ENABLED
 * for music, then plays an ID that load stored; save writes both flags back.
 */
package com.beltalin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.AsyncTask;

import com.zalvonor.oreminer.MainActivity;
import com.zalvonor.oreminer.R;

import java.util.Random;

public class Sounds {
	
	static Random r = new Random();
	
	static SoundPool pool;
	static SoundPool effectPool;
	public static MediaPlayer player;
	
	/**
	 * Starts at class load, so playPick drops any tap within 70 ms of the class first being used.
	 */
	static long lastPlayed = System.currentTimeMillis();
	
	/**
	 * Sequence of pick variants: 0 plays pick1, 1 plays pick2, and any other value (2 or 3) plays
	 * pick3.
	 */
	static int[] pickOrder = new int[]{0, 1, 2, 1, 2, 0, 1, 2, 1, 0, 0, 1, 2, 3, 0};
	static int pickIndex = 0;
	
	public static boolean ENABLED;
	public static boolean MUSIC_ENABLED;
	
	public static int pick1;
	public static int pick2;
	public static int pick3;
	
	public static int notification;
	public static int negative;
	public static int music;
	
	public static int effect_start;
	public static int effect_working;
	public static int effect_end;
	
	private static int workingSound;
	
	public static AsyncTask<Void, Void, Void> mainMusicThread;
	
	public static void load(Activity activity){
		
		SharedPreferences sp = activity.getSharedPreferences("sounds", Context.MODE_PRIVATE);
		
		ENABLED = sp.getBoolean("enabled", true);
		MUSIC_ENABLED = sp.getBoolean("music", true);
		
		// A second load, as on a new activity, frees the pools of the one before.
		if(pool != null) pool.release();
		if(effectPool != null) effectPool.release();
		pool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		effectPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		
		mainMusicThread = new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				// The player is made only while none exists, so later loads keep the one already
				// playing instead of starting a second copy.
				if(player == null){
					// Built from MainActivity.activity rather than the activity passed to load, so
					// that field must be set before this task runs.
					player = MediaPlayer.create(MainActivity.activity, R.raw.main_music);
					player.setLooping(true);
					player.setVolume(60, 60);
					if(MUSIC_ENABLED){
						player.start();
					}
				}
				return null;
			}
			
		}.execute();
		
		pick1 = pool.load(activity, R.raw.pick1, 1);
		pick2 = pool.load(activity, R.raw.pick2, 1);
		pick3 = pool.load(activity, R.raw.pick3, 1);
		
		notification = pool.load(activity, R.raw.notification, 1);
		negative = pool.load(activity, R.raw.negative, 1);
		
		effect_start = effectPool.load(activity, R.raw.effect_start, 1);
		effect_working = effectPool.load(activity, R.raw.effect_working, 1);
		effect_end = effectPool.load(activity, R.raw.effect_stop, 1);
		
	}
	
	public static void save(Activity activity){
		SharedPreferences sp = activity.getSharedPreferences("sounds", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("enabled", ENABLED);
		edit.putBoolean("music", MUSIC_ENABLED);
		edit.commit();
	}
	
	public static void playPick(){
		if(ENABLED){
			if(System.currentTimeMillis() - lastPlayed >= 70){
			lastPlayed = System.currentTimeMillis();
			if(pickOrder[pickIndex] == 0){
				pool.play(pick1, 1f, 1f, 1, 0, 1f);
			}
			else if(pickOrder[pickIndex] == 1){
				pool.play(pick2, 1f, 1f, 1, 0, 1f);
			}
			else{
				pool.play(pick3, 1f, 1f, 1, 0, 1f);
			}
			// Wraps after the last of the 15 entries: index 14 goes back to 0.
			pickIndex = pickIndex + 1 <= pickOrder.length-1 ? pickIndex + 1 : 0;
			}
		}
	}
	
	public static void playNotification(){
		if(ENABLED)
			pool.play(notification, 1f, 1f, 1, 0, 1f);
	}
	
	public static void playNegative(){
		if(ENABLED){
			pool.play(negative, 1f, 1f, 1, 0, 1f);
		}
	}
	
	public static void playEffectStart(){
		if(ENABLED){
			effectPool.play(effect_start, 1f, 1f, 1, 0, 1f);
		}
	}
	
	public static void playEffectWorking(){
		if(ENABLED){
			// Loop count -1 repeats the sample until stopped; the returned stream ID is kept so
			// playEffectStop can end that loop.
			workingSound = effectPool.play(effect_working, 1f, 1f, 1, -1, 1f);
		}
	}
	
	public static void playEffectStop(){
		if(ENABLED){
			effectPool.stop(workingSound);
			effectPool.play(effect_end, 1f, 1f, 1, 0, 1f);
		}
	}
	
	public static void playMusic(){
		// Resumes music only after load has created the task and the background task has built the
		// player.
		if(MUSIC_ENABLED && mainMusicThread != null && player != null){
				player.start();
		}
	}
	
	public static void muteMusic(){
		if(player != null){
			player.pause();
		}
	}
	
}
