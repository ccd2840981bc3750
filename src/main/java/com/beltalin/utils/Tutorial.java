/*
 * Shows timed tutorial hints in one shared layout of the main activity, and keeps track in the
 * "tutorial" preferences of which hints are still pending. load must run first: it finds the
 * layout and text view, builds each TutorialWindow from string resources and restores each
 * window's active flag. showOrc fades the text in and hands hideOrc to a Delayer; hideOrc fades it
 * out and removes the layout. save writes the flags back under the same keys that load reads, so a
 * key renamed in one method must be renamed in the other.
 */
package com.beltalin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltalin.data.Resourcer;
import com.zalvonor.oreminer.MainActivity;
import com.zalvonor.oreminer.R;

public class Tutorial
{	

	/**
	 * Guards showOrc so that only one hint is on screen at a time; a call made while this is true
	 * is dropped, not queued.
	 */
	private static boolean isVisible = false;
	
	private static LinearLayout tutorialLayout;
	private static TextView tutorialText;
	private static Animation showAnimation, hideAnimation;
	
	/**
	 * Milliseconds a hint stays fully shown once faded in, as passed to showOrc.
	 */
	public static final int DEFAULT_TIMEOUT = 5000;
	
	/**
	 * Read from preferences with a default of true, so it stays true unless a stored false is
	 * found.
	 */
	public static boolean FRESH_INSTALL;	

	public static TutorialWindow TUTORIAL_FIRST_MINING,
		TUTORIAL_FIRST_ITEM,
		TUTORIAL_INVENTORY,
		TUTORIAL_GEAR_WEAPON_ACQUIRED,
		TUTORIAL_CHARACTER_UPGRADE,
		TUTORIAL_CHARACTER,
		TUTORIAL_TALENT_POINT,
		TUTORIAL_STONE_TYPE,
		TUTORIAL_ACHIEVEMENTS,
		TUTORIAL_CRAFTING,
		TUTORIAL_CRAFTING2, TUTORIAL_OREGENERATOR;

	public static void showOrc(String desc, int timeout)
	{
		if (!isVisible)
		{
			isVisible = true;
			tutorialText.setText(desc);
		
			// A fresh 500 ms fade is built on each call, and setFillAfter keeps full opacity after
			// it ends; the layout is made visible only as the fade starts.
			showAnimation = new AlphaAnimation(0.0f, 1.0f);
			showAnimation.setDuration(500);
			showAnimation.setFillAfter(true);
			showAnimation.setAnimationListener(new Animation.AnimationListener()
			{
						
				@Override
				public void onAnimationStart(Animation arg0)
				{
					tutorialLayout.setVisibility(View.VISIBLE);
				}
						
							@Override
							public void onAnimationRepeat(Animation arg0)
							{
							}
							
							@Override
							public void onAnimationEnd(Animation arg0)
							{		
							}
						});
			tutorialLayout.startAnimation(showAnimation);
			
			// The wait counts from now, so the 500 ms fade-in is added to it: with DEFAULT_TIMEOUT
			// the delay is 5500 ms, which leaves 5000 ms of full visibility.
			new Delayer(timeout + 500)
			{	
				@Override
				public void onDelay()
				{
					hideOrc();
				}
			}.start();
		}
	}
	
	public static void showOrc(int resID, int timeout)
	{
		showOrc(Resourcer.getString(resID), timeout);
	}
	
	public static void hideOrc()
	{
		// Cleared at once rather than when the fade ends, so showOrc accepts a new hint while this
		// one is still fading out.
		isVisible = false;
			
		hideAnimation = new AlphaAnimation(1.0f, 0.0f);
		hideAnimation.setDuration(500);
		hideAnimation.setFillAfter(true);
		hideAnimation.setAnimationListener(new Animation.AnimationListener()
		{		
			@Override
			public void onAnimationStart(Animation arg0)
			{
			}
					
			@Override
			public void onAnimationRepeat(Animation arg0)
			{
			}
					
			@Override
			public void onAnimationEnd(Animation arg0)
			{
				// GONE also frees the layout's space; fill-after keeps it transparent until the
				// next show fades it in again.
				tutorialLayout.setVisibility(View.GONE);
				isVisible = false;
			}
		});
		tutorialLayout.startAnimation(hideAnimation);
	}
	
