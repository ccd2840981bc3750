package com.beltalin.general;

import com.beltalin.data.DataCollectables;
import com.beltalin.data.DataEnchants;
import com.beltalin.data.DataMaterials;
import com.beltalin.data.DataOther;
import com.beltalin.utils.CraftingMaterials;
import com.beltalin.utils.Interval;

public class Item {

    public String classname = "Item";

    /**
     * This is the global ID, that means that there is only one item with that ID.
     */
    public long id;

    /**
     * Name of the item that will be printed out
     */
    public String name;

    /**
     * Minimal level to use this item
     */
    public int level;

    /**
     * Items with same ID can be stacked
     */
    public boolean is_stackable;

    /**
     * Quality of the item
     */
    public Quality quality;

    /**
     * Can be put on (like clothes for example)
     */
    public boolean equipable;

    public boolean consumable;
    public float drop_rate;
    public boolean craftable;
    public Interval level_interval;
    public CraftingMaterials crafting_materials;

    /**
     * Quality, drop data, level interval and crafting materials keep Java defaults (null, 0,
     * false).
     */
    public Item() {

        id = 0;
        name = "dummy";
        level = 0;
        is_stackable = true;
    }

    public Item(String classname, long id, String n, int lvl, boolean stackable, Quality q, boolean equip, boolean consumable, float drop_rate, boolean craftable, Interval level_interval, CraftingMaterials mat) {
        this.classname = classname;
        this.id=id;
        this.name=n;
        this.level=lvl;
        this.is_stackable=stackable;
        this.quality=q;
        this.equipable=equip;
        this.consumable=consumable;
        this.drop_rate=drop_rate;
        this.craftable=craftable;
        this.level_interval=level_interval;
        this.crafting_materials=mat;
    }


    /**
     * Searches materials, potions, enchants, cards and then the inventory, in that order, and
     * returns the first item whose id matches. An id used in two tables always resolves to the
     * earlier one. Returns null when nothing matches.
     */
    public static Item intToItem(int id) {

        for (Material m : DataMaterials.MATERIALS) {
            if (m.id == id) {
                return m;
            }
        }
        for (Potion p : DataOther.POTIONS) {
            if (p.id == id) {
                return p;
            }
        }
        for (Enchant e : DataEnchants.ENCHANTS) {
            if (e.id == id) {
                return e;
            }
        }
        for (Card c : DataCollectables.CARDS) {
            if (c.id == id) {
                return c;
            }
        }
        for (Item i : Inventory.getItems()) {
            if (i.id == id) {
                return i;
            }
        }
        return null;
    }

    /**
     * Compares by reference, so only the exact instance held in a Player slot counts. A different
     * object with the same id is not equipped.
     */
    public static boolean isEquipped(Item i) {
        return (Player.WEAPON == i || Player.HEAD == i || Player.FEET == i ||
                Player.TRINKET == i || Player.HANDS == i);
    }
}
