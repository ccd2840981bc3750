/*
 * Exercises the crafting menus through taps on the running game: a pick and a trinket from stat
 * points, ores and common materials, materials and a potion from the crafting grid, the sulphur
 * trade for artifacts, and the barter talent's floor on prices. Each test sets Player.ORES or adds
 * materials directly, then reads prices from the same Materials and DataMaterials objects the game
 * uses, so expected balances follow whatever the data holds. give() adds materials one at a time,
 * and tapCell() finds a grid cell by item name, scrolls to it and touches the grid at that cell.
 */
package com.zalvonor.oreminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.beltalin.data.DataMaterials;
import com.beltalin.general.Equipment;
import com.beltalin.general.Inventory;
import com.beltalin.general.Item;
import com.beltalin.general.Level;
import com.beltalin.general.Player;
import com.beltalin.general.Quality;
import com.beltalin.general.Talent;
import com.beltalin.utils.Materials;
import com.beltalin.utils.MenuLayout;
import com.beltalin.utils.Promotions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigInteger;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CraftingTest {

	@Test
	public void craftsACommonPickAndATrinketFromOresAndMaterials() {
		GameHost host = new GameHost();
		Player.ORES = BigInteger.valueOf(100000);
		// Two sticks: the pick uses one and the trinket the other, which the common material
		// counts below check as one, then zero.
		give("Wooden Stick", 2);
		BigInteger pickPrice = Materials.weapon_common_material.getOresPrice();
		BigInteger gearPrice = Materials.gear_common_material.getOresPrice();

		host.tap("activity_main_crafting_button");
		// Crafting with stat points still unassigned does nothing, so this first tap leaves the
		// weapons list empty.
		host.tap("menu_crafting_item_craft_button");
		assertTrue(Inventory.getWeapons().isEmpty()); // points left: nothing crafted
		// Three points go to ore production, after which the points-left counter reads 0 and the
		// craft goes through.
		for (int i = 0; i < 3; i++) {
			host.tap("menu_crafting_item_add_oreproduction");
		}
		assertEquals("0", host.text(R.id.menu_crafting_item_points_left_textview));
		host.tap("menu_crafting_item_craft_button");
		host.idle(Duration.ofSeconds(1));

		ArrayList<Item> picks = Inventory.getWeapons();
		assertEquals(1, picks.size());
		assertEquals(Quality.COMMON, picks.get(0).quality);
		assertEquals(BigInteger.valueOf(100000).subtract(pickPrice), Player.ORES);
		assertEquals(1, Inventory.getNumberOfMaterialsQuality(Quality.COMMON));
		// A successful craft closes the menu, so the crafting button is tapped again before the
		// trinket.
		assertFalse(MenuLayout.IS_MENU_VISIBLE);

		host.tap("activity_main_crafting_button");
		host.tap("menu_crafting_item_type_trinket_button");
		assertEquals("TRINKET", host.text(R.id.menu_crafting_item_item_type_text));
		host.tap("menu_crafting_item_add_luckproduction");
		host.tap("menu_crafting_item_add_xpproduction");
		host.tap("menu_crafting_item_add_xpproduction");
		host.tap("menu_crafting_item_craft_button");

		assertEquals(1, Inventory.getGear().size());
		assertEquals(Equipment.EquipmentType.TRINKET, ((Equipment) Inventory.getGear().get(0)).equipmentType);
		// Both prices come off the starting 100000: the balance is 100000 minus the pick price
		// minus the gear price.
		assertEquals(BigInteger.valueOf(100000).subtract(pickPrice).subtract(gearPrice), Player.ORES);
		assertEquals(0, Inventory.getNumberOfMaterialsQuality(Quality.COMMON));
	}

	@Test
	public void craftsMaterialsInBatchesAndAPotionFromTheGrid() {
		GameHost host = new GameHost();
		Player.ORES = BigInteger.valueOf(100000);
		give("Tears", 1);
		host.tap("activity_main_crafting_button");

		host.tap("layout_crafting_materials_button");
		Bitmap stick = ((BitmapDrawable) host.activity.getResources().getDrawable(R.drawable.item_1000)).getBitmap();
		// The first cell of the materials tab must hold the same image as drawable item_1000,
		// compared pixel by pixel with sameAs.
		assertTrue(stick.sameAs(((BitmapDrawable) ((ImageView) MenuCrafting.grid_view.getChildAt(0)).getDrawable()).getBitmap()));
		// The counter starts at 1 and one add makes it 2, so the next craft makes two sticks and
		// costs twice the stick price.
		host.tap("menu_crafting_counter_add");
		assertEquals("2", host.text(R.id.menu_crafting_counter_text));
		BigInteger stickPrice = DataMaterials.getMaterialByName("Wooden Stick").crafting_materials.getPrice();
		host.tap("layout_crafting_craft_button"); // Wooden Stick, the tab's first entry, twice
		// Crafting takes game time, so three seconds pass before the counts and the balance are
		// read.
		host.idle(Duration.ofSeconds(3));
		assertEquals(2, Inventory.getItemCount("Wooden Stick"));
		assertEquals(BigInteger.valueOf(100000).subtract(stickPrice.multiply(BigInteger.valueOf(2))), Player.ORES);

		// Back to a count of 1, so each later craft makes a single item.
		host.tap("menu_crafting_counter_remove");
		tapCell(host, "Stone");
		// One Stone is crafted while both sticks are still in the inventory.
		host.tap("layout_crafting_craft_button");
		tapCell(host, "Air Dust"); // a Stone and two Wooden Sticks
		host.idle(Duration.ofSeconds(2));
		host.tap("layout_crafting_craft_button");
		host.idle(Duration.ofSeconds(2));
		assertEquals(1, Inventory.getItemCount("Air Dust"));
		// The Air Dust used up the Stone and both sticks, so neither is left.
		assertEquals(0, Inventory.getItemCount("Wooden Stick") + Inventory.getItemCount("Stone"));

		host.tap("layout_crafting_other_button"); // Carinae Breather: Air Dust and Tears
		host.tap("layout_crafting_craft_button");
		host.idle(Duration.ofSeconds(2));
		assertEquals(1, Inventory.getItemCount("Carinae Breather"));
		assertEquals(0, Inventory.getItemCount("Air Dust") + Inventory.getItemCount("Tears"));
	}

	@Test
	public void tradesFiveCarinaeSulphurForAnArtifact() {
		GameHost host = new GameHost();
		give("Carinae Sulphur", 4);
		int artifacts = Inventory.getArtifactsCount(host.activity);
		host.tap("activity_main_rewards_button");

		host.tap("menu_crafting_rewards_artifact_craft");
		// Four sulphur are not enough: none is taken and no artifact is given.
		assertEquals(4, Inventory.getSulphurCount());
		assertEquals(artifacts, Inventory.getArtifactsCount(host.activity));

		give("Carinae Sulphur", 1);
		host.tap("menu_crafting_rewards_artifact_craft");
		// An active promotion with double artifacts gives two per trade, so the expected gain
		// follows the live Promotions flags.
		int gained = Promotions.IS_ACTIVE && Promotions.DOUBLE_ARTIFACTS ? 2 : 1;
		assertEquals(0, Inventory.getSulphurCount());
		assertEquals(artifacts + gained, Inventory.getArtifactsCount(host.activity));
		// The main screen's artifacts label shows the new total.
		assertEquals("" + (artifacts + gained), host.text(R.id.activity_main_artifacts_buy));
		assertFalse(MenuLayout.IS_MENU_VISIBLE);
	}

	@Test
	public void barterBringsAPriceDownToATenthOfTheLevelAndNoLower() {
		GameHost host = new GameHost();
		// A tenth of the XP needed for the current level is the lowest price that barter can
		// reach.
		BigInteger tenth = Level.getXPforLevel(Player.LEVEL).divide(BigInteger.TEN);
		// common gear costs 20% of the level; 80 barter takes off 20%, 100 barter 25%
		Talent.TALENT_BARTER = 80;
		assertEquals(tenth, Materials.gear_common_material.getOresPrice());
		Talent.TALENT_BARTER = 100;
		// Both barter values give the same price, so the price is held at the tenth rather than
		// falling further with more barter.
		assertEquals(tenth, Materials.gear_common_material.getOresPrice());
	}

	/**
	 * Adds the named material once per count through Inventory.addItem; a count of zero or less
	 * adds nothing.
	 */
	private static void give(String material, int count) {
		for (int i = 0; i < count; i++) {
			Inventory.addItem(DataMaterials.getMaterialByName(material));
		}
	}

	/** A finger on the grid cell that shows the named item; the grid itself takes the touch. */
	private static void tapCell(GameHost host, String name) {
		GridView grid = MenuCrafting.grid_view;
		int position = 0;
		// The named item must be in the grid's adapter, as the loop stops only on a match.
		while (!((Item) grid.getItemAtPosition(position)).name.equals(name)) {
			position++;
		}
		grid.smoothScrollToPosition(position);
		host.idle(Duration.ofSeconds(1));
		// The grid keeps children only for cells on screen, so the child index is the position
		// minus the first visible position; position 14 with 12 first visible is child 2.
		View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
		long now = SystemClock.uptimeMillis();
		// The centre is taken in the grid's own coordinates, because the events go to the grid,
		// not to the cell.
		float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
		grid.dispatchTouchEvent(down);
		grid.dispatchTouchEvent(up);
		// Obtained events go back to the pool once they have been dispatched.
		down.recycle();
		up.recycle();
		// Half a second lets the grid's click handling and the selection change run.
		host.idle(Duration.ofMillis(500));
	}
}
