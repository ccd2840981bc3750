/*
 * Generates randomized crafted weapons and gear whose stats scale with a level's XP requirement
 * and a quality multiplier. The short overloads fill in the player's current level, a random gear
 * slot or a random split of the quality's specialization points, then delegate to the full
 * createWeapon or createGear. Each stat reads the multiplier with a different point pool. Ore
 * points drive weapon damage and ores per second, XP points drive the XP stats, and luck points
 * drive crit, drop bonus and the gear damage bonus. The ItemType enum maps to equipment slots by
 * constant name.
 */
package com.beltalin.general;

import com.beltalin.data.Names;
import com.beltalin.utils.Interval;
import com.beltalin.utils.MathUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Random;

public class Crafting {
    /**
     * Shared generator for the point split; getRandom and the gear crit coin flip create their own
     * Random instances instead.
     */
    static Random random = new Random();

    public static Weapon createWeapon(Quality quality){
        return createWeapon(quality, Player.LEVEL);
    }

    /**
     * Splits the quality's points at random: ores gets 0 to total-1 (nextInt throws if total is
     * not positive), XP gets half the remainder rounded down, and luck gets the rest. For example,
     * total 5 with ores 2 leaves 3, so XP gets 1 and luck gets 2.
     */
    public static Weapon createWeapon(Quality quality, int level){
        int total = quality.getSpecializationPointsCount();
        int oresPoints = random.nextInt(total);
        int xpPoints = (total - oresPoints)/2;
        int luckPoints = total - oresPoints - xpPoints;
        return createWeapon(level, quality, quality.getSpecializationPointsCount(), oresPoints, xpPoints, luckPoints);
    }

    /**
     * Each stat starts from the level's XP requirement divided by a level-dependent constant, then
     * grows by a random factor of the quality multiplier and a flat bonus from the matching point
     * pool.
     */
    public static Weapon createWeapon(int level, Quality quality, int specialPoints, int oresPoints, int xpPoints, int luckPoints){
        DecimalFormat df = new DecimalFormat("0.00");

        String weapon_name;
        float drop_rate;

        weapon_name = Names.getRandomName(ItemType.WEAPON);
        drop_rate = 0;

        BigInteger level_xp = Level.getXPforLevel(level);
        BigInteger min_damage = MathUtils.multiply(level_xp, 1.0F / (3300.0F + level * 100));
        // Adding min times (m*r*2+1) scales it by 2 to 2+2m for a random r in [0,1), where m is
        // the multiplier with ore points.
        min_damage = min_damage.add(MathUtils.multiply(min_damage, quality.getQualityMultiplier(specialPoints, oresPoints) * Math.random()*2 + 1));
        // Max uses a smaller level term (60 rather than 100) in its divisor and larger random
        // offsets, so it normally ends above min.
        BigInteger max_damage = MathUtils.multiply(level_xp, 1.0F / (3300.0F + level * 60));
        max_damage = max_damage.add(MathUtils.multiply(max_damage, quality.getQualityMultiplier(specialPoints, oresPoints) * Math.random()*2 + 2));
        min_damage = min_damage.add(BigInteger.valueOf((long) (quality.getQualityMultiplier(specialPoints, oresPoints) * Math.random()*2+1))).add(BigInteger.valueOf(oresPoints));
        max_damage = max_damage.add(BigInteger.valueOf((long) (quality.getQualityMultiplier(specialPoints, oresPoints) * Math.random()*3+3))).add(BigInteger.valueOf(oresPoints));
        // Normalizes the range: max is raised to min if not above it, zeros become one, and an
        // equal pair gets max bumped by one, so non-negative inputs end with 1 <= min < max. For
        // example, two zeros become 1 and 1, then max becomes 2.
        if(min_damage.compareTo(max_damage)==0 || max_damage.compareTo(min_damage) == -1) { max_damage = min_damage; }
        if(max_damage.compareTo(BigInteger.ZERO)==0) { max_damage = BigInteger.ONE; }
        if(min_damage.compareTo(BigInteger.ZERO)==0) { min_damage = BigInteger.ONE; }
        if(min_damage.compareTo(max_damage) == 0){ max_damage = max_damage.add(BigInteger.ONE); }

        // DecimalFormat follows the default locale, which may write a comma as the decimal
        // separator; replacing it lets Float.parseFloat read the two-decimal value.
        float crit_multiplier = Float.parseFloat(df.format(Math.random()*quality.getQualityMultiplier(specialPoints, luckPoints)).replace(",", "."));
        // Values above 4 are pulled down by 2, so 4.5 becomes 2.5.
        if (crit_multiplier > 4)
            crit_multiplier = crit_multiplier - 2;
        // Non-common qualities roll from 1 up to 2m+1, using the luck multiplier; common rolls in
        // [0, 2).
        float crit_percent = (float) (quality != Quality.COMMON ? Math.random() * quality.getQualityMultiplier(specialPoints, luckPoints) * 2 + 1 : Math.random() * 2);
        // XP per hit is the level XP divided by 30000+100*level at two decimals (HALF_UP), times
        // 6m with XP points, truncated to an integer, plus a random 0 to 3m and the raw XP points.
        BigInteger xp_on_hit = (new BigDecimal(level_xp)).divide(BigDecimal.valueOf(30000 + level * 100), 2, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(6.00 * quality.getQualityMultiplier(specialPoints, xpPoints))).toBigInteger().add(BigInteger.valueOf((long) (Math.random() * 3 * quality.getQualityMultiplier(specialPoints, xpPoints)))).add(BigInteger.valueOf(xpPoints));
        // A zero result is raised to one so every weapon grants some XP per hit.
        if(xp_on_hit.equals(BigInteger.ZERO))
            xp_on_hit = BigInteger.ONE;

        // For non-common quality, crit XP is hit XP times (m truncated, plus 1); for example, m of
        // 1.7 gives a factor of 2. Common gets zero before the XP points are added.
        BigInteger xp_on_crit_hit = (quality != Quality.COMMON ? xp_on_hit.multiply(BigDecimal.valueOf(1.00*quality.getQualityMultiplier(specialPoints, xpPoints)).toBigInteger().add(BigInteger.ONE)) : BigInteger.ZERO).add(BigInteger.valueOf(xpPoints));

        // Ores per second follows the min-damage pattern with a 30000+30*level divisor, plus up to
        // m extra and the ore points.
        BigInteger ores_per_second = MathUtils.multiply(level_xp, 1.0F / (30000.0F + level * 30));
        ores_per_second = ores_per_second.add(MathUtils.multiply(ores_per_second, quality.getQualityMultiplier(specialPoints, oresPoints) * Math.random()*2 + 1)).add(BigInteger.valueOf((long) (Math.random()* quality.getQualityMultiplier(specialPoints, oresPoints))));
        ores_per_second = ores_per_second.add(BigInteger.valueOf(oresPoints));

        // The drop bonus is 2% of the luck multiplier, while the base drop_rate stays zero.
        float drop_rate_bonus = (float) (0.02F * quality.getQualityMultiplier(specialPoints, luckPoints));
        Interval lm = new Interval(1L, level);

        // Weapons take their id from Inventory.getNextIndex(), whereas gear uses the current time
        // in milliseconds.
        return new Weapon(Inventory.getNextIndex(), weapon_name, level, min_damage, max_damage, quality, crit_percent, crit_multiplier, xp_on_hit, xp_on_crit_hit, ores_per_second, drop_rate_bonus, drop_rate, true, lm);
    }

