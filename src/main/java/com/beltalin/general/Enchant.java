/*
 * Defines an abstract item kind with a price and description, always constructed at legendary
 * quality, whose effect comes from each subclass's onUse. It renders a name-and-description panel
 * and stores itself as an "Enchant:id" string, which createFromData turns back into an enchant
 * through DataEnchants.
 */
package com.beltalin.general;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltalin.data.DataEnchants;
import com.beltalin.utils.Fonts;

public abstract class Enchant extends Item {
    public int price;
    public String description;

    public abstract void onUse();

    public Enchant(int id, String name, String description, int price) {
        super("Enchant", id, name, 1, true, Quality.LEGENDARY, false, true, 0, true, null, null);
        this.price = price;
        this.description = description;
    }

    /**
     * The name is tinted with the quality color and the description is white, both at size 13;
     * fonts are then reapplied over the whole layout.
     */
    public LinearLayout getDescriptionLayout(Context c) {
        LinearLayout description_layout = new LinearLayout(c);
        description_layout.setOrientation(LinearLayout.VERTICAL);

        TextView name = new TextView(c);
        name.setTypeface(Fonts.getTypeface());
        name.setText(this.name);
        name.setTextColor(quality.getColor());
        name.setTextSize(13);

        TextView desc = new TextView(c);
        desc.setTypeface(Fonts.getTypeface());
        desc.setText(description);
        desc.setTextSize(13);
        desc.setTextColor(Color.parseColor("#ffffff"));

        description_layout.addView(name);
        description_layout.addView(desc);

        Fonts.overrideFonts(description_layout);

        return description_layout;
    }

    public String getData(){
        return "Enchant" + ":" + id;
    }

    /**
     * Takes the segment after the first colon, reversing getData; a string without a colon throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Enchant createFromData(String d){
        return DataEnchants.parse(d.split(":")[1]);
    }
}
