package com.beltalin.data;

import com.beltalin.general.Crafting;
import com.beltalin.general.Inventory;
import com.beltalin.general.Item;
import com.beltalin.general.Player;
import com.beltalin.general.Quality;
import com.beltalin.general.Talent;
import com.beltalin.utils.Notification;

import java.util.Random;

/**
 * Rolls random weapon drops and reports each one with an item-found notification.
 */
public class DataWeapons {

    public static float
            COMMON_DROP_CHANCE = 0.04F,
            UNCOMMON_DROP_CHANCE = 0.02F;

    public static Random r = new Random();

    public static void drop(){
        // The roll lies in 0 to 100, minus half the drop rate bonus. A branch fires when the roll
        // is at or below its threshold.
        float chance = r.nextFloat() * 100F - Player.getDropRateBonus() / 2F;

        if(chance <= COMMON_DROP_CHANCE) {
            Item i = Crafting.createWeapon(Quality.COMMON);
            Inventory.addItem(i);
            new Notification(i, Notification.NotificationType.ITEM_FOUND);
        }
        // Its threshold is lower than the common one, so any uncommon drop comes together with a
        // common drop.
        if(chance <= UNCOMMON_DROP_CHANCE && Talent.TALENT_LUCK > 20){
            Item i = Crafting.createWeapon(Quality.UNCOMMON);
            Inventory.addItem(i);
            new Notification(i, Notification.NotificationType.ITEM_FOUND);
        }

    }

}