	public static void load(Context context)
	{
        // General
		SharedPreferences sp = context.getSharedPreferences("tutorial", 0);

        // Mode 0 is private mode; a missing key yields true, as on a first launch.
        FRESH_INSTALL = sp.getBoolean("FRESH_INSTALL", true);

        // UI
		tutorialLayout = (LinearLayout)MainActivity.activity.findViewById(R.id.main_activity_tutorial_layout);		
		tutorialText = (TextView)MainActivity.activity.findViewById(R.id.main_activity_tutorial_text);		
		tutorialText.setTypeface(Fonts.getTypeface());
		
		showAnimation = new AlphaAnimation(0.0f, 1.0f);
		hideAnimation = new AlphaAnimation(1.0f, 0.0f);
        	
		// Contents
        TUTORIAL_FIRST_MINING = new TutorialWindow(Resourcer.getString(R.string.tutorial_1),
        		Resourcer.getString(R.string.tutorial_2));
        TUTORIAL_FIRST_ITEM = new TutorialWindow(Resourcer.getString(R.string.tutorial_3),
        		Resourcer.getString(R.string.tutorial_4));
        TUTORIAL_INVENTORY = new TutorialWindow(Resourcer.getString(R.string.tutorial_5),
        		Resourcer.getString(R.string.tutorial_6));
        TUTORIAL_GEAR_WEAPON_ACQUIRED = new TutorialWindow(Resourcer.getString(R.string.tutorial_7),
        		Resourcer.getString(R.string.tutorial_8));
        TUTORIAL_CHARACTER_UPGRADE = new TutorialWindow(Resourcer.getString(R.string.tutorial_9),
        		Resourcer.getString(R.string.tutorial_10));
        TUTORIAL_CHARACTER = new TutorialWindow(Resourcer.getString(R.string.tutorial_11),
        		Resourcer.getString(R.string.tutorial_12));
        TUTORIAL_TALENT_POINT = new TutorialWindow(Resourcer.getString(R.string.tutorial_13),
        		Resourcer.getString(R.string.tutorial_14));
        TUTORIAL_STONE_TYPE = new TutorialWindow(Resourcer.getString(R.string.tutorial_15),
        		Resourcer.getString(R.string.tutorial_16));
        TUTORIAL_ACHIEVEMENTS = new TutorialWindow(Resourcer.getString(R.string.tutorial_17),
        		Resourcer.getString(R.string.tutorial_18));
        TUTORIAL_CRAFTING = new TutorialWindow(Resourcer.getString(R.string.tutorial_19),
        		Resourcer.getString(R.string.tutorial_20));
        // Uses the same header, tutorial_19, as TUTORIAL_CRAFTING, but shows the description
        // tutorial_23.
        TUTORIAL_CRAFTING2 = new TutorialWindow(Resourcer.getString(R.string.tutorial_19),
        		Resourcer.getString(R.string.tutorial_23));
		TUTORIAL_OREGENERATOR = new TutorialWindow(Resourcer.getString(R.string.tutorial_21),
				Resourcer.getString(R.string.tutorial_22));


        // Statuses
        TUTORIAL_FIRST_MINING.active = sp.getBoolean("TUTORIAL_FIRST_MINING", true);
        // Each flag defaults to true when its key is absent, so every hint counts as pending until
        // save stores false for it.
        TUTORIAL_INVENTORY.active = sp.getBoolean("TUTORIAL_INVENTORY", true);
        TUTORIAL_FIRST_ITEM.active = sp.getBoolean("TUTORIAL_FIRST_ITEM", true);
        TUTORIAL_GEAR_WEAPON_ACQUIRED.active = sp.getBoolean("TUTORIAL_GEAR_WEAPON_ACQUIRED", true);
        TUTORIAL_CHARACTER_UPGRADE.active = sp.getBoolean("TUTORIAL_CHARACTER_UPGRADE", true);
        TUTORIAL_CHARACTER.active = sp.getBoolean("TUTORIAL_CHARACTER", true);
        TUTORIAL_TALENT_POINT.active = sp.getBoolean("TUTORIAL_TALENT_POINT", true);
        TUTORIAL_STONE_TYPE.active = sp.getBoolean("TUTORIAL_STONE_TYPE", true);
        TUTORIAL_ACHIEVEMENTS.active = sp.getBoolean("TUTORIAL_ACHIEVEMENTS", true);
        TUTORIAL_CRAFTING.active = sp.getBoolean("TUTORIAL_CRAFTING", true);
        TUTORIAL_CRAFTING2.active = sp.getBoolean("TUTORIAL_CRAFTING2", true);
        TUTORIAL_OREGENERATOR.active = sp.getBoolean("TUTORIAL_OREGENERATOR", true);
	}
	
	public static void save(Context context)
	{
        //General
		SharedPreferences sp = context.getSharedPreferences("tutorial", 0);
		// All flags go through one editor and are written together; commit writes synchronously
		// and returns a success flag, which this method does not check.
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("FRESH_INSTALL", FRESH_INSTALL);

        // Statuses
        edit.putBoolean("TUTORIAL_FIRST_MINING", TUTORIAL_FIRST_MINING.active);
        edit.putBoolean("TUTORIAL_INVENTORY", TUTORIAL_INVENTORY.active);
        edit.putBoolean("TUTORIAL_FIRST_ITEM", TUTORIAL_FIRST_ITEM.active);
        edit.putBoolean("TUTORIAL_GEAR_WEAPON_ACQUIRED", TUTORIAL_GEAR_WEAPON_ACQUIRED.active);
        edit.putBoolean("TUTORIAL_CHARACTER_UPGRADE", TUTORIAL_CHARACTER_UPGRADE.active);
        edit.putBoolean("TUTORIAL_CHARACTER", TUTORIAL_CHARACTER.active);
        edit.putBoolean("TUTORIAL_TALENT_POINT", TUTORIAL_TALENT_POINT.active);
        edit.putBoolean("TUTORIAL_STONE_TYPE", TUTORIAL_STONE_TYPE.active);
        edit.putBoolean("TUTORIAL_ACHIEVEMENTS", TUTORIAL_ACHIEVEMENTS.active);
        edit.putBoolean("TUTORIAL_CRAFTING", TUTORIAL_CRAFTING.active);
        edit.putBoolean("TUTORIAL_CRAFTING2", TUTORIAL_CRAFTING2.active);
        edit.putBoolean("TUTORIAL_OREGENERATOR", TUTORIAL_OREGENERATOR.active);

		edit.commit();
	}
}
