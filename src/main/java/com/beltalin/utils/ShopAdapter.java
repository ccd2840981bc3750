/*
 * Binds a list of purchasable packages to shop rows in a RecyclerView. onCreateViewHolder inflates
 * a row, and the holder finds and styles its text views once. onBindViewHolder then fills them for
 * one package and attaches a click handler. A click buys the package, refreshes the artifact count
 * on the main activity, closes the menu if it is open and saves the game.
 */
package com.beltalin.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltalin.general.Game;
import com.beltalin.general.Inventory;
import com.beltalin.general.Package;
import com.zalvonor.oreminer.MainActivity;
import com.zalvonor.oreminer.R;

import java.util.ArrayList;

public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ItemViewHolder> {

    private Context context;
    private ArrayList<Package> items;

    /**
     * Caches a row's views and applies fonts and shadows when the row is created, so binding only
     * sets text and colours.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView description;
        private TextView price_value;
        private TextView price_text;
        private View background;

        public ItemViewHolder(View itemView) {
            super(itemView);

            background = itemView;

            name = (TextView) itemView.findViewById(R.id.layout_shop_item_name);
            description = (TextView) itemView.findViewById(R.id.layout_shop_item_desc);
            price_text = (TextView) itemView.findViewById(R.id.layout_shop_item_price_text);
            price_value = (TextView) itemView.findViewById(R.id.layout_shop_item_price_value);

            name.setTypeface(Fonts.getTypeface());
            description.setTypeface(Fonts.getTypeface());
            price_text.setTypeface(Fonts.getTypeface());
            price_value.setTypeface(Fonts.getTypeface());

            Fonts.setShadow(name);
            Fonts.setShadow(price_text);

            Fonts.overrideFonts(itemView);
        }
    }

    /**
     * The list is kept by reference, so getItemCount and onBindViewHolder see later changes to it.
     */
    public ShopAdapter(Context context, ArrayList<Package> list) {
        this.context = context;
        this.items = list;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final Package p = items.get(position);
        holder.price_value.setText(p.cost + "");

        // A package counts as affordable when the artifacts held are at least its cost: 50 held
        // against a cost of 50 leaves 0, which takes the first colour.
        if (Inventory.getArtifactsCount(MainActivity.activity) - p.cost >= 0) {
            holder.price_value.setTextColor(Color.parseColor("#599234"));
        } else {
            holder.price_value.setTextColor(Color.parseColor("#C74644"));
        }

        holder.description.setText(p.description);
        holder.name.setText(p.name);

        // background is the row's root view, and its only click listener is set here. A recycled
        // holder gets a listener for its new Package on each bind.
        holder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p.buy();
                MainActivity.activity.updateArtifacts();
                if (MenuLayout.IS_MENU_VISIBLE) {
                    MenuLayout.hide();
                }

                // Saving comes after the purchase and the UI update, so the stored game includes
                // the purchase.
                Game.save(MainActivity.activity);
            }
        });
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_shop_item, viewGroup, false);
        return new ItemViewHolder(view);
    }


}
