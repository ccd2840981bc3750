/*
 * Orders items by ascending level, comparing by subtracting one level from the other.
 */
package com.beltalin.utils;

import com.beltalin.general.Item;

import java.util.Comparator;

public class ItemLevelComparator implements Comparator<Item> {
    @Override
    public int compare(Item item, Item other) {
        return item.level - other.level;
    }
}
