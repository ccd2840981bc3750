/*
 * Describes a craftable, stackable material item and handles its text form. The constructor fixes
 * the Item flags for every material, and getDescriptionLayout builds the two-line info view.
 * getMaterialData and createFromData convert between an instance and a "Material:id" string,
 * resolving the id through DataMaterials.
 */
package com.beltalin.general;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltalin.data.DataMaterials;
import com.beltalin.data.Resourcer;
import com.beltalin.utils.CraftingMaterials;
import com.beltalin.utils.Fonts;
import com.beltalin.utils.Interval;
import com.zalvonor.oreminer.R;

public class Material extends Item {

    public CraftingMaterials materials;

    /**
     * chance that player will get this item
     */
    public float drop_chance;

    public Material(int id, int level, String n, float chance, Quality q, CraftingMaterials req_materials, Interval level_interval) {

        // The chance and the required materials are stored twice: in the Item fields drop_rate and
        // crafting_materials, and again in drop_chance and materials here.
        super("Material", id, n, level, true, q, false, false, chance, true, level_interval, req_materials);
        this.drop_chance = chance;
        this.materials = req_materials;
    }

    /**
     * @return Returns layout info for description of this material
     */
    public LinearLayout getDescriptionLayout(Context c) {
        LinearLayout description_layout;

        /** create description layout */
        description_layout = new LinearLayout(c);
        description_layout.setOrientation(LinearLayout.VERTICAL);

        /** Item name goes here */
        TextView item_name = new TextView(c);
        item_name.setTypeface(Fonts.getTypeface());
        item_name.setText(name);
        item_name.setTextColor(quality.getColor());
        item_name.setTextSize(13);

        /** Item material quality name goes here */
        TextView qualityName = new TextView(c);
        qualityName.setTypeface(Fonts.getTypeface());
        qualityName.setText(quality.name() + " " + Resourcer.getString(R.string.material_1));
        qualityName.setTextSize(13);
        qualityName.setTextColor(Color.parseColor("#ffffff"));

        /** Add item name to the description */
        description_layout.addView(item_name);
        description_layout.addView(qualityName);

        Fonts.overrideFonts(description_layout);

        return description_layout;
    }

    /**
     * @return Returns "Material:materialID"
     */
    public String getMaterialData() {
        String data = "";

        data += "Material:" + id;

        return data;
    }

    public static Material createFromData(String data) {
        // Parses the token after the first colon, so "Material:12" passes "12" to
        // DataMaterials.parse. A string with no colon throws ArrayIndexOutOfBoundsException.
        return DataMaterials.parse(data.split(":")[1]);
    }
}
