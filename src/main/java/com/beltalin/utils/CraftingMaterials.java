/*
 * Describes the cost of a crafting recipe, either as a price in ores or as a list of item ids, and
 * checks, displays and pays that cost for a given number of crafts. An object built through
 * setPrice leaves materials null, and every method reads that as the ore case. An object built
 * with ids has them counted into per-item amounts by getMaterials. isCraftable and craft work from
 * the same amounts multiplied by the count.
 */
package com.beltalin.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltalin.data.Resourcer;
import com.beltalin.general.Inventory;
import com.beltalin.general.Item;
import com.beltalin.general.Level;
import com.beltalin.general.OreCounter;
import com.beltalin.general.Player;
import com.beltalin.general.Talent;
import com.zalvonor.oreminer.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CraftingMaterials {
    public long price;
    /**
     * Null marks a recipe paid in ores. Duplicate ids are allowed, and each one requires one more
     * of that item.
     */
    private List<Integer> materials = null;

    public CraftingMaterials() {
    }

    public CraftingMaterials(Integer... materials) {
        this.materials = new ArrayList<Integer>();
        add(materials);
    }

    /**
     * Sets the price to the given percentage of the player's maximum holdings.
     *
     * @param percentage The price in percentage
     * @return A CraftingMaterials, for use of chaining methods together.
     */
    public static CraftingMaterials setPrice(long percentage) {
        CraftingMaterials c = new CraftingMaterials();
        c.price = percentage;
        return c;
    }

    /**
     * Gets the price set by the constructor
     *
     * @return The price
     */
    public BigInteger getPrice() {
        // The price is a percentage of the XP needed for the player's current level. It is lowered
        // by the barter discount, a tenth of a point per talent point, capped at 25. With price 50
        // and TALENT_BARTER 100, the discount is 10 and the result is 40% of that XP. When the
        // discount reaches the price, price is set to 10 plus the discount, cut to a whole number,
        // which gives about 10%. That new value stays in the field for later calls.
        BigDecimal d = new BigDecimal(Level.getXPforLevel(Player.LEVEL));
        double discount = (Talent.TALENT_BARTER * 0.1f);
        if(discount > 25)
            discount = 25;
        if((price - discount) <= 0) price = (long) (10 + discount);
        return d.multiply(BigDecimal.valueOf((price - discount)/100)).toBigInteger();
    }

    /**
     * Every add overload appends to the list, so each one needs an object made with the ids
     * constructor; the no-argument constructor leaves the list null.
     */
    public void add(final int id) {
        materials.add(id);
    }

    public void add(final int[] array_id) {
        for (final Integer id : array_id)
            materials.add(id);
    }

    public void add(final List<Integer> list_id) {
        for (final Integer id : list_id)
            materials.add(id);
    }

    public void add(final Integer... ids) {
        for (final Integer id : ids)
            materials.add(id);
    }

    /**
     * Counts how often each id occurs, keyed by its Item, so ids 3, 3, 7 give two of item 3 and
     * one of item 7. Returns null for an ore-priced recipe and a new map on every other call.
     */
    public HashMap<Item, Integer> getMaterials() {
        if (materials == null)
            return null;
        HashMap<Item, Integer> counts = new HashMap<Item, Integer>();
        for (final Integer m : materials) {
            Item item = Item.intToItem(m);
            if(counts.containsKey(item))
                counts.put(item, counts.get(item) + 1);
            else
                counts.put(item, 1);
        }
        return counts;
    }

    /**
     * Builds one horizontal row of material circles. An ore-priced recipe shows a single
     * cobblestone circle with the total price. An item recipe shows one circle per distinct item
     * with its held and needed counts. Holding 2 of an item needed 3 times per craft, with count
     * 2, shows 2/6.
     */
    public LinearLayout getLayout(final Context context, final int count) {
        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        if(getMaterials() == null) {
            LinearLayout l = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.layout_circle_material, null);
            TextView text_view = (TextView)l.findViewById(R.id.layout_circle_material_count);
            ImageView image_view = (ImageView)l.findViewById(R.id.layout_circle_material_image);
            text_view.setText(MathUtils.format(getPrice().multiply(BigInteger.valueOf(count))));
            text_view.setTypeface(Fonts.getTypeface());
            Fonts.setShadow(text_view);
            setColor(text_view, getPrice().multiply(BigInteger.valueOf(count)).compareTo(Player.ORES) < 0);
            image_view.setImageDrawable(context.getResources().getDrawable(R.drawable.stonetype_cobblestone_verysmall));
            layout.addView(l);
        } else {
            for(final Map.Entry<Item, Integer> i: getMaterials().entrySet()) {
                LinearLayout sub_l = new LinearLayout(context);
                LinearLayout l = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.layout_circle_material, null);
                TextView text_view = (TextView)l.findViewById(R.id.layout_circle_material_count);
                ImageView image_view = (ImageView)l.findViewById(R.id.layout_circle_material_image);
                text_view.setText(Inventory.getItemCount(i.getKey().name) + "/" + i.getValue()*count);
                text_view.setTypeface(Fonts.getTypeface());
                setColor(text_view, Inventory.getItemCount(i.getKey().name) < i.getValue() * count);
                Fonts.setShadow(text_view);
                image_view.setImageDrawable(Resourcer.getItemDrawable(context, i.getKey()));
                layout.addView(l);
            }
        }
        return layout;
    }

    @Deprecated
	protected LinearLayout getLayoutDeprecated(final Context context, final int count) {
        final LinearLayout l = new LinearLayout(context);
        l.setOrientation(LinearLayout.VERTICAL);
        TextView required = new TextView(context);
        required.setText(Resourcer.getString(R.string.craftingmaterials_1));
        required.setTypeface(Fonts.getTypeface());
        required.setTextSize(13);
        required.setTextColor(Color.parseColor("#ffffff"));
        l.addView(required);
        if(getMaterials() == null) {
            TextView t = new TextView(context);
            t.setTypeface(Fonts.getTypeface());
            t.setTextSize(13);
            // The first character of the stone string is dropped before the formatted total is
            // appended.
            t.setText(Resourcer.getString(R.string.stone_1).substring(1, Resourcer.getString(R.string.stone_1).length()) + " " + MathUtils.format(getPrice().multiply(BigInteger.valueOf(count))));
            if(getPrice().multiply(BigInteger.valueOf(count)).compareTo(Player.ORES) < 0) {
                setColor(t, false);
            } else {
                setColor(t, true);
            }
            l.addView(t);
        } else {
            for(final Map.Entry<Item, Integer> i: getMaterials().entrySet()) {
                TextView t = new TextView(context);
                t.setTypeface(Fonts.getTypeface());
                t.setTextSize(13);
                t.setText(i.getKey().name + " " + Inventory.getItemCount(i.getKey().name) + "/" + i.getValue()*count);
                if(Inventory.getItemCount(i.getKey().name) < i.getValue()*count)
                    setColor(t, true);
                else
                    setColor(t, false);
                l.addView(t);
            }
        }
        return l;
    }

    /**
     * An ore recipe is craftable when the ores left after paying price times count would be zero
     * or more. An item recipe needs every item held at least its amount times count.
     */
    public boolean isCraftable(int count) {
        Log.e("CRAFT", "Count = " + count + " craftable?");
        if(getMaterials() == null)
            return Player.ORES.subtract(getPrice().multiply(BigInteger.valueOf(count))).signum() >= 0;
        else {
            boolean craftable = true;

            for(final Map.Entry<Item, Integer> i: getMaterials().entrySet())
                if(Inventory.getItemCount(i.getKey().name) < i.getValue()*count)
                    craftable = false;

            return craftable;
        }
    }

    /**
     * Pays count times the cost without checking that enough is held. Ores are subtracted and the
     * ore display is refreshed, or else each item is removed in its multiplied amount.
     */
    public void craft(int count) {
        if(getMaterials() == null) {
            Player.ORES = Player.ORES.subtract(getPrice().multiply(BigInteger.valueOf(count)));
            OreCounter.update();
        }
        else {
            for(Map.Entry<Item, Integer> i: getMaterials().entrySet())
                Inventory.removeItems(i.getKey(), i.getValue()*count);
        }
    }

    /**
     * Pays the cost of a single craft, the same as craft(1).
     */
    public void craft() {
        if(getMaterials() == null) {
            Player.ORES = Player.ORES.subtract(getPrice());
            OreCounter.update();
        }
        else
            for(Map.Entry<Item, Integer> i: getMaterials().entrySet())
                Inventory.removeItems(i.getKey(), i.getValue());
    }

    @Deprecated
	private static void setColor(final TextView text_view, final boolean positive) {

        if (positive) {
            text_view.setTextColor(Color.parseColor("#ffffff"));
        } else {
            text_view.setTextColor(Color.parseColor("#ffffff"));
        }
    }
}
