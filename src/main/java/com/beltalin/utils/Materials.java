/*
 * Holds the crafting cost table for each quality of weapon and of other gear, and answers whether
 * the player can pay it. getMaterials picks one of the ten shared rows by item type and quality.
 * getOresPrice derives the ore cost from the XP needed at the player's level, a row percentage and
 * a capped barter discount. craftable and getDescriptionLayout compare that cost, plus gear and
 * material counts from Inventory, against what the player holds. The description colors each
 * requirement green when met and red when not.
 */
package com.beltalin.utils;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltalin.data.Resourcer;
import com.beltalin.general.Crafting;
import com.beltalin.general.Inventory;
import com.beltalin.general.Level;
import com.beltalin.general.Player;
import com.beltalin.general.Quality;
import com.beltalin.general.Talent;
import com.zalvonor.oreminer.R;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Crafting cost for one quality and item type. It takes ores, gearCount gear pieces and materialCount materials
 * of quality, and needs Player.LEVEL of at least unlockLevel.
 */
public class Materials {

    /**
     * These instances are static and shared, so any change to their fields affects every caller.
     */
    public static Materials gear_common_material = new Materials(Quality.COMMON, 0, 1, 20, 1);
    /**
     * Inputs are one quality below the tier crafted: uncommon gear takes 2 common gear pieces, 2
     * common materials and 40% of the level's XP in ores. Arguments run quality, gearCount,
     * materialCount, percentage_ores, unlockLevel.
     */
    public static Materials gear_uncommon_material = new Materials(Quality.COMMON, 2, 2, 40, 1);
    public static Materials gear_rare_material = new Materials(Quality.UNCOMMON, 2, 2, 50, 1);
    public static Materials gear_epic_material = new Materials(Quality.RARE, 2, 3, 65, 20);
    public static Materials gear_legendary_material = new Materials(Quality.EPIC, 2, 3, 140, 50);

    public static Materials weapon_common_material = new Materials(Quality.COMMON, 0, 1, 25, 1);
    public static Materials weapon_uncommon_material = new Materials(Quality.COMMON, 2, 2, 30, 1);
    public static Materials weapon_rare_material = new Materials(Quality.UNCOMMON, 2, 3, 50, 1);
    public static Materials weapon_epic_material = new Materials(Quality.RARE, 2, 3, 65, 30);
    public static Materials weapon_legendary_material = new Materials(Quality.EPIC, 3, 3, 180, 60);

    public Quality quality;
    public int gearCount;
    public int materialCount;
    /**
     * Percent of the XP for Player.LEVEL charged in ores, before the barter discount.
     */
    public int percentage_ores;
    public int unlockLevel;

    public Materials(Quality quality, int gearCount, int materialCount, int percentage_ores, int unlockLevel) {
        this.quality = quality;
        this.gearCount = gearCount;
        this.materialCount = materialCount;
        this.percentage_ores = percentage_ores;
        this.unlockLevel = unlockLevel;
    }

    public BigInteger getOresPrice() {
        // The base is the XP needed for the player's current level, so prices grow with level.
        BigDecimal ores = new BigDecimal(Level.getXPforLevel(Player.LEVEL));
        // Each barter point removes a quarter percentage point; at 160 points the 40-point cap is
        // reached.
        double discount = Talent.TALENT_BARTER * 0.25;

        if (discount > 40.0) {
            discount = 40.0;
        }

        // If the discount reaches the percentage, 10 + discount is used instead, leaving a 10%
        // price. With percentage 20 and discount 25, it becomes 35. The field keeps its value.
        int percentage = percentage_ores;
        if (percentage - discount <= 0.0) {
            percentage = (int) (10.0 + discount);
        }

        // Example: percentage 50 and barter 40 give discount 10, so an XP of 1000 yields 1000 ×
        // 0.40 = 400. toBigInteger drops any fraction.
        return ores.multiply(BigDecimal.valueOf((percentage - discount) / 100.0)).toBigInteger();
    }

