/*
 * Feeds a grid from a list of items. The grid asks for the count, then for each visible position
 * it gets a cell showing that item's drawable from Resourcer.
 */
package com.beltalin.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.beltalin.data.Resourcer;
import com.beltalin.general.Item;

import java.util.ArrayList;

/**
 * The crafting grid: one cell per item, showing the item's image.
 */
public class CraftingItemAdapter extends BaseAdapter {

    private Context context;
    /**
     * This is the caller's own list, not a copy, so the grid shows changes to it once it is told
     * to refresh.
     */
    private ArrayList<Item> items;

    public CraftingItemAdapter(Context context, ArrayList<Item> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is an ImageView already.
        ImageView image = convertView == null ? new ImageView(context) : (ImageView) convertView;
        image.setImageDrawable(Resourcer.getItemDrawable(context, items.get(position)));
        return image;
    }
}