    public static Item createGear(Quality quality){
        return createGear(quality, Player.LEVEL);
    }

    /**
     * Uses the same random point split as the weapon overload.
     */
    public static Item createGear(int level, Quality quality, ItemType itemType){
        int total = quality.getSpecializationPointsCount();
        int oresPoints = random.nextInt(total);
        int xpPoints = (total - oresPoints)/2;
        int luckPoints = total - oresPoints - xpPoints;
        return createGear(level, itemType, quality, total, oresPoints, xpPoints, luckPoints);
    }

    /**
     * ItemType.getRandom picks only HEAD, FEET, TRINKET or HANDS, so this path never yields a
     * weapon or potion.
     */
    public static Item createGear(Quality quality, int level){
        return createGear(level, quality, ItemType.getRandom());
    }

    /**
     * Builds base stats shared by every gear slot; the slot block further down then trades some
     * stats for others.
     */
    public static Item createGear(int level, ItemType itemType, Quality quality, int specialPoints, int oresPoints, int xpPoints, int luckPoints){
        String item_name;
        float crit_percent;
        float crit_multiplier;
        float drop_rate;
        boolean craftable;
        Interval interval;

        BigInteger level_xp = Level.getXPforLevel(level);
        Equipment.EquipmentType equipment_type = Equipment.EquipmentType.convert(itemType);
        ItemType item_type;

        // The item type is rebuilt from the equipment type by name before the random name lookup.
        item_type = ItemType.convert(equipment_type);
        item_name = Names.getRandomName(item_type);
        crit_percent = (float) (Math.random() * quality.getQualityMultiplier(specialPoints, luckPoints));
        // Half the time gear gets a crit multiplier of up to 0.3m; otherwise it stays zero.
        if (new Random().nextBoolean())
            crit_multiplier = (float) (Math.random() * quality.getQualityMultiplier(specialPoints, luckPoints) * 0.3);
        else crit_multiplier = 0;
        if (crit_multiplier > 4)
            crit_multiplier = crit_multiplier - 2;
        drop_rate = 0;
        craftable = true;
        interval = null;


        // Uses the same XP formula as weapons but with a 75000+15*level divisor and no floor of
        // one.
        BigInteger xp_on_hit = (new BigDecimal(level_xp)).divide(BigDecimal.valueOf(75000 + level * 15), 2, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(6.00 * quality.getQualityMultiplier(specialPoints, xpPoints))).toBigInteger().add(BigInteger.valueOf((long) (Math.random() * 3 * quality.getQualityMultiplier(specialPoints, xpPoints))));
        xp_on_hit = xp_on_hit.add(BigInteger.valueOf(xpPoints));
        // Crit XP doubles hit XP, which already includes the XP points, and then adds the XP
        // points again.
        BigInteger xp_on_crit_hit = xp_on_hit.multiply(BigInteger.valueOf(2));
        xp_on_crit_hit = xp_on_crit_hit.add(BigInteger.valueOf(xpPoints));

        BigInteger ores_per_second = MathUtils.multiply(level_xp, 1.0F / (70000.0F + level * 50));
        ores_per_second = ores_per_second.add(MathUtils.multiply(ores_per_second, quality.getQualityMultiplier(specialPoints, oresPoints) * Math.random() * 2 + 1))
                .add(BigInteger.valueOf((long) (Math.random() * quality.getQualityMultiplier(specialPoints, oresPoints))));
        ores_per_second = ores_per_second.add(BigInteger.valueOf(oresPoints));

        BigInteger damage_bonus = MathUtils.multiply(level_xp, 1.0F / (7000.0F + level * 50));
        damage_bonus = damage_bonus.add(MathUtils.multiply(damage_bonus, quality.getQualityMultiplier(specialPoints, luckPoints) * Math.random() * 2 + 1));
        // Ore points add half (integer division, so 5 gives 2), while luck points add in full.
        damage_bonus = damage_bonus.add(BigInteger.valueOf(oresPoints / 2));
        damage_bonus = damage_bonus.add(BigInteger.valueOf(luckPoints));

        // Random drop bonus in [0, luck/2); the division is done on a double, so a luck of 3 can
        // give up to 1.5.
        float drop_rate_bonus = (float) (Math.random()*luckPoints/2);

        // Slot rules: trinkets drop hit XP but double crit XP and ores and fix crit chance at m.
        // Heads double hit XP and the damage bonus but lose crit XP and the crit multiplier. Feet
        // and hands lose crit XP.
        if(equipment_type == Equipment.EquipmentType.TRINKET) {
            xp_on_crit_hit = xp_on_crit_hit.multiply(BigInteger.valueOf(2));
            xp_on_hit = BigInteger.ZERO;
            ores_per_second = ores_per_second.multiply(BigInteger.valueOf(2));
            crit_percent = (float) quality.getQualityMultiplier(specialPoints, luckPoints);
        }
        else if (equipment_type == Equipment.EquipmentType.HEAD) {
            xp_on_hit = xp_on_hit.multiply(BigInteger.valueOf(2));
            xp_on_crit_hit = BigInteger.ZERO;
            damage_bonus = damage_bonus.multiply(BigInteger.valueOf(2));
            crit_multiplier = 0;
        }
        else if(equipment_type == Equipment.EquipmentType.FEET){
            xp_on_crit_hit = BigInteger.ZERO;
        }
        else if(equipment_type == Equipment.EquipmentType.HANDS){
            xp_on_crit_hit = BigInteger.ZERO;
        }

        // Gear has no interval (null) and takes the current time in milliseconds as its id.
        Equipment eq = new Equipment(System.currentTimeMillis(), item_name, level, equipment_type, quality, drop_rate, craftable, interval, null);

        // Arguments pass crit XP before hit XP, unlike the weapon constructor call, so keep them
        // in step with set's parameters when editing.
        eq.set(crit_percent, crit_multiplier, xp_on_crit_hit, xp_on_hit, ores_per_second, drop_rate_bonus, damage_bonus);

        return eq;
    }

    public enum ItemType{
        WEAPON, HEAD, FEET, HANDS, TRINKET, POTION;

        /**
         * Matches by constant name and returns null for an equipment type with no same-named item
         * type.
         */
        public static ItemType convert(Equipment.EquipmentType type){
            for (ItemType iType : ItemType.values()) {
                if (type.name().equals(iType.name()))
                    return iType;
            }
            return null;
        }

        public static ItemType getRandom(){
            // WEAPON and POTION are left out, so only equipment slots come back.
            ItemType[] types = {HEAD, FEET, TRINKET, HANDS};
            Random rand = new Random();
            return types[rand.nextInt(types.length)];
        }
    }
}
