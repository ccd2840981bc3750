/*
 * Feeds a RecyclerView with one cell per inventory item. The constructor turns the name-to-count
 * map into a list of Item objects sorted by MenuInventory.CURRENT_SORT; binding reads
 * MenuInventory.CURRENT_ORDER to decide whether that list is shown reversed. Each cell shows the
 * item image, its stack count from Inventory and an equipped marker checked against the Player
 * slots. A click stores the item as the menu's SELECTED_ITEM, calls onItemSelected and refreshes
 * that cell's marker.
 */
package com.beltalin.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltalin.data.Resourcer;
import com.beltalin.general.Inventory;
import com.beltalin.general.Item;
import com.beltalin.general.Player;
import com.zalvonor.oreminer.MainActivity;
import com.zalvonor.oreminer.MenuInventory;
import com.zalvonor.oreminer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class InventoryAdapter extends RecyclerView.Adapter<InventoryAdapter.ItemViewHolder> {
    private Context context;
    /**
     * Only the keys, item names, are read here; the counts shown come from Inventory.getItemCount.
     */
    private HashMap<String, Integer> items;

    /**
     * Rebuilt by sortArray; getItemCount and binding index into it.
     */
    private ArrayList<Item> sortedItems;

    public InventoryAdapter(Context context, HashMap<String, Integer> items) {
        this.context = context;
        this.items = items;

        sortArray(MenuInventory.CURRENT_SORT);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView count;
        public ImageView checked_image;

        public ItemViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.layout_inventory_item_imageview);
            count = (TextView) v.findViewById(R.id.layout_inventory_item_count_text);
            // Typeface and shadow are set once per holder, not on every bind.
            count.setTypeface(Fonts.getTypeface());
            Fonts.setShadow(count);
            checked_image = (ImageView) v.findViewById(R.id.layout_inventory_equipped_imageview);
        }
    }

    @Override
    public int getItemCount() {
        return sortedItems.size();
    }

    /**
     * Order is taken from MenuInventory.CURRENT_SORT. Names that stringToItem cannot resolve are
     * dropped. For any sort other than QUALITY or LEVEL the list keeps HashMap iteration order,
     * which is unspecified. No notify call is made here, so the caller has to refresh the view.
     */
    public void sortArray(MenuInventory.Sort sort) {
        ArrayList<Item> items = new ArrayList<Item>();

        for (Map.Entry<String, Integer> entry : this.items.entrySet()) {
            Item i = Inventory.stringToItem(entry.getKey());

            if (i != null) {
                items.add(i);
            }
        }

        if (MenuInventory.CURRENT_SORT == MenuInventory.Sort.QUALITY) {
            Collections.sort(items, new ItemQualityComparator());
        }

        if (MenuInventory.CURRENT_SORT == MenuInventory.Sort.LEVEL) {
            Collections.sort(items, new ItemLevelComparator());
        }

        sortedItems = items;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final Item item;

        // CURRENT_ORDER of -1 reverses the list: with 5 items, position 0 shows index 4. Any other
        // value shows the sorted order.
        if (MenuInventory.CURRENT_ORDER == -1) {
            item = sortedItems.get((sortedItems.size() - 1) - position);
        } else {
            item = sortedItems.get(position);
        }


        int count = Inventory.getItemCount(item.name);

        InventoryAdapter.loadImage(holder.image, item);

        // A count of 1 or less leaves the label empty.
        if (count > 1) {
            holder.count.setText("" + count);
        } else {
            holder.count.setText("");
        }

        // The click looks the item up again by name instead of holding this Item.
        final String finalized_name = item.name;

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.activity.menuInventory.SELECTED_ITEM = Inventory.stringToItem(finalized_name);
                MainActivity.activity.menuInventory.onItemSelected();
                // Re-evaluated after onItemSelected so the marker follows any slot change that
                // call makes.
                holder.checked_image.setVisibility(isItemEquipped(finalized_name) ? View.VISIBLE : View.GONE);
            }
        });

        // Set on every bind because holders are recycled; a holder last used for an equipped item
        // would otherwise keep its marker.
        holder.checked_image.setVisibility(isItemEquipped(item.name) ? View.VISIBLE : View.GONE);
    }

    public static void loadImage(ImageView imageview, Item item) {
        // Uses the activity as context rather than the adapter's own.
        Drawable drawable = Resourcer.getItemDrawable(MainActivity.activity, item);

        imageview.setImageDrawable(drawable);
    }

    @Override
    public InventoryAdapter.ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false since RecyclerView adds the view itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_inventory_item, viewGroup, false);

        return new ItemViewHolder(v);
    }

    public boolean isItemEquipped(String itemName) {

        // Case-insensitive name match against the five equipment slots; empty slots are skipped
        // and a null name is never equipped.
        if (itemName != null) {
            if (Player.WEAPON != null && itemName.equalsIgnoreCase(Player.WEAPON.name)) {
                return true;
            } else if (Player.HEAD != null && itemName.equalsIgnoreCase(Player.HEAD.name)) {
                return true;
            } else if (Player.FEET != null && itemName.equalsIgnoreCase(Player.FEET.name)) {
                return true;
            } else if (Player.HANDS != null && itemName.equalsIgnoreCase(Player.HANDS.name)) {
                return true;
            } else if (Player.TRINKET != null && itemName.equalsIgnoreCase(Player.TRINKET.name)) {
                return true;
            }
        }

        return false;
    }
}
