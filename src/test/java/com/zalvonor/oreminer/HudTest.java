/*
 * Checks the main screen's heads-up parts over time. The first-mining tip shows once on a fresh
 * install and fades. A menu slides in and hides with the back bar or the back key, and a further
 * back finishes the activity. The music follows pause and resume while the cloud animation runs.
 * The tests read static state in Tutorial, MenuLayout and Sounds, which stays behind between
 * activities in the same process.
 */
package com.zalvonor.oreminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.animation.Animation;

import com.beltalin.utils.MenuLayout;
import com.beltalin.utils.Sounds;
import com.beltalin.utils.Tutorial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** Job 30: the orc's tips, the menu's show and hide with the back button, music and clouds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HudTest {

	@Test
	public void aFreshInstallShowsTheMiningTipOnceAndItFades() {
		// The last test's tip lost its hide timer with that test's looper.
		if (Tutorial.TUTORIAL_FIRST_MINING != null) {
			Tutorial.hideOrc();
		}
		GameHost host = new GameHost();
		View tip = host.activity.findViewById(R.id.main_activity_tutorial_layout);

		host.idle(Duration.ofMillis(300));
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertEquals("Tap the stone to mine ores. Every hit also gives you XP.", host.text(R.id.main_activity_tutorial_text));
		// 6.5 s more lets the tip's hide timer and fade-out run to the end.
		host.idle(Duration.ofMillis(6500));
		assertEquals(View.GONE, tip.getVisibility());

		host.controller.pause().stop().destroy();
		// A second start in the same process must not show the tip again.
		host = new GameHost();
		host.idle(Duration.ofMillis(300));
		assertEquals(View.GONE, host.activity.findViewById(R.id.main_activity_tutorial_layout).getVisibility());
	}

	@Test
	public void aMenuSlidesInAndTheBackBarOrBackKeyHidesItThenBackLeavesTheGame() {
		GameHost host = new GameHost();
		View menu = host.activity.findViewById(R.id.activity_main_menu_layout);

		host.tap("activity_main_stones_button");
		host.idle(Duration.ofMillis(500));
		assertEquals(View.VISIBLE, menu.getVisibility());
		// The stones menu puts exactly one view into the menu's linear container.
		assertEquals(1, MenuLayout.MENU_VIEW_LINEAR.getChildCount());
		host.tap("activity_main_menu_back_layout");
		host.idle(Duration.ofMillis(500));
		assertEquals(View.GONE, menu.getVisibility());

		host.tap("activity_main_stones_button");
		host.idle(Duration.ofMillis(500));
		// With a menu open, back only hides the menu and the activity keeps running.
		host.activity.onBackPressed();
		host.idle(Duration.ofMillis(500));
		assertEquals(View.GONE, menu.getVisibility());
		assertFalse(host.activity.isFinishing());

		// With no menu open, back finishes the activity.
		host.activity.onBackPressed();
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void musicPlaysWhileTheGameIsInFrontAndTheCloudsDrift() {
		GameHost host = new GameHost();
		host.idle(Duration.ofMillis(300));
		Animation cloud = host.activity.findViewById(R.id.main_activity_cloud_layout).getAnimation();
		// Started and not ended means the cloud animation is still running.
		assertTrue(cloud.hasStarted() && !cloud.hasEnded());
		assertTrue(Sounds.player.isPlaying());

		// Pausing the activity stops the music, and resuming starts it again.
		host.controller.pause();
		assertFalse(Sounds.player.isPlaying());
		host.controller.resume();
		assertTrue(Sounds.player.isPlaying());
	}
}
