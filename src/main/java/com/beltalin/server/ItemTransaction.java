/*
 * Pairs a received item with the name of its sender.
 */
package com.beltalin.server;

import com.beltalin.general.Item;

import java.util.ArrayList;

public class ItemTransaction {

    public Item item;
    public String sender;
    private ArrayList<Item> items;

}
