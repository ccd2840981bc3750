/*
 * Orders items by ascending quality number, so Collections.sort places lower-numbered qualities
 * first.
 */
package com.beltalin.utils;

import com.beltalin.general.Item;

import java.util.Comparator;

public class ItemQualityComparator implements Comparator<Item> {
    @Override
    public int compare(Item item, Item other) {
        return (item.quality.getQualityNumber() - other.quality.getQualityNumber());
    }
}
