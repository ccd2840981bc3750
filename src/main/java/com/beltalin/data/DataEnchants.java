/*
 * Defines the usable enchant items and the chance of finding them on each call to drop. load
 * appends two anonymous Enchant subclasses whose onUse carries the effect: one hides the menu and
 * opens the roulette menu, and the other grants a fifth of the XP tied to the player's current
 * level. drop and getItems read ENCHANTS, and drop indexes it by position, so load must run first
 * and its insertion order fixes which entry is which.
 */
package com.beltalin.data;

import com.beltalin.general.Enchant;
import com.beltalin.general.Inventory;
import com.beltalin.general.Item;
import com.beltalin.general.Level;
import com.beltalin.general.Player;
import com.beltalin.general.StoneType;
import com.beltalin.general.Talent;
import com.beltalin.utils.MathUtils;
import com.beltalin.utils.MenuLayout;
import com.beltalin.utils.Notification;
import com.zalvonor.oreminer.MainActivity;
import com.zalvonor.oreminer.MenuRoulette;
import com.zalvonor.oreminer.R;

import java.math.BigInteger;
import java.util.ArrayList;

public class DataEnchants {

    public static ArrayList<Enchant> ENCHANTS;

    public static void initialize() {
        ENCHANTS = new ArrayList<>();
    }

    public static void load() {
        // Creates the list only when absent; the enchants below are appended to whatever it
        // already holds.
        if (ENCHANTS == null) initialize();

        Enchant lottery_ticket = new Enchant(6666, "Lottery Ticket", Resourcer.getString(R.string.dataenchants_lottery), 1) {
            @Override
            public void onUse() {
                MenuLayout.hide();
                new MenuRoulette(MainActivity.activity);
            }
        };

        ENCHANTS.add(lottery_ticket);

        Enchant xp_gainer = new Enchant(6667, "XP Ultra Power", Resourcer.getString(R.string.dataenchants_xpgainer), 1) {
            @Override
            public void onUse() {
                // Takes 20% of the XP value for the current level, so a level value of 25000
                // grants 5000.
                BigInteger xpToGain = MathUtils.multiply(Level.getXPforLevel(Player.LEVEL), 0.2f);
                Level.add_xp(xpToGain);
            }
        };
        ENCHANTS.add(xp_gainer);

    }

    public static Enchant parse(String id) {

        for (Enchant enchant : ENCHANTS) {
            // A non-numeric id throws NumberFormatException, and an unknown one returns null.
            if (enchant.id == Integer.parseInt(id)) {
                return enchant;
            }
        }

        return null;
    }

    public static Enchant parse(int id){
        // Converts the number to text and reuses the string lookup.
        return parse("" + id );
    }

    public static ArrayList<Item> getItems() {
        ArrayList<Item> enchants = new ArrayList<>();
        // Copies the enchants into a list of the Item supertype so callers can handle them like
        // other items.
        for (Enchant e : ENCHANTS) {
            enchants.add(e);
        }
        return enchants;
    }

    public static void drop() {

        // drop_rate is a percentage: the base is 0.1 on DESOKISTONE and 0.05 elsewhere, plus 0.001
        // per barter talent point. With 20 points off DESOKISTONE that gives 0.07, a 0.07% chance
        // per call.
        if (StoneType.CURRENT_STONETYPE == StoneType.DESOKISTONE)
            ENCHANTS.get(0).drop_rate = 0.1f + Talent.TALENT_BARTER * 0.001f;
        else
            ENCHANTS.get(0).drop_rate = 0.05f + Talent.TALENT_BARTER * 0.001f;
        // Math.random()*100 spans [0,100), so comparing it against the rate gives roughly a
        // rate-percent chance.
        if (Math.random() * 100 <= (ENCHANTS.get(0).drop_rate)) {
            Inventory.addItem(ENCHANTS.get(0));
            new Notification(ENCHANTS.get(0), Notification.NotificationType.ITEM_FOUND);
        }

        // This roll is independent of the first, so one call can yield both enchants; the XP item
        // has a fixed 0.01% chance.
        if (Math.random() * 100 <= 0.01f) {
            Inventory.addItem(ENCHANTS.get(1));
            new Notification(ENCHANTS.get(1), Notification.NotificationType.ITEM_FOUND);
        }
    }
}
