/*
 * Drives the inventory menu through taps: tabs, the quality sort, equip and unequip, selling
 * materials, and using potions and enchants. It also covers the direct Inventory removal calls and
 * potion teardown on pause. Items come from Crafting, DataMaterials, DataOther and DataEnchants
 * and go straight into Inventory before the menu opens. grid() finds the inventory's RecyclerView,
 * select(host, cell) taps a child and returns the menu's SELECTED_ITEM, and select(host, name)
 * taps the open tab's children in order until the named item is selected. Two tests check that
 * potion bonuses come off a pick exactly once, whether the buff's timer runs out or the activity
 * pauses first.
 */
package com.zalvonor.oreminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltalin.data.DataEnchants;
import com.beltalin.data.DataMaterials;
import com.beltalin.data.DataOther;
import com.beltalin.general.Crafting;
import com.beltalin.general.Equipment;
import com.beltalin.general.Inventory;
import com.beltalin.general.Item;
import com.beltalin.general.Material;
import com.beltalin.general.Player;
import com.beltalin.general.Potion;
import com.beltalin.general.Quality;
import com.beltalin.general.Weapon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigInteger;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InventoryTest {

	@Test
	public void theInventoryShowsItsTabsSortsEquipsUsesAndSells() {
		// Starting at 1000 ores lets the sale below show as a rise above 1000.
		RuntimeEnvironment.getApplication().getSharedPreferences("player2.0", 0).edit().putString("ORES", "1000").commit();
		GameHost host = new GameHost();
		Weapon pick = Crafting.createWeapon(Quality.COMMON);
		Material stick = DataMaterials.getMaterialByName("Wooden Stick");
		Inventory.addItem(pick);
		Inventory.addItem(stick);
		Inventory.addItem(stick);
		Inventory.addItem(DataOther.parse("3019"));
		Inventory.addItem(DataEnchants.parse(6667));
		host.tap("activity_main_inventory_section");

		// The quality sort turns the grid around: the first cell goes from the best to the worst.
		Quality first = select(host, 0).quality;
		host.tap("menu_inventory_quality_sort");
		// After the sort, the first cell holds an item of a different quality.
		assertNotEquals(first, select(host, 0).quality);

		// One step right from the opening tab reaches Picks, whose only entry is the crafted pick.
		host.tap("menu_inventory_type_right_arrow");
		assertEquals("Picks", host.text(R.id.menu_inventory_type_text));
		assertEquals(1, grid(host).getAdapter().getItemCount());
		assertSame(pick, select(host, 0));
		host.tap("activity_inventory_equip_button");
		assertSame(pick, Player.WEAPON);
		assertEquals("Unequip", host.text(R.id.activity_inventory_equip_button));
		// The equipped mark shows on the pick's cell.
		assertEquals(View.VISIBLE, grid(host).getChildAt(0).findViewById(R.id.layout_inventory_equipped_imageview).getVisibility());

		host.tap("menu_inventory_type_right_arrow");
		host.tap("menu_inventory_type_right_arrow");
		// Two more steps right reach Materials, where the two sticks share the first cell.
		assertEquals("Materials", host.text(R.id.menu_inventory_type_text));
		assertSame(stick, select(host, 0));
		// a level 1 item shows a hundredth of the level's 3000 XP
		assertEquals("30 Ores", host.text(R.id.activity_inventory_trash_button));
		// With the counter at 2, one tap sells both sticks.
		host.tap("menu_inventory_counter_add");
		assertEquals("2", host.text(R.id.menu_inventory_counter_text));
		host.tap("activity_inventory_trash_button");
		assertEquals(0, Inventory.getItemCount("Wooden Stick"));
		// The sale raises ores above the starting 1000.
		assertTrue(Player.ORES.compareTo(BigInteger.valueOf(1000)) > 0);

		// The potion runs as a 35 s buff on the main screen; the enchant gives XP.
		host.tap("menu_inventory_type_right_arrow");
		BigInteger xp = Player.XP;
		// Selecting by name taps cells in order and returns the one whose name matches.
		Potion potion = (Potion) select(host, "Simple Weapon Enchant");
		host.tap("activity_inventory_use_button");
		assertTrue(potion.isActive);
		ViewGroup buffs = (ViewGroup) host.activity.findViewById(R.id.activity_main_buff_bar);
		// The first buff view shows 35 seconds left right after use.
		assertEquals("35", ((TextView) buffs.getChildAt(0).findViewById(R.id.layout_buff_time_textview)).getText().toString());
		select(host, "XP Ultra Power");
		host.tap("activity_inventory_use_button");
		assertTrue(Player.XP.compareTo(xp) > 0);
		// Only the pick is left: both potions were used up and the sticks were sold.
		assertEquals(Arrays.asList(pick), Inventory.ALL_ITEMS);
		// The first item left takes the used one's place, so the buttons act on what is shown.
		assertSame(pick, host.activity.menuInventory.SELECTED_ITEM);

		host.tap("menu_inventory_type_right_arrow");
		select(host, 0);
		host.tap("activity_inventory_equip_button");
		// The next tab's first cell is the equipped pick, so the equip button now unequips it.
		assertNull(Player.WEAPON);
		assertEquals("Equip", host.text(R.id.activity_inventory_equip_button));
	}

	@Test
	public void weaponPotionsLeaveThePickAsItWasWhenTheyEnd() {
		GameHost host = new GameHost();
		Weapon pick = Crafting.createWeapon(Quality.COMMON);
		pick.min_damage = BigInteger.valueOf(100);
		pick.max_damage = BigInteger.valueOf(200);
		pick.xp_on_hit = BigInteger.valueOf(50);
		pick.crit_percent = 1;
		// Round stats make the buffed and restored values easy to tell apart.
		pick.crit_multiplier = 2;
		Inventory.addItem(pick);
		for (String potion : new String[] {"3019", "3021", "3036"}) {
			Inventory.addItem(DataOther.parse(potion));
		}
		host.tap("activity_main_inventory_section");
		host.tap("menu_inventory_type_right_arrow");
		select(host, 0);
		host.tap("activity_inventory_equip_button");
		// a second pick of the same name, not equipped
		Weapon twin = Crafting.createWeapon(Quality.COMMON);
		twin.name = pick.name;
		twin.crit_percent = 1;
		// The twin shares the name but is a separate object; the last assert shows the potions
		// ending leaves its crit alone.
		Inventory.addItem(twin);

		host.tap("menu_inventory_type_right_arrow");
		host.tap("menu_inventory_type_right_arrow");
		// Three steps right from Picks open the tab that holds the potions.
		host.tap("menu_inventory_type_right_arrow");
		for (String potion : new String[] {"Simple Weapon Enchant", "Simple Weapon Enchant III", "LEGENDARY Critical Booster"}) {
			select(host, potion);
			host.tap("activity_inventory_use_button");
		}
		// With all three active, the pick's min damage has gone from 100 to 132.
		assertEquals(BigInteger.valueOf(132), pick.min_damage);
		// 40 s outlasts the 35 s buffs, so all three run out.
		host.idle(Duration.ofSeconds(40));

		assertEquals(BigInteger.valueOf(100), pick.min_damage);
		assertEquals(BigInteger.valueOf(200), pick.max_damage);
		assertEquals(BigInteger.valueOf(50), pick.xp_on_hit);
		// A delta of 0 makes the float comparison exact.
		assertEquals(1, pick.crit_percent, 0);
		assertEquals(2, pick.crit_multiplier, 0);
		assertEquals(1, twin.crit_percent, 0);
	}

	@Test
	public void removingWhatIsNotThereLeavesTheInventoryAsItWas() {
		Item stone = new Material(1001, 1, "Stone", 0.3f, Quality.COMMON, null, null);
		// A bare inventory holding only a Stone, set up without GameHost.
		Inventory.ALL_ITEMS = new ArrayList<>(Arrays.asList(stone));
		Inventory.MAP_ITEMS = new HashMap<>();

		Inventory.removeItem("Wooden Stick");
		Inventory.removeItem(1023);
		Inventory.removeSulphur(1);
		Inventory.removeMaterialItem(Quality.RARE);
		// Each call asks for something absent; even the call for COMMON quality leaves the common
		// Stone in place.
		Inventory.removeQualityItem(Quality.COMMON);

		assertEquals(Arrays.asList(stone), Inventory.ALL_ITEMS);
	}

	@Test
	public void gearShowsItsCritMultiplierWhileItsSlotIsEmpty() {
		GameHost host = new GameHost();
		Equipment gear = (Equipment) Crafting.createGear(Quality.COMMON);
		gear.crit_percent = 1f;
		// A crit multiplier of 0.5 must show as +0.5x in the description while nothing is equipped
		// in the gear's slot.
		gear.crit_multiplier = 0.5f;
		Inventory.addItem(gear);
		host.tap("activity_main_inventory_section");

		assertSame(gear, select(host, 0));
		// texts gathers every visible TextView under the description, so the check does not depend
		// on which view holds the line.
		assertTrue(GameHost.texts(host.activity.findViewById(R.id.activity_inventory_description)).contains("+0.5x"));
	}

	@Test
	public void leavingTheGameEndsEveryPotionOnceAndEmptiesTheBuffBar() {
		GameHost host = new GameHost();
		Weapon pick = Crafting.createWeapon(Quality.COMMON);
		pick.min_damage = BigInteger.valueOf(1000);
		pick.max_damage = BigInteger.valueOf(2000);
		Inventory.addItem(pick);
		// Equipping through the item and using two potions straight from DataOther puts both
		// bonuses on the pick without the menu.
		pick.equip();
		DataOther.parse("3019").use(host.activity);
		DataOther.parse("3020").use(host.activity);
		BigInteger buffed = pick.min_damage;

		// Pausing ends each active potion, empties the buff bar and ACTIVE_POTIONS, and takes the
		// bonus off the pick.
		host.controller.pause();
		ViewGroup buffs = (ViewGroup) host.activity.findViewById(R.id.activity_main_buff_bar);
		assertEquals(0, buffs.getChildCount());
		assertTrue(DataOther.ACTIVE_POTIONS.isEmpty());
		BigInteger ended = pick.min_damage;
		assertTrue(ended.compareTo(buffed) < 0);

		// The buffs' own 35 s run out later and must not take the bonus off a second time.
		host.idle(Duration.ofSeconds(40));
		// Min damage stays where the pause left it.
		assertEquals(ended, pick.min_damage);
	}

	/**
	 * Cells are the RecyclerView's current children, so a cell index counts from the first child
	 * laid out.
	 */
	static RecyclerView grid(GameHost host) {
		return (RecyclerView) host.activity.findViewById(R.id.menu_inventory_recycler_view);
	}

	/**
	 * Taps the child at that index and returns what the menu then holds as selected.
	 */
	static Item select(GameHost host, int cell) {
		host.tap(grid(host).getChildAt(cell));
		return host.activity.menuInventory.SELECTED_ITEM;
	}

	/** Taps the cells of the open tab until the one with that item is selected. */
	static Item select(GameHost host, String name) {
		// Only children that are laid out are tried, so an item scrolled out of view is not found.
		for (int i = 0; i < grid(host).getChildCount(); i++) {
			if (select(host, i).name.equals(name))
				return host.activity.menuInventory.SELECTED_ITEM;
		}
		throw new AssertionError("No " + name + " in the open tab");
	}
}
