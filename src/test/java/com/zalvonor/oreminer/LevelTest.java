/*
 * Each test seeds shared preferences, builds a GameHost, taps the stone, and then checks views,
 * static game state, saved preferences and log entries. The first test crosses a level from stored
 * XP. The second saves what two taps mined, tears the activity down, and reads it back on a new
 * start. The third registers a fresh account with Server and reaches level 5 with cloud save on.
 * It then checks that the server holds the upload, and that Storage.loadFromUserData restores
 * ores, a talent and an item after the local copies are cleared.
 */
package com.zalvonor.oreminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.beltalin.general.Inventory;
import com.beltalin.general.Level;
import com.beltalin.general.Player;
import com.beltalin.general.Storage;
import com.beltalin.general.Talent;
import com.beltalin.server.Server;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;

/** Jobs 3, 21 and 29: level-up from mining, local and cloud save, and the level-up log line. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelTest {

	/**
	 * 2998 stored XP plus the 2 XP of one bare-handed hit makes exactly the 3000 that level 1
	 * needs, so one tap must cross the level.
	 */
	@Test
	public void xpFromMiningGainsALevelWithATalentPointABannerAndALogLine() {
		// a hit is worth 2 XP without a pick; level 1 takes 3000
		RuntimeEnvironment.getApplication().getSharedPreferences("player2.0", 0).edit().putString("XP", "2998").commit();
		GameHost host = new GameHost();
		// Read before the tap so the later check proves a gain of exactly one point, whatever the
		// count started at.
		int points = Talent.getAvailableTalentPoints();

		host.tap("activity_main_stone");

		assertEquals("Level 2", host.text(R.id.activity_main_level_text));
		// XP drops to zero because 2998 + 2 meets the requirement exactly and leaves nothing over.
		assertEquals(BigInteger.ZERO, Player.XP);
		assertEquals(points + 1, Talent.getAvailableTalentPoints());
		assertEquals("Level up!", host.text(R.id.activity_main_notification_text_type));
		assertEquals("You got a new talent point", host.text(R.id.activity_main_notification_description_text));
		// The new level is written to the "player2.0" preferences at once, not only shown on
		// screen.
		assertEquals(2, host.activity.getSharedPreferences("player2.0", 0).getInt("LEVEL", 0));
		boolean logged = false;
		// The |= accumulates over every entry under the tag, so the line passes if any one entry
		// matches, in any order.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Logentries")) {
			logged |= item.msg.contains("[LEVEL] User has leveled up! Level: 2");
		}
		assertTrue(logged);
	}

	@Test
	public void whatIsMinedIsSavedWhenTheGameGoesToTheBackgroundAndLoadedOnTheNextStart() {
		// Two bare-handed taps should leave 2 ores and 4 XP, which the new host has to find again.
		GameHost host = new GameHost();
		host.tap("activity_main_stone");
		host.tap("activity_main_stone");

		// Pausing, stopping and destroying runs the lifecycle that saves the game, and the second
		// GameHost then loads it from preferences.
		host.controller.pause().stop().destroy();
		host = new GameHost();

		assertEquals("2", host.text(R.id.activity_main_ore_counter_text));
		assertEquals(BigInteger.valueOf(4), Player.XP);
	}

	@Test
	public void everyFifthLevelUploadsTheGameAndTheUploadRestoresIt() throws Exception {
		// Server reads its address once, so the stand-in must be up first.
		GameHost.startServer();
		// A nanoTime suffix gives a name no earlier run has registered.
		String name = "cloud" + System.nanoTime();
		// register returns JSON, and its secretKey authenticates the later cloud calls for this
		// name.
		String key = new JSONObject(Server.register(name, 0, 0)).getString("secretKey");
		RuntimeEnvironment.getApplication().getSharedPreferences("particles_new", 0).edit().putBoolean("cloudsave", true).commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("talents_new", 0).edit().putInt("TALENT_LUCK", 3).commit();
		// The key is stored Base64-encoded as HASH, and XP is set two below
		// Level.getXPforLevel(4), so the test expects one tap to reach level 5.
		RuntimeEnvironment.getApplication().getSharedPreferences("player2.0", 0).edit()
				.putString("NAME", name).putString("HASH", Base64.encodeToString(key.getBytes(), Base64.DEFAULT))
				.putInt("LEVEL", 4).putString("XP", Level.getXPforLevel(4).subtract(BigInteger.valueOf(2)).toString())
				.putString("ORES", "777").commit();
		// A single named item in slot "0" lets the restore be checked by that name.
		RuntimeEnvironment.getApplication().getSharedPreferences("inventory_20", 0).edit()
				.putString("0", "Weapon:902:Cloud Pick:1:1:1:COMMON:0:0:0:0:0:0:0").commit();
		GameHost host = new GameHost();

		host.tap("activity_main_stone");

		assertEquals("Level 5", host.text(R.id.activity_main_level_text));
		// Reaching level 5 must have sent the new level to the server for this user.
		assertEquals(5, Server.getUser(name).getInt("level"));
		String data = Server.getCloudData(name, key);
		assertNotNull(data);

		// Ores, the luck talent and the item list are cleared so that the asserted values can only
		// come from the downloaded data.
		Player.ORES = BigInteger.ZERO;
		Talent.TALENT_LUCK = 0;
		Inventory.ALL_ITEMS.clear();
		Storage.loadFromUserData(data);

		// 777 stored ores plus the one mined by the tap gives 778, and the counter shows it after
		// the restore.
		assertEquals("778", host.text(R.id.activity_main_ore_counter_text));
		assertEquals(3, Talent.TALENT_LUCK);
		assertEquals("Cloud Pick", Inventory.ALL_ITEMS.get(0).name);
	}
}
