/*
 * Robolectric tests of the character screen. The first test starts at level 3 with an equipped
 * common pick and spends talent points until they run out. It then unequips the pick from the
 * slot's popup and checks the critical chance and the empty slot. The second test registers a
 * miner with Server, starts at level 50 with cloud save on and prestiges. It checks the reset both
 * locally and on the server, then checks that the next prestige stays locked until level 100.
 */
package com.zalvonor.oreminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.beltalin.general.Crafting;
import com.beltalin.general.Inventory;
import com.beltalin.general.Player;
import com.beltalin.general.Quality;
import com.beltalin.general.Talent;
import com.beltalin.general.Weapon;
import com.beltalin.server.Server;
import com.beltalin.utils.MathUtils;
import com.beltalin.utils.MenuLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CharacterTest {

	@Test
	public void characterScreenShowsTheMinerSpendsLevelPointsAndUnequips() {
		Context app = RuntimeEnvironment.getApplication();
		// This is saved before the host is made, so the game starts at level 3.
		app.getSharedPreferences("player2.0", 0).edit().putInt("LEVEL", 3).commit();
		GameHost host = new GameHost();
		Weapon pick = Crafting.createWeapon(Quality.COMMON);
		Inventory.addItem(pick);
		// Read before equip, so the unequip below can be checked to restore this exact value.
		float critChance = Player.CRITICAL_CHANCE;
		pick.equip();

		host.tap("activity_main_character_section");
		assertEquals("Prestige 0", host.text(R.id.activity_character_prestige_text));
		assertEquals(MathUtils.format(pick.min_damage) + " - " + MathUtils.format(pick.max_damage) + "\n+0",
				host.text(R.id.activity_character_damage_count_text));
		// Not registered: one point per level gained, none of the ten a new miner gets.
		assertEquals("Talent points:\n2", host.text(R.id.dialog_character_selection_talent_available_points_text));
		// Three taps with two points available: the third must change nothing, as the counts below
		// show.
		for (int i = 0; i < 3; i++) {
			host.tap("dialog_character_selection_talent_power_add");
		}
		assertEquals("2", host.text(R.id.dialog_character_selection_talent_power_count));
		assertEquals("Talent points:\n0", host.text(R.id.dialog_character_selection_talent_available_points_text));
		// The spent points are saved under TALENT_POWER.
		assertEquals(2, app.getSharedPreferences("talents_new", 0).getInt("TALENT_POWER", 0));

		host.tap("activity_character_pick_imageview");
		host.idle(Duration.ofMillis(300));
		PopupWindow popout = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup content = (ViewGroup) popout.getContentView();
		// The last entry of the popup is the one that unequips, as the checks after it show.
		host.tap(content.getChildAt(content.getChildCount() - 1));
		assertFalse(popout.isShowing());
		assertNull(Player.WEAPON);
		assertEquals(critChance, Player.CRITICAL_CHANCE, 1e-4);
		ImageView slot = (ImageView) host.activity.findViewById(R.id.activity_character_pick_imageview);
		// An empty slot shows a ColorDrawable of colour 0, which is fully transparent.
		assertEquals(0, ((ColorDrawable) slot.getDrawable()).getColor());
	}

	@Test
	public void prestigeAtLevelFiftyStartsAgainAtLevelOneWithPrestigeOne() throws Exception {
		GameHost.startServer();
		// The game keeps this secretKey Base64-encoded as HASH below, and the same key later reads
		// the cloud save.
		String key = new JSONObject(Server.register("prestiger", 0, 0)).getString("secretKey");
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("player2.0", 0).edit().putInt("LEVEL", 50).putString("ORES", "5000")
				.putString("NAME", "prestiger").putString("SEX", "MALE1")
				.putString("HASH", Base64.encodeToString(key.getBytes(), Base64.DEFAULT)).commit();
		// Turns cloud save on, so prestiging also uploads the save that is checked at the end.
		app.getSharedPreferences("particles_new", 0).edit().putBoolean("cloudsave", true).commit();
		GameHost host = new GameHost();

		host.tap("activity_main_character_section");
		assertEquals("Next prestige at level 50", host.text(R.id.activity_character_prestige_level_text));
		host.tap("activity_character_prestige_button");
		host.idle(Duration.ofSeconds(1));

		assertEquals(1, Player.LEVEL);
		assertEquals(1, Player.PRESTIGE);
		assertEquals("Level 1", host.text(R.id.activity_main_level_text));
		assertEquals("0", host.text(R.id.activity_main_ore_counter_text));
		assertFalse(MenuLayout.IS_MENU_VISIBLE);
		assertEquals(1, app.getSharedPreferences("player2.0", 0).getInt("PRESTIGE", 0));
		// After a prestige the miner has 10 talent points again.
		assertEquals(10, Talent.getAvailableTalentPoints());
		JSONObject profile = Server.getUser("prestiger");
		assertEquals(1, profile.getInt("level"));
		assertEquals(1, profile.getInt("prestige"));
		assertNotNull(Server.getCloudData("prestiger", key));

		// The next prestige needs level 100: the dimmed button does nothing now.
		host.tap("activity_main_character_section");
		assertEquals("Next prestige at level 100", host.text(R.id.activity_character_prestige_level_text));
		// Alpha 0.2 marks the locked button.
		assertEquals(0.2f, host.activity.findViewById(R.id.activity_character_prestige_button).getAlpha(), 1e-4);
		host.tap("activity_character_prestige_button");
		assertEquals(1, Player.PRESTIGE);
	}
}
