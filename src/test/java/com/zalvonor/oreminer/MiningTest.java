package com.zalvonor.oreminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltalin.data.DataWeapons;
import com.beltalin.general.Achievement;
import com.beltalin.general.DoubleOres;
import com.beltalin.general.Inventory;
import com.beltalin.general.Item;
import com.beltalin.general.OreTimer;
import com.beltalin.general.Player;
import com.beltalin.general.Quality;
import com.beltalin.general.Weapon;
import com.beltalin.utils.MathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;
import java.time.Duration;
import java.util.Random;

/** Jobs 1, 2 and 4: the main screen, mining the stone, passive income and the auto-clicker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MiningTest {

	/** Saves a pick in the inventory, equipped, with the player's stats as equipping left them. */
	static void equipPick(String data, float critChance, float critMultiplier) {
		RuntimeEnvironment.getApplication().getSharedPreferences("inventory_20", 0).edit().putString("0", data).commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("player2.0", 0).edit()
				.putString("WEAPON_ID", data.split(":")[2])
				.putFloat("CRITICAL_CHANCE", critChance).putFloat("CRITICAL_MULTIPLIER", critMultiplier).commit();
	}

	@Test
	public void startLoadsTheMainScreenAndLogsTheScreenView() {
		GameHost host = new GameHost();

		assertEquals(View.VISIBLE, host.activity.findViewById(R.id.activity_main_createaminer_sign).getVisibility());
		assertEquals(View.GONE, host.activity.findViewById(R.id.activity_main_inventory_section).getVisibility());
		assertEquals("0", host.text(R.id.activity_main_artifacts_buy));
		// VersionControl, the last loader, recorded the running version.
		assertEquals("1.0", host.activity.getSharedPreferences("game_new", 0).getString("VERSION_NAME", null));
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
			logged |= item.msg.contains("screenview") && item.msg.contains("Ore Miner main activity");
		}
		assertTrue(logged);
	}

	@Test
	public void tappingTheStoneMinesOresAndXpWithSparksANumberAndDrops() {
		// one ore short of the first score achievement
		RuntimeEnvironment.getApplication().getSharedPreferences("player2.0", 0).edit().putString("TOTAL_ORES_MINED", "99").commit();
		GameHost host = new GameHost();
		ViewGroup content = host.activity.findViewById(android.R.id.content);
		Random dice = DataWeapons.r;
		try {
			host.tap("activity_main_stone");
			assertEquals("1", host.text(R.id.activity_main_ore_counter_text));
			assertEquals(BigInteger.valueOf(2), Player.XP);
			assertEquals(host.activity.getString(Achievement.SCORE_100.description), host.text(R.id.activity_main_notification_description_text));
			// a spark and the floating number fly out of the stone, and are gone when they end
			assertEquals(3, content.getChildCount());
			host.idle(Duration.ofSeconds(3));
			assertEquals(1, content.getChildCount());

			// a roll of 0 drops a common pick
			DataWeapons.r = new Random() {
				@Override
				public float nextFloat() {
					return 0;
				}
			};
			host.tap("activity_main_stone");
			assertEquals("2", host.text(R.id.activity_main_ore_counter_text));
			boolean dropped = false;
			for (Item item : Inventory.ALL_ITEMS) {
				dropped |= item instanceof Weapon && item.quality == Quality.COMMON;
			}
			assertTrue(dropped);
			assertEquals(View.VISIBLE, host.activity.findViewById(R.id.activity_main_inventory_section).getVisibility());
			// the banner names the last item found, under its type line that the achievement hid
			Item last = Inventory.ALL_ITEMS.get(Inventory.ALL_ITEMS.size() - 1);
			assertEquals(last.name, host.text(R.id.activity_main_notification_description_text));
			assertEquals(View.VISIBLE, host.activity.findViewById(R.id.activity_main_notification_text_type).getVisibility());
			assertEquals("Item found!", host.text(R.id.activity_main_notification_text_type));

			// a drop rate bonus lowers the roll: 0.1 is above the common threshold, less half a
			// bonus of 1 it is below
			Player.DROP_RATE_BONUS = 1;
			DataWeapons.r = new Random() {
				@Override
				public float nextFloat() {
					return 0.001f;
				}
			};
			int picks = Inventory.getWeapons().size();
			host.tap("activity_main_stone");
			assertEquals(picks + 1, Inventory.getWeapons().size());
		} finally {
			DataWeapons.r = dice;
			Player.DROP_RATE_BONUS = 0;
		}
	}

	@Test
	public void aCritWithAPickEquippedAddsTheCritDamageAndFlashesTheCounter() {
		equipPick("Weapon:900:Crit Pick:1:10:10:COMMON:100:2:0:0:0:0:0", 100f, 2f);
		GameHost host = new GameHost();

		host.tap("activity_main_stone");

		// 10 damage x 2 crit multiplier x 1.05 on cobblestone; a crit is worth at least 1 XP
		assertEquals("21", host.text(R.id.activity_main_ore_counter_text));
		assertEquals(BigInteger.ONE, Player.XP);
		TextView counter = host.activity.findViewById(R.id.activity_main_ore_counter_text);
		assertNotEquals(0xFFFFFFFF, counter.getCurrentTextColor());
		host.idle(Duration.ofSeconds(1));
		assertEquals(0xFFFFFFFF, counter.getCurrentTextColor());
	}

	@Test
	public void aZeroCritChanceNeverCritsEvenOnTheLowestRoll() {
		equipPick("Weapon:904:Dull Pick:1:10:10:COMMON:0:2:0:0:0:0:0", 0f, 2f);
		GameHost host = new GameHost();
		Random dice = MathUtils.random;
		MathUtils.random = new Random() {
			@Override
			public int nextInt(int bound) {
				return 0;
			}

			@Override
			public float nextFloat() {
				return 0;
			}
		};
		try {
			host.tap("activity_main_stone");
		} finally {
			MathUtils.random = dice;
		}

		// 10 damage x 1.05 on cobblestone, not doubled by a crit
		assertEquals("10", host.text(R.id.activity_main_ore_counter_text));
	}

	@Test
	public void aPickWithOresPerSecondAddsATenthOfThemEveryTick() {
		assertEquals(50, oresInASecond("Weapon:901:Idle Pick:1:1:1:COMMON:0:0:0:0:50:0:0"));
	}

	@Test
	public void atTenOresPerSecondOrLessTheFractionsOfEveryTickAddUp() {
		assertEquals(9, oresInASecond("Weapon:903:Slow Pick:1:1:1:COMMON:0:0:0:0:9:0:0"));
	}

	@Test
	public void pausingTheLoopStopsTheIncomeUntilItResumes() {
		equipPick("Weapon:901:Idle Pick:1:1:1:COMMON:0:0:0:0:50:0:0", 0f, 0f);
		OreTimer.IS_PAUSED = true;
		GameHost host = new GameHost();
		OreTimer.pause();
		int before = Integer.parseInt(host.text(R.id.activity_main_ore_counter_text));
		host.idle(Duration.ofMillis(1120));
		assertEquals(before, Integer.parseInt(host.text(R.id.activity_main_ore_counter_text)));

		OreTimer.resume();
		host.idle(Duration.ofMillis(1120));
		assertTrue(Integer.parseInt(host.text(R.id.activity_main_ore_counter_text)) >= before + 50);
	}

	private static int oresInASecond(String pick) {
		equipPick(pick, 0f, 0f);
		// The loop's posts went with the last test's looper; a new process starts it paused.
		OreTimer.IS_PAUSED = true;
		GameHost host = new GameHost();
		int before = Integer.parseInt(host.text(R.id.activity_main_ore_counter_text));
		// Ten turns of the 100 ms loop; each waits for a 16 ms frame, so they come 112 ms apart.
		host.idle(Duration.ofMillis(1120));
		return Integer.parseInt(host.text(R.id.activity_main_ore_counter_text)) - before;
	}

	@Test
	public void fastTappingTurnsTheAutoClickerOnForDoubleOresAndItRunsOut() {
		GameHost host = new GameHost();
		View sprite = host.activity.findViewById(R.id.activity_main_auto_clicking_sprite);
		// the click count that starts it, normally 170 to 270
		DoubleOres.ACTIVATE_CLICKS = 2;
		DoubleOres.CURRENT_CLICK = 0;

		host.tap("activity_main_stone");
		host.tap("activity_main_stone");
		assertEquals("2", host.text(R.id.activity_main_ore_counter_text));
		host.tap("activity_main_stone");
		assertEquals("4", host.text(R.id.activity_main_ore_counter_text));
		host.idle(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, sprite.getVisibility());
		assertEquals("Double ores! Keep tapping!", host.text(R.id.activity_main_notification_description_text));
		host.tap("activity_main_stone");
		assertEquals("6", host.text(R.id.activity_main_ore_counter_text));

		host.idle(Duration.ofSeconds(10));
		assertFalse(DoubleOres.IS_AUTO_CLICKER_ACTIVE);
		assertEquals(View.INVISIBLE, sprite.getVisibility());
		host.tap("activity_main_stone");
		assertEquals("7", host.text(R.id.activity_main_ore_counter_text));
	}
}
