package com.beltalin.utils;

import com.beltalin.general.Item;

import java.util.Comparator;

/**
 * Sorts ascending, lower quality number first.
 */
public class ItemQualityComparator implements Comparator<Item> {
    @Override
    public int compare(Item item, Item t1) {
        return (item.quality.getQualityNumber() - t1.quality.getQualityNumber());
    }
}
