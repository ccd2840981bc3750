/*
 * Holds the crafting menu's selection: the item type, the quality, and how that quality's
 * specialization points are spread over ores, XP and luck. Each setter re-runs update so the point
 * total and required materials follow the current choice. craft checks unlock state, full point
 * use and materials in that order, then pays the cost and hands the point split to Crafting to
 * build the item.
 */
package com.beltalin.general;

import android.util.Log;

import com.beltalin.data.Resourcer;
import com.beltalin.utils.Materials;
import com.beltalin.utils.MenuLayout;
import com.beltalin.utils.Notification;
import com.beltalin.utils.Sounds;
import com.zalvonor.oreminer.R;

public class CraftingItem {
        public Crafting.ItemType itemType = Crafting.ItemType.WEAPON;
        public Quality quality = Quality.COMMON;
        public int specializationPoints;
        public int oresSpecialization;
        public int xpSpecialization;
        public int luckSpecialization;
        public Materials materials;


        public CraftingItem(){
            update();
        }

        public void setQuality(Quality q){ this.quality = q; update(); }

        public void setItemType(Crafting.ItemType t){
            this.itemType = t;
            update();
        }

        /**
         * Does not reset the ore, XP or luck allocations, so lowering quality after assigning
         * points can leave the points left negative.
         */
        public void update(){
            specializationPoints = quality.getSpecializationPointsCount();
            materials = Materials.getMaterials(quality, itemType);
            Log.e("Materials: ", quality.name()+" "+itemType);
        }

        /**
         * Can be negative; craft only proceeds when it is exactly zero.
         */
        public int getSpecializationPointsLeft(){
            return (specializationPoints - oresSpecialization - xpSpecialization - luckSpecialization);
        }

        /**
         * Accepts only steps of +1 or -1 and never lets the count drop below zero. A -1 step
         * always succeeds from a positive count, while +1 needs a point left. For example, with 3
         * total and 3 spent, +1 returns false and -1 returns true. Any other num returns false.
         */
        public boolean addOresSpecialization(int num){
            if(oresSpecialization + num >= 0) {
                if(getSpecializationPointsLeft() <= 0 && num == -1) {
                    oresSpecialization += num;
                    return true;
                } else if(getSpecializationPointsLeft() > 0 && num == 1) {
                    oresSpecialization+=num;
                    return true;
                } else if(getSpecializationPointsLeft() > 0 && num == -1) {
                    oresSpecialization += num;
                    return true;
                }
            }
            return false;
        }

        /**
         * Same rules as addOresSpecialization, applied to XP points.
         */
        public boolean addXPSpecialization(int num){

            if(xpSpecialization + num >= 0) {
                if(getSpecializationPointsLeft() <= 0 && num == -1) {
                    xpSpecialization += num;
                    return true;
                } else if(getSpecializationPointsLeft() > 0 && num == 1) {
                    xpSpecialization+=num;
                    return true;
                } else if(getSpecializationPointsLeft() > 0 && num == -1) {
                    xpSpecialization += num;
                    return true;
                }
            }
            return false;
        }

        /**
         * Same rules as addOresSpecialization, applied to luck points.
         */
        public boolean addLuckSpecialization(int num){
            if(luckSpecialization + num >= 0) {
                if(getSpecializationPointsLeft() <= 0 && num == -1) {
                    luckSpecialization += num;
                    return true;
                } else if(getSpecializationPointsLeft() > 0 && num == 1) {
                    luckSpecialization+=num;
                    return true;
                } else if(getSpecializationPointsLeft() > 0 && num == -1) {
                    luckSpecialization += num;
                    return true;
                }
            }
            return false;
        }

        /**
         * Refreshes materials first so the check uses the current quality and type.
         */
        public boolean isCraftable(){
            update();
            return materials.craftable();
        }

        /**
         * Nothing is spent unless the quality is unlocked, every point is assigned and the
         * materials suffice.
         */
        public void craft(){
            if(!materials.isUnlocked()){
                Notification.makeCustom(Resourcer.getString(R.string.this_quality_is_locked));
            }
            else if(getSpecializationPointsLeft() != 0){
                new Notification(Notification.NotificationType.USE_ALL_SPECIALIZATION_POINTS);
            }
            else {
                if (isCraftable()) {
                    // The ore cost and the quality's gear and material items are deducted before
                    // the item is built at the player's current level.
                    Player.ORES = Player.ORES.subtract(materials.getOresPrice());
                    Inventory.removeQualityItems(materials.quality, materials.gearCount);
                    Inventory.removeMaterialItems(materials.quality, materials.materialCount);

                    Item item;

                    if (itemType == Crafting.ItemType.WEAPON)
                        item = Crafting.createWeapon(Player.LEVEL, quality, specializationPoints, oresSpecialization, xpSpecialization, luckSpecialization);
                    else {
                        item = Crafting.createGear(Player.LEVEL, itemType, quality, specializationPoints, oresSpecialization, xpSpecialization, luckSpecialization);
                    }

                    Inventory.addItem(item);

                    OreCounter.update();

                    new Notification(item, Notification.NotificationType.ITEM_FOUND);
                    MenuLayout.hide();
                } else {
                    // A failed material check only plays a sound and leaves the menu open.
                    Sounds.playNegative();
                    return;
                }
            }
        }
    }
