/*
 * Holds the catalogue of crafting materials and the random rolls that hand them out. load appends
 * each material with its numbers, quality, a CraftingMaterials recipe or price, and a level
 * interval. Every recipe names only ids added earlier in the same list. The drop methods, parse,
 * the lookups and getRandom all read MATERIALS, so load must have run first, and found materials
 * go into Inventory with a notification.
 */
package com.beltalin.data;

import com.beltalin.general.Inventory;
import com.beltalin.general.Item;
import com.beltalin.general.Material;
import com.beltalin.general.Player;
import com.beltalin.general.Quality;
import com.beltalin.general.Talent;
import com.beltalin.utils.CraftingMaterials;
import com.beltalin.utils.Interval;
import com.beltalin.utils.MathUtils;
import com.beltalin.utils.Notification;
import com.zalvonor.oreminer.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DataMaterials {

	public static final int DROP_INTERVAL = 6;

	public static List<Material> MATERIALS;

	public static Random r = new Random();

	public static void initialize() {
		MATERIALS = new ArrayList<>();
	}

	public static void load() {

		// Creates the list only when absent; entries are appended to whatever it already holds.
		if (MATERIALS == null)
			initialize();

		Interval firstTierLevels = new Interval(1, Long.MAX_VALUE);
		MATERIALS.add(new Material(1000, 1, "Wooden Stick", 0.30f, Quality.COMMON, CraftingMaterials.setPrice(5), firstTierLevels));
		MATERIALS.add(new Material(1001, 1, "Stone", 0.30f, Quality.COMMON, CraftingMaterials.setPrice(5), firstTierLevels));
		// Recipe arguments are ids of materials in this list: here 1001 (Stone) appears five times
		// and 1000 (Wooden Stick) three times.
		MATERIALS.add(new Material(1002, 1, "Benzen Stone", 0.01f, Quality.RARE, new CraftingMaterials( 
				1001, 1001, 1001, 1001, 1001, 1000, 1000, 1000), firstTierLevels));
		MATERIALS.add(new Material(1003, 1, "Wooden Log", 0.2f, Quality.UNCOMMON, new CraftingMaterials(
				1000, 1000, 1000, 1000), firstTierLevels));
		MATERIALS.add(new Material(1004, 1, "Air Dust", 0.2f, Quality.RARE, new CraftingMaterials(
				1001, 1000, 1000), firstTierLevels));
		MATERIALS.add(new Material(1005, 1, "Tears", 0.2f, Quality.RARE, CraftingMaterials.setPrice(8), firstTierLevels));
		MATERIALS.add(new Material(1006, 1, "Stone Essence", 0.3f, Quality.COMMON, new CraftingMaterials(
				1001, 1004), firstTierLevels));

		Interval secondTierLevels = new Interval(1, Long.MAX_VALUE);
		MATERIALS.add(new Material(1007, 1, "Strong Stick", 0.2f, Quality.COMMON, CraftingMaterials.setPrice(5), secondTierLevels));
		MATERIALS.add(new Material(1008, 1, "Cobblestone", 0.2f, Quality.COMMON, CraftingMaterials.setPrice(5), secondTierLevels));
		MATERIALS.add(new Material(1009, 1, "Kobold Stone", 0.2f, Quality.UNCOMMON, new CraftingMaterials(
				1008, 1007), secondTierLevels));
		MATERIALS.add(new Material(1010, 1, "Higher Cobblestone", 0.1f, Quality.UNCOMMON, new CraftingMaterials(
				1008, 1008, 1008, 1008), secondTierLevels));
		MATERIALS.add(new Material(1011, 1, "Kiril", 0.04f, Quality.EPIC, new CraftingMaterials(
				1009, 1009, 1009, 1010, 1010, 1010), secondTierLevels));

		Interval thirdTierLevels = new Interval(1, Long.MAX_VALUE);
		MATERIALS.add(new Material(1012, 1, "X Redstone", 0.3f, Quality.COMMON, new CraftingMaterials(
				1001, 1001, 1001, 1001, 1001), thirdTierLevels));
		MATERIALS.add(new Material(1013, 1, "XL Redstone", 0.05f, Quality.RARE, new CraftingMaterials(
				1012, 1012, 1012), thirdTierLevels));
		MATERIALS.add(new Material(1014, 1, "Lagoon Lazuli", 0.1f, Quality.UNCOMMON, new CraftingMaterials(
				1001, 1000, 1012), thirdTierLevels));

		Interval fourthTierLevels = new Interval(1, Long.MAX_VALUE);
		MATERIALS.add(new Material(1015, 1, "Orange Gem", 0.2f, Quality.UNCOMMON, CraftingMaterials.setPrice(9), fourthTierLevels));
		MATERIALS.add(new Material(1016, 1, "Blue Gem", 0.1f, Quality.RARE, new CraftingMaterials(
				1015, 1015), fourthTierLevels));
		MATERIALS.add(new Material(1017, 1, "Red Gem", 0.1f, Quality.EPIC, CraftingMaterials.setPrice(13), fourthTierLevels));
		MATERIALS.add(new Material(1018, 1, "Green Gem", 0.08f, Quality.RARE, new CraftingMaterials(
				1015, 1016, 1017), fourthTierLevels));

		Interval fifthTierLevels = new Interval(1, Long.MAX_VALUE);
		MATERIALS.add(new Material(1019, 1, "Ol' Dirt", 0.2f, Quality.COMMON, new CraftingMaterials(
				1012, 1012), fifthTierLevels));
		MATERIALS.add(new Material(1020, 1, "Fire Soul", 0.1f, Quality.UNCOMMON, new CraftingMaterials(
				1019, 1019, 1019), fifthTierLevels));

		MATERIALS.add(new Material(1021, 1, "Ice Fragment", 0.2f, Quality.COMMON, CraftingMaterials.setPrice(6), fourthTierLevels));
		
		MATERIALS.add(new Material(1022, 1, "Dark Energy", 0.05f, Quality.RARE, new CraftingMaterials(
				1020, 1020, 1020, 1020, 1020), fifthTierLevels));
		MATERIALS.add(new Material(1023, 1, "Carinae Sulphur", 0.07f, Quality.EPIC, new CraftingMaterials(
				1022, 1022, 1022, 1022), fifthTierLevels));

	}
	
	public static Material getMaterialByName(String name) {
		// Matches the name without regard to case; the first match wins and no match gives null.
		for (Material m : MATERIALS)
			if (m.name.equalsIgnoreCase(name))
				return m;
		
		return null;
	}

	public static void drop(int chance) {
		// Unlike the no-argument drop, this gives every material equal odds and ignores each
		// entry's drop chance and quality.
		if (MathUtils.calculatePercentage(chance)) {
			Material m = MATERIALS.get(new Random().nextInt(MATERIALS.size()));
			Inventory.addItem(m);
			new Notification(m, Notification.NotificationType.ITEM_FOUND);
		}
	}

	public static List<Material> drop() {

		Material dropped_material = null;
		// The roll is uniform over [0,120), and only rolls of 0.5 or below, about 0.42% of calls,
		// go on to pick a material.
		float chance = r.nextFloat() * 120;
		if (!(chance > 0.5f)) {
			// pick the rarest material whose drop chance still beats the roll
			float lowest = 100.0f;
			for (Material m : MATERIALS) {
				// A roll of 0.03 rules out 0.01 and settles on 0.04 (Kiril) as the lowest chance
				// above it. The strict comparison keeps the earlier of two equal chances, and a
				// roll above 0.30, the highest chance listed, matches nothing.
				if (chance < m.drop_chance) {
					if (m.drop_chance < lowest) {
						lowest = m.drop_chance;
						dropped_material = m;
					}
				}
			}

			// EPIC finds are withheld unless luck talent is at least 25, so such a roll yields
			// nothing instead of a lesser material.
			if (dropped_material != null && dropped_material.quality == Quality.EPIC && Talent.TALENT_LUCK < 25)
				dropped_material = null;
			
			if (dropped_material != null) {
				Inventory.addItem(dropped_material);
				new Notification(dropped_material, Notification.NotificationType.ITEM_FOUND);
				// Refreshes the activity's artifact display after the inventory change.
				MainActivity.activity.updateArtifacts();
			}
		}

		return null;
	}

	public static Material parse(String sID) {
		// A non-numeric string throws NumberFormatException, and an unknown id returns null.
		int id = Integer.parseInt(sID);

		for (Material material : MATERIALS) {
			if (material.id == id) {
				return material;
			}
		}
		return null;
	}

	public static ArrayList<Item> getCraftableMaterials() {
		ArrayList<Item> materials = new ArrayList<>();

		for (Material m : MATERIALS) {
			// Only materials flagged craftable whose level is at or below the player's are
			// offered.
			if (m.craftable && m.level <= Player.LEVEL) {
				materials.add(m);
			}
		}

		return materials;

	}

	public static Material getRandom() {
		// Picks uniformly over the whole list with a fresh Random each call; an empty list makes
		// nextInt throw.
		return MATERIALS.get(new Random().nextInt(MATERIALS.size()));
	}
}
