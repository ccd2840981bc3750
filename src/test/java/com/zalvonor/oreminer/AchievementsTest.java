/*
 * Robolectric test of the achievements screen with one achievement preset as unlocked. It collects
 * that achievement's sulphur reward, checks the failure dialog from the Google Play button, and
 * finally opens the cards menu from the same screen.
 */
package com.zalvonor.oreminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beltalin.general.Achievement;
import com.beltalin.general.Inventory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AchievementsTest {

	@Test
	public void listsAchievementsCollectsARewardAndTriesGooglePlay() {
		// This is written before the host is made, so the game finds the achievement unlocked from
		// its first read.
		RuntimeEnvironment.getApplication().getSharedPreferences("achievements_new", 0).edit()
				.putBoolean("SOCIAL_ADD_A_FRIEND", true).commit();
		GameHost host = new GameHost();
		host.tap("activity_main_achievements_button");
		host.idle(Duration.ofSeconds(1));

		// One unlocked achievement out of all of them, in whole percent: with 30 achievements, 100
		// / 30 gives "3% completed".
		assertEquals(100 / Achievement.values().length + "% completed", host.text(R.id.layout_achievement_completed_text));
		ListView list = (ListView) host.activity.findViewById(R.id.activity_achievements_list);
		assertEquals(Achievement.values().length, list.getCount());
		View friend = list.getChildAt(0); // SOCIAL_ADD_A_FRIEND: unlocked, reward waiting
		// The second row has nothing to collect, so its collect area stays hidden.
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.layout_achievement_item_collect_layout).getVisibility());
		assertEquals("3 Carinae Sulphur", ((TextView) friend.findViewById(R.id.layout_achievement_item_sulphurcount_text)).getText().toString());

		host.tap(friend.findViewById(R.id.layout_achievement_item_collect_button));
		host.idle(Duration.ofSeconds(3));
		assertEquals(3, Inventory.getSulphurCount());
		// Collecting is saved under the achievement's key plus "-collected", separate from the
		// unlocked flag set above.
		assertTrue(host.activity.getSharedPreferences("achievements_new", 0).getBoolean("SOCIAL_ADD_A_FRIEND-collected", false));
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.layout_achievement_item_collect_layout).getVisibility());

		// Google Play: the sign-in attempt fails (no Play services here) and the failure is shown.
		host.tap("layout_achievement_googlegames_button");
		host.idle(Duration.ofMillis(500));
		AlertDialog dialog = (AlertDialog) host.openDialog();
		assertNotNull(dialog);
		assertEquals("error", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// A failed sign-in leaves the sign-in flag cleared.
		assertFalse(MainActivity.mSignInClicked);
		dialog.dismiss();

		host.tap("layout_achievement_cards_button");
		// The cards menu's list being present shows that the last button reached MenuCards.
		assertNotNull(host.activity.findViewById(R.id.menu_cards_recyclerview));
	}
}