    /**
     * Same level test that craftable applies last.
     */
    public boolean isUnlocked()
    {
        return Player.LEVEL >= unlockLevel;
    }

    public LinearLayout getDescriptionLayout(Context c) {
        LinearLayout desc = new LinearLayout(c);
        desc.setPadding(4, 4, 4, 4);
        desc.setOrientation(LinearLayout.VERTICAL);

        TextView ores_number = new TextView(c);
        desc.addView(ores_number);
        // getOresPrice is computed again for the color check below; both calls read the same
        // player state.
        ores_number.setText(MathUtils.format(getOresPrice()) + Resourcer.getString(R.string.stone_1));
        ores_number.setTypeface(Fonts.getTypeface());
        ores_number.setTextSize(13);
        // Green when held ores are at least the price; an equal amount is enough.
        setColor(ores_number, Player.ORES.subtract(getOresPrice()).signum() >= 0);

        // Gear and material lines appear only for nonzero counts, so the common rows with
        // gearCount 0 show no gear line.
        if (gearCount != 0) {
            TextView required_gear = new TextView(c);
            required_gear.setTypeface(Fonts.getTypeface());
            required_gear.setText(gearCount + " " + quality.getFormattedName() + Resourcer.getString(R.string.materials_1));
            desc.addView(required_gear);
            setColor(required_gear, Inventory.getNumberOfGearPicksQuality(quality) >= gearCount);
            required_gear.setTextSize(13);
        }

        if (materialCount != 0) {
            TextView required_material = new TextView(c);
            required_material.setTypeface(Fonts.getTypeface());
            required_material.setTextSize(13);
            required_material.setText(materialCount + " " + quality.getFormattedName() + Resourcer.getString(R.string.materials_2));
            setColor(required_material, Inventory.getNumberOfMaterialsQuality(quality) >= materialCount);
            desc.addView(required_material);
        }

        // Reapplies the typeface to every text view and turns on all-caps.
        Fonts.overrideFonts(desc);


        return desc;
    }

    public boolean craftable() {
        // All four conditions must hold; the ore, gear and material checks use the same tests as
        // the description colors.
        return (Player.ORES.subtract(getOresPrice()).signum() >= 0) && Inventory.getNumberOfGearPicksQuality(quality) >= gearCount && Inventory.getNumberOfMaterialsQuality(quality) >= materialCount && Player.LEVEL >= unlockLevel;
    }

    /**
     * Any type other than WEAPON uses the gear rows. The shared row instances are returned.
     */
    public static Materials getMaterials(Quality quality, Crafting.ItemType itemType) {
        if (itemType == Crafting.ItemType.WEAPON) {
            if (quality == Quality.COMMON) {
                return weapon_common_material;
            } else if (quality == Quality.UNCOMMON) {
                return weapon_uncommon_material;
            } else if (quality == Quality.RARE) {
                return weapon_rare_material;
            } else if (quality == Quality.EPIC) {
                return weapon_epic_material;
            } else if (quality == Quality.LEGENDARY) {
                return weapon_legendary_material;
            }
        } else {
            if (quality == Quality.COMMON) {
                return gear_common_material;
            } else if (quality == Quality.UNCOMMON) {
                return gear_uncommon_material;
            } else if (quality == Quality.RARE) {
                return gear_rare_material;
            } else if (quality == Quality.EPIC) {
                return gear_epic_material;
            } else if (quality == Quality.LEGENDARY) {
                return gear_legendary_material;
            }
        }
        // Reached only when quality matches none of the five, including null.
        return weapon_common_material;
    }

    /**
     * Green for met requirements, red otherwise.
     */
    private static void setColor(TextView text_view, boolean positive) {
        if (positive) {
            text_view.setTextColor(Color.parseColor("#ff1eff00"));
        } else {
            text_view.setTextColor(Color.parseColor("#D24D57"));
        }
    }
}
