/*
 * Equipment is an item that fills one of four player slots and carries seven stat bonuses.
 * Equipping it stores it in the matching static slot on Player, after unequipping whatever was
 * there, and adds its bonuses to Player's static totals. Unequipping subtracts the same values and
 * clears the slot, so the stats must not change while the item is worn; recalculate keeps to this
 * by unequipping, copying fresh values from a newly crafted item, and re-equipping. The display
 * methods build Android views and colour a stat green where validate finds it better than the stat
 * of the item worn in the same slot. getEquipmentData and createFromData convert to and from a
 * colon-separated string with fixed field positions.
 */
package com.beltalin.general;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltalin.data.Resourcer;
import com.beltalin.utils.CraftingMaterials;
import com.beltalin.utils.Fonts;
import com.beltalin.utils.Interval;
import com.beltalin.utils.MathUtils;
import com.zalvonor.oreminer.R;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Equipment extends Item
{

    // <editor-fold defaultstate="collapsed" desc="Variables">
    public EquipmentType equipmentType;

    /**
     * The BigInteger stats stay null until set is called, so set must run before equip, unequip,
     * getAttributes or getEquipmentData, each of which dereferences them.
     */
    public BigInteger ores_per_second;
    public BigInteger xp_on_hit;
    public BigInteger xp_on_crit_hit;
    public float crit_percent;
    public float crit_multiplier;
    public float drop_rate_bonus;
    public BigInteger damage_bonus;

    /**
     * Selects which stat validate compares. damage_bonus has no constant, so it is never compared
     * or coloured.
     */
    enum Attribute
    {
        OPS, XPONHIT, CRITPERCENT, CRITMULTIPLIER, XPONCRITHIT, DROPRATEBONUS
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="EquipmentConstructor">
    public Equipment(long id, String name, int level, EquipmentType equipment_type, Quality quality, float drop_rate, boolean craftable, Interval level_interval, CraftingMaterials materials)
    {
        // The constructor fills only the Item fields and the slot type; the stats keep their
        // defaults (null BigIntegers, 0.0f floats) until set is called.
        super("Equipment", id, name, level, false, quality, true, false, drop_rate, craftable, level_interval, materials);

        this.equipmentType = equipment_type;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Set">
    public void set(float crit_percent, float crit_multiplier, BigInteger xp_on_crit_hit, BigInteger xp_on_hit, BigInteger ores_per_second, float drop_rate_bonus, BigInteger damage_bonus)
    {
        // The parameter order differs from the field order, with xp_on_crit_hit before xp_on_hit.
        // createFromData depends on this order when it passes udata[9] before udata[8].
        this.crit_multiplier = crit_multiplier;
        this.crit_percent = crit_percent;
        this.xp_on_crit_hit = xp_on_crit_hit;
        this.xp_on_hit = xp_on_hit;
        this.ores_per_second = ores_per_second;
        this.drop_rate_bonus = drop_rate_bonus;
        this.damage_bonus = damage_bonus;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Equip">
    public void equip()
    {
        // The previous item in the slot is unequipped first so its bonuses leave the totals before
        // this item's are added. Calling equip on an item already in its slot unequips it and adds
        // it back, so the totals end where they started.
        if (equipmentType == EquipmentType.FEET)
        {
            if (Player.FEET != null)
            {
                Player.FEET.unequip();
            }
            Player.FEET = this;
        }
        if (equipmentType == EquipmentType.HANDS)
        {
            if (Player.HANDS != null)
            {
                Player.HANDS.unequip();
            }
            Player.HANDS = this;
        }
        if (equipmentType == EquipmentType.HEAD)
        {
            if (Player.HEAD != null)
            {
                Player.HEAD.unequip();
            }
            Player.HEAD = this;
        }
        if (equipmentType == EquipmentType.TRINKET)
        {
            if (Player.TRINKET != null)
            {
                Player.TRINKET.unequip();
            }
            Player.TRINKET = this;
        }

        // Bonuses are added once the slot is set. For example, CRITICAL_CHANCE 5.0 plus
        // crit_percent 2.5 gives 7.5, and unequip takes it back to 5.0.
        Player.CRITICAL_CHANCE += crit_percent;
        Player.CRITICAL_MULTIPLIER += crit_multiplier;
        Player.XP_PER_HIT = Player.XP_PER_HIT.add(xp_on_hit);
        Player.XP_PER_CRIT_HIT = Player.XP_PER_CRIT_HIT.add(xp_on_crit_hit);
        Player.ORES_PER_SECOND = Player.ORES_PER_SECOND.add(ores_per_second);
        Player.DROP_RATE_BONUS += drop_rate_bonus;
        Player.DAMAGE_BONUS = Player.DAMAGE_BONUS.add(damage_bonus);
        Player.onEquipmentChanged();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Recalculate">
    /**
     * Unequips the given item, if equipped, removes its current values and
     * recalculates them.
     */
    public void recalculate()
    {
        // The check runs before unequip because unequip clears the slot. Checking afterwards would
        // always report unequipped, and the item would never be re-equipped.
        boolean isEquipped = isEquipped(this);
        // Unequip
        if (isEquipped)
        {
            // The old values must be subtracted while they are still in the fields. If ops changed
            // from 10 to 15 first, a later unequip would subtract 15 where 10 was added, and the
            // totals would drift by 5.
            unequip();
        }

        // Temporary item - gets all values newly calculated
        Equipment temp = (Equipment) Crafting.createGear(level, quality, Crafting.ItemType.convert(equipmentType));
        damage_bonus = temp.damage_bonus;
        crit_multiplier = temp.crit_multiplier;
        crit_percent = temp.crit_percent;
        drop_rate_bonus = temp.drop_rate_bonus;
        xp_on_crit_hit = temp.xp_on_crit_hit;
        xp_on_hit = temp.xp_on_hit;
        ores_per_second = temp.ores_per_second;

        // Reequip if necessary
        if (isEquipped)
        {
            // Re-equipping adds the new values, so the totals now reflect the recalculated stats.
            equip();
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="UnEquip">
    public void unequip()
    {
        // Subtracts exactly what equip added, on the assumption that the fields are unchanged
        // since then, which recalculate ensures.
        Player.CRITICAL_CHANCE -= crit_percent;
        Player.CRITICAL_MULTIPLIER -= crit_multiplier;
        Player.XP_PER_HIT = Player.XP_PER_HIT.subtract(xp_on_hit);
        Player.XP_PER_CRIT_HIT = Player.XP_PER_CRIT_HIT.subtract(xp_on_crit_hit);
        Player.ORES_PER_SECOND = Player.ORES_PER_SECOND.subtract(ores_per_second);
        Player.DROP_RATE_BONUS -= drop_rate_bonus;
        Player.DAMAGE_BONUS = Player.DAMAGE_BONUS.subtract(damage_bonus);
        if (equipmentType == EquipmentType.FEET)
        {
            Player.FEET = null;
        }
        if (equipmentType == EquipmentType.HANDS)
        {
            Player.HANDS = null;
        }
        if (equipmentType == EquipmentType.HEAD)
        {
            Player.HEAD = null;
        }
        if (equipmentType == EquipmentType.TRINKET)
        {
            Player.TRINKET = null;
        }
        Player.onEquipmentChanged();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="GetDescriptionLayout">
    public LinearLayout getDescriptionLayout(Context c)
    {
        // Builds a vertical stack: the name in its quality colour, an optional equipped line, a
        // level and slot line, and then one horizontal row of stat cells.
        LinearLayout description_layout = new LinearLayout(c);
        description_layout.setOrientation(LinearLayout.VERTICAL);

        TextView name = new TextView(c);
        name.setTypeface(Fonts.getTypeface());
        name.setText(this.name);
        name.setTextColor(this.quality.getColor());
        name.setTextSize(13.0f);
        description_layout.addView(name);

        // The extra line appears only while this item is worn.
        if (isEquipped(this))
        {
            TextView level = new TextView(c);
            level.setTypeface(Fonts.getTypeface());
            level.setText(Resourcer.getString(R.string.equipment_1));
            level.setTextSize(13.0f);
            level.setTextColor(Color.parseColor("#ffffff"));
            description_layout.addView(level);
        }

        TextView level = new TextView(c);
        level.setTypeface(Fonts.getTypeface());
        // getName title-cases the slot, so a level 12 HANDS item shows equipment_2 + "12 Hands" +
        // equipment_3.
        level.setText(Resourcer.getString(R.string.equipment_2) + this.level + " " + equipmentType.getName() + Resourcer.getString(R.string.equipment_3));
        level.setTextSize(13.0f);
        level.setTextColor(Color.parseColor("#ffffff"));
        description_layout.addView(level);

        LinearLayout attribute_layout = new LinearLayout(c);
        attribute_layout.setOrientation(LinearLayout.HORIZONTAL);

        for (LinearLayout attribute : getAttributes())
        {
            // A width of 0 with weight 1.0 splits the row evenly, so three cells each take a third
            // of the width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            attribute.setLayoutParams(params);
            attribute_layout.addView(attribute);
        }

        description_layout.addView(attribute_layout);

        // Fonts are applied to the whole tree at the end so the stat cells added above are
        // included.
        Fonts.overrideFonts(description_layout);

        return description_layout;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Validate">
    public boolean validate(Attribute a)
    {
        /* Check if the HEAD is valid */
        if (equipmentType == EquipmentType.HEAD && Player.HEAD != null)
        {
            // Ores per second
            if (a == Attribute.OPS)
            {
                // BigInteger.compareTo returns -1, 0 or 1, so ">= 1" means strictly greater. For
                // example, 12 vs 10 gives true and 10 vs 10 gives false.
                return this.ores_per_second.compareTo(Player.HEAD.ores_per_second) >= 1;
            }
            // Xp on hit
            else if (a == Attribute.XPONHIT)
            {
                return this.xp_on_hit.compareTo(Player.HEAD.xp_on_hit) >= 1;
            }
            // Critical percental chance
            else if (a == Attribute.CRITPERCENT)
            {
                return this.crit_percent > Player.HEAD.crit_percent;
            }
            // Critical multiplier
            else if (a == Attribute.CRITMULTIPLIER)
            {
                return this.crit_multiplier > Player.HEAD.crit_multiplier;
            }
            // XP on Critical hit
            else if (a == Attribute.XPONCRITHIT)
            {
                return this.xp_on_crit_hit.compareTo(Player.HEAD.xp_on_crit_hit) >= 1;
            }
            // Drop rate bonus
            else if (a == Attribute.DROPRATEBONUS)
            {
                // Drop rate uses >=, unlike the other stats, so a tie also counts as better. For
                // example, 1.5 vs 1.5 gives true.
                return this.drop_rate_bonus >= Player.HEAD.drop_rate_bonus;
            }
        }
        /* Chceck if the FEET are valid */
        if (equipmentType == EquipmentType.FEET && Player.FEET != null)
        {
            // Ores per second
            if (a == Attribute.OPS)
            {
                // The same comparisons are repeated for each slot, always against the item worn in
                // this item's own slot type.
                return this.ores_per_second.compareTo(Player.FEET.ores_per_second) >= 1;
            }
            // Xp on hit
            else if (a == Attribute.XPONHIT)
            {
                return this.xp_on_hit.compareTo(Player.FEET.xp_on_hit) >= 1;
            }
            // Critical percental chance
            else if (a == Attribute.CRITPERCENT)
            {
                return this.crit_percent > Player.FEET.crit_percent;
            }
            // Critical multiplier
            else if (a == Attribute.CRITMULTIPLIER)
            {
                return this.crit_multiplier > Player.FEET.crit_multiplier;
            }
            // XP on Critical hit
            else if (a == Attribute.XPONCRITHIT)
            {
                return this.xp_on_crit_hit.compareTo(Player.FEET.xp_on_crit_hit) >= 1;
            }
            // Drop rate bonus
            else if (a == Attribute.DROPRATEBONUS)
            {
                return this.drop_rate_bonus >= Player.FEET.drop_rate_bonus;
            }
        }
        /* Chceck if the HANDS are valid */
        if (equipmentType == EquipmentType.HANDS && Player.HANDS != null)
        {
            // Ores per second
            if (a == Attribute.OPS)
            {
                return this.ores_per_second.compareTo(Player.HANDS.ores_per_second) >= 1;
            }
            // Xp on hit
            else if (a == Attribute.XPONHIT)
            {
                return this.xp_on_hit.compareTo(Player.HANDS.xp_on_hit) >= 1;
            }
            // Critical percental chance
            else if (a == Attribute.CRITPERCENT)
            {
                return this.crit_percent > Player.HANDS.crit_percent;
            }
            // Critical multiplier
            else if (a == Attribute.CRITMULTIPLIER)
            {
                return this.crit_multiplier > Player.HANDS.crit_multiplier;
            }
            // XP on Critical hit
            else if (a == Attribute.XPONCRITHIT)
            {
                return this.xp_on_crit_hit.compareTo(Player.HANDS.xp_on_crit_hit) >= 1;
            }
            // Drop rate bonus
            else if (a == Attribute.DROPRATEBONUS)
            {
                return this.drop_rate_bonus >= Player.HANDS.drop_rate_bonus;
            }

        }
        /* Check if the TRINKET is valid */
        if (equipmentType == EquipmentType.TRINKET && Player.TRINKET != null)
        {
            // Ores per second
            if (a == Attribute.OPS)
            {
                return this.ores_per_second.compareTo(Player.TRINKET.ores_per_second) >= 1;
            }
            // Xp on hit
            else if (a == Attribute.XPONHIT)
            {
                return this.xp_on_hit.compareTo(Player.TRINKET.xp_on_hit) >= 1;
            }
            // Critical percental chance
            else if (a == Attribute.CRITPERCENT)
            {
                return this.crit_percent > Player.TRINKET.crit_percent;
            }
            // Critical multiplier
            else if (a == Attribute.CRITMULTIPLIER)
            {
                return this.crit_multiplier > Player.TRINKET.crit_multiplier;
            }
            // XP on Critical hit
            else if (a == Attribute.XPONCRITHIT)
            {
                return this.xp_on_crit_hit.compareTo(Player.TRINKET.xp_on_crit_hit) >= 1;
            }
            // Drop rate bonus
            else if (a == Attribute.DROPRATEBONUS)
            {
                return this.drop_rate_bonus >= Player.TRINKET.drop_rate_bonus;
            }

        }

        // Reached when the slot is empty or the attribute matched no branch, so nothing is
        // coloured green when there is nothing to compare against.
        return false;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="GetAttributes">
    /**
     * Returns a list containing the attributes of this object.
     */
    public List<LinearLayout> getAttributes()
    {
        List<String> attributes = new ArrayList<String>();
        List<LinearLayout> texts = new ArrayList<LinearLayout>();

        // Formats percentages with two decimals, so 2.5 prints as "2.50".
        DecimalFormat df = new DecimalFormat("0.00");

        // Damage bonus and ores per second
        LinearLayout ores_layout = Resourcer.getDescriptionLayout(R.drawable.stonetype_cobblestone_verysmall, (damage_bonus.compareTo(BigInteger.ZERO) <= 0 ? "" : "+" + this.damage_bonus.toString()));
        // The first cell holds the damage bonus (empty text when damage_bonus is 0 or below), with
        // ores per second appended on a new line. It is always added, so the list is never empty.
        TextView ores_layout_text = (TextView) ores_layout.findViewById(R.id.layout_circle_material_count);
        // The ores line is added only for a positive value; zero or negative shows nothing.
        if (ores_per_second.signum() > 0)
        {
            String text = "+" + MathUtils.format(ores_per_second) + "/" + Resourcer.getString(R.string.second);
            ores_layout_text.setText(ores_layout_text.getText() + "\n" + text);
            // setTextColor colours the whole view, so a better ores value also turns the damage
            // text green. Damage itself is never validated.
            if (validate(Attribute.OPS))
            {
                ores_layout_text.setTextColor(Color.parseColor("#ff1eff00"));
            }
        }
        texts.add(ores_layout);

        // XP on the Hit
        if (this.xp_on_hit.signum() > 0)
        {
            // The XP cell exists only for a positive xp_on_hit. Crit-hit XP is nested inside it,
            // so crit-hit XP is hidden whenever xp_on_hit is 0, even if it is positive.
            LinearLayout layout = Resourcer.getDescriptionLayout(R.drawable.icon_xp, "+" + MathUtils.format(this.xp_on_hit) + "XP");
            TextView text_layout = (TextView) layout.findViewById(R.id.layout_circle_material_count);

            // Either check can turn the shared view green, so one better XP stat colours both
            // lines.
            if (this.validate(Attribute.XPONHIT))
            {
                text_layout.setTextColor(Color.parseColor("#ff1eff00"));
            }

            if (this.xp_on_crit_hit.signum() > 0)
            {
                text_layout.setText(text_layout.getText() + "\n" + "+" + MathUtils.format(this.xp_on_crit_hit));
                if (this.validate(Attribute.XPONCRITHIT))
                {
                    text_layout.setTextColor(Color.parseColor("#ff1eff00"));
                }
            }

            texts.add(layout);
        }
        // Critical hit percent
        if (crit_percent > 0.0f)
        {
            // The crit multiplier is nested the same way and shows only when crit_percent is
            // positive.
            LinearLayout layout = Resourcer.getDescriptionLayout(R.drawable.icon_critical, "+" + df.format(this.crit_percent) + "%");
            TextView text_layout = (TextView) layout.findViewById(R.id.layout_circle_material_count);

            if (this.validate(Attribute.CRITPERCENT))
            {
                text_layout.setTextColor(Color.parseColor("#ff1eff00"));
            }

            if (this.crit_multiplier > 0.0f)
            {
                // The multiplier prints as a raw float without df, so 0.5 shows as "+0.5x".
                text_layout.setText(text_layout.getText() + "\n" + "+" + this.crit_multiplier + "x");
                if (this.validate(Attribute.CRITMULTIPLIER))
                {
                    text_layout.setTextColor(Color.parseColor("#ff1eff00"));
                }
            }

            texts.add(layout);
        }
        // Drop rate bonus
        if (this.drop_rate_bonus > 0.0f)
        {
            // The drop-rate cell appears only for a positive bonus, formatted like "+1.50%".
            LinearLayout layout = Resourcer.getDescriptionLayout(R.drawable.icon_bonus, "+" + df.format(this.drop_rate_bonus) + "%");
            TextView text_layout = (TextView) layout.findViewById(R.id.layout_circle_material_count);

            if (this.validate(Attribute.DROPRATEBONUS))
            {
                text_layout.setTextColor(Color.parseColor("#ff1eff00"));
            }

            texts.add(layout);
        }

        return texts;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="SetColor">
    private static void setColor(TextView text_view)
    {
        if (text_view.getText().toString().contains("+"))
        {
            text_view.setTextColor(Color.parseColor("#ff1eff00"));
        }
        else
        {
            text_view.setTextColor(Color.parseColor("#D24D57"));
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="GetEquipmentData">
    public String getEquipmentData()
    {
        // The result has 14 fields with the literal "Equipment" at index 0. createFromData splits
        // on ':' and reads by position, so no field, including the name, may contain a colon.
        return "Equipment:"
                + this.equipmentType.name() + ":"
                + this.id + ":"
                + this.name + ":"
                + this.level + ":"
                + this.quality.name() + ":"
                + this.crit_percent + ":"
                + this.crit_multiplier + ":"
                + this.xp_on_hit.toString() + ":"
                + this.xp_on_crit_hit.toString() + ":"
                + this.ores_per_second.toString() + ":"
                + this.drop_rate_bonus + ":"
                + this.drop_rate + ":"
                + this.damage_bonus.toString();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="CreateFromData">
    public static Equipment createFromData(String data)
    {
        // Field positions: 1 type, 2 id, 3 name, 4 level, 5 quality, 6 crit percent, 7 crit
        // multiplier, 8 xp on hit, 9 xp on crit hit, 10 ops, 11 drop rate bonus, 12 drop rate, 13
        // damage bonus.
        String[] udata = data.split(":");

        // A loaded item is marked not craftable, with null interval and materials. A malformed
        // number throws NumberFormatException, and an unknown slot name yields a null type.
        Equipment temp = new Equipment(Long.parseLong(udata[2]), udata[3], Integer.parseInt(udata[4]), EquipmentType.parse(udata[1]), Quality.parse(udata[5]), Float.parseFloat(udata[12]), false, null, null);
        temp.set(Float.parseFloat(udata[6]), Float.parseFloat(udata[7]), new BigInteger(udata[9]), new BigInteger(udata[8]), new BigInteger(udata[10]), Float.parseFloat(udata[11]), new BigInteger(udata[13]));

        return temp;
    }
    // </editor-fold>

    public enum EquipmentType
    {
        HEAD, HANDS, FEET, TRINKET;

        public String getName()
        {
            // Upper-cases the first letter and lower-cases the rest, so TRINKET becomes "Trinket".
            return Character.toUpperCase(name().charAt(0)) + name().toLowerCase().substring(1);
        }

        // <editor-fold defaultstate="collapsed" desc="Convert">
        public static EquipmentType convert(Crafting.ItemType type)
        {
            // Try to find an equipment enum value for the name of the itemtype
            for (EquipmentType ts : EquipmentType.values())
            {
                // Matches on the exact constant name. Returns null when the item type has no slot
                // constant of the same name.
                if (type.name().equals(ts.name()))
                {
                    return ts;
                }
            }

            return null;
        }
        // </editor-fold>
        
        // <editor-fold defaultstate="collapsed" desc="Parse">
        public static EquipmentType parse(String value)
        {
            for (EquipmentType ts : EquipmentType.values())
            {
                // The match ignores case, so "feet" gives FEET. This lets the name() written by
                // getEquipmentData parse back.
                if (ts.name().equalsIgnoreCase(value))
                {
                    return ts;
                }
            }
            return null;
        }
        // </editor-fold>
    }

}
