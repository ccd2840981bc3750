/*
 * Runs two cloud views across the main activity in endless back-and-forth animations, and stores
 * whether clouds are on under the "clouds" preference. initialize must run first, since it sets
 * the activity and, through enableCloudLayout, the two cloud view fields that enableClouds uses.
 */
package com.beltalin.general;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.zalvonor.oreminer.R;

public class BackgroundHandler {
	
	public static boolean ENABLED = true;
	
	public static Activity activity;
	
	
	public static void initialize(Activity activity) {
		BackgroundHandler.activity = activity;
		// Defaults to true when nothing has been stored yet.
		ENABLED = activity.getSharedPreferences("clouds", Context.MODE_PRIVATE).getBoolean("clouds", true);
		enableCloudLayout();
	}
	
	public static void save() {
		activity.getSharedPreferences("clouds", Context.MODE_PRIVATE).edit().putBoolean("clouds", ENABLED).commit();
	}
	
	public static void enableClouds(boolean enable) {
		ENABLED = enable;
		if(enable) {
			cloudLayout.setVisibility(View.VISIBLE);
			cloudLayout.setEnabled(true);
			cloudLayout2.setVisibility(View.VISIBLE);
			cloudLayout2.setEnabled(true);
			// Turning clouds back on re-fetches both views and builds and starts new animation
			// loops.
			enableCloudLayout();
		} else {
			// Disabling clears both animations and hides the views with INVISIBLE, which keeps
			// their space in the layout.
			cloudLayout.clearAnimation();
			cloudLayout.setEnabled(false);
			cloudLayout.setVisibility(View.INVISIBLE);
			cloudLayout2.clearAnimation();
			cloudLayout2.setEnabled(false);
			cloudLayout2.setVisibility(View.INVISIBLE);
			cloudLayout.invalidate();
			cloudLayout2.invalidate();
		}
		
		// Each toggle is saved at once, so the choice survives restarts.
		save();
	}

	static View cloudLayout;
	static View cloudLayout2;
	
	private static void enableCloudLayout() {
		
		cloudLayout = activity.findViewById(R.id.main_activity_cloud_layout);
		cloudLayout2 = activity.findViewById(R.id.main_activity_cloud2_layout);
	
		// Offsets are absolute pixels, 600 on either side of each view's laid-out position.
		final TranslateAnimation leftToRight = new TranslateAnimation(-600, 600, 0, 0);
		leftToRight.setDuration(26000);
		leftToRight.setFillAfter(false);
	
		final TranslateAnimation rightToLeft = new TranslateAnimation(600, -600, 0, 0);
		rightToLeft.setDuration(32000);
		rightToLeft.setFillAfter(false);
	
		final TranslateAnimation leftToRight2 = new TranslateAnimation(-600, 600, 0, 0);
		leftToRight2.setDuration(21000);
		leftToRight2.setFillAfter(false);
	
		final TranslateAnimation rightToLeft2 = new TranslateAnimation(600, -600, 0, 0);
		rightToLeft2.setDuration(25000);
		rightToLeft2.setFillAfter(false);
	
		// Each leg's end listener starts the opposite leg. The first cloud loops 26 s right and 32
		// s left (58 s per cycle), and the second 21 s and 25 s (46 s), so the unequal periods
		// keep the two clouds out of step.
		leftToRight.setAnimationListener(new Animation.AnimationListener() {
	
			@Override
			public void onAnimationStart(Animation animation) {
			}
	
			@Override
			public void onAnimationEnd(Animation animation) {
				cloudLayout.startAnimation(rightToLeft);
			}
	
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	
		rightToLeft.setAnimationListener(new Animation.AnimationListener() {
	
			@Override
			public void onAnimationStart(Animation animation) {
			}
	
			@Override
			public void onAnimationEnd(Animation animation) {
				cloudLayout.startAnimation(leftToRight);
			}
	
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	
		cloudLayout.startAnimation(leftToRight);
	
		leftToRight2.setAnimationListener(new Animation.AnimationListener() {
	
			@Override
			public void onAnimationStart(Animation animation) {
			}
	
			@Override
			public void onAnimationEnd(Animation animation) {
				cloudLayout2.startAnimation(rightToLeft2);
			}
	
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	
		rightToLeft2.setAnimationListener(new Animation.AnimationListener() {
	
			@Override
			public void onAnimationStart(Animation animation) {
			}
	
			@Override
			public void onAnimationEnd(Animation animation) {
				cloudLayout2.startAnimation(leftToRight2);
			}
	
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	
		cloudLayout2.startAnimation(leftToRight2);
	}
	
}
