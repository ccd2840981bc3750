/*
 * Rolls for a crafted gear drop at a level near the player's. At most one quality tier drops per
 * call, each gated by a luck-talent threshold, and the item goes into Inventory with a found
 * notification.
 */
package com.beltalin.data;

import com.beltalin.general.Crafting;
import com.beltalin.general.Equipment;
import com.beltalin.general.Inventory;
import com.beltalin.general.Item;
import com.beltalin.general.Player;
import com.beltalin.general.Quality;
import com.beltalin.general.Talent;
import com.beltalin.utils.MathUtils;
import com.beltalin.utils.Notification;

import java.util.ArrayList;
import java.util.List;

public class DataEquipment {

	public static List<Equipment> EQUIPMENT;

	public static float COMMON_DROP_CHANCE = 0.035f;
	public static float UNCOMMON_DROP_CHANCE = 0.02f;
	public static float RARE_DROP_CHANCE = 0.005f;
	public static float LEGENDARY_DROP_CHANCE = 0.005f;

	public static List<Equipment> drop() {

		List<Equipment> dropped_equipment = new ArrayList<Equipment>();
		// The level range reaches five below the player's level. For level 3 it starts at -2, and
		// any result of 0 or below is clamped to 1.
		int level = MathUtils.randomRange(Player.LEVEL - 5, Player.LEVEL);
		if (level <= 0)
			level = 1;

		// Each tier adds the player's drop-rate bonus to its base chance. The uncommon roll is
		// tried only when the common branch fails, which includes the case where luck is 15 or
		// below.
		if (MathUtils.calculatePercentage(COMMON_DROP_CHANCE + Player.getDropRateBonus()) && Talent.TALENT_LUCK > 15) {
			Item i = Crafting.createGear(Quality.COMMON, level);
			Inventory.addItem(i);
			new Notification(i, Notification.NotificationType.ITEM_FOUND);
		} else if (MathUtils.calculatePercentage(UNCOMMON_DROP_CHANCE + Player.getDropRateBonus()) && Talent.TALENT_LUCK > 35) {
			Item i = Crafting.createGear(Quality.UNCOMMON, level);
			Inventory.addItem(i);
			new Notification(i, Notification.NotificationType.ITEM_FOUND);
		}

		return dropped_equipment;
	}

}
