/*
 * Builds the shop catalogue: load() fills the shared static list PACKAGES with anonymous Package
 * subclasses, each pairing a name, a description and an integer with an onBuy() override that
 * grants its reward. Descriptions are read from string resources when load() runs, but no reward
 * is built until onBuy() is called, which then works through Crafting, Inventory, Player, Level,
 * Talent and the other Data tables. load() must run before PACKAGES is read, since the field is
 * null until then, and the enchant, material and collectable lists that onBuy() draws from must be
 * filled before any purchase.
 */
package com.beltalin.data;

import com.beltalin.general.Achievement;
import com.beltalin.general.Crafting;
import com.beltalin.general.Inventory;
import com.beltalin.general.Item;
import com.beltalin.general.Level;
import com.beltalin.general.OreCounter;
import com.beltalin.general.Package;
import com.beltalin.general.Player;
import com.beltalin.general.Quality;
import com.beltalin.general.Storage;
import com.beltalin.general.Talent;
import com.beltalin.general.Weapon;
import com.beltalin.utils.Sounds;
import com.zalvonor.oreminer.R;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Random;

public class DataPackets {

    /**
     * Null until load() runs; entries keep the order they are added in load(), so an entry's index
     * matches its position there.
     */
    public static ArrayList<Package> PACKAGES;

    public static void load(){

        // A new list is made on every call, so calling load() again rebuilds the catalogue instead
        // of appending duplicate entries.
        PACKAGES = new ArrayList<>();

        PACKAGES.add(new Package("Heirloom Pickaxe", Resourcer.getString(R.string.datapackets_0), 350) {
            @Override
            public void onBuy() {
                // Crafting level rises with prestige: at PRESTIGE 0 it is 50, and at PRESTIGE 3 it
                // is 50 + 150 = 200.
                int level = 50 + 50 * Player.PRESTIGE;
                Weapon pickaxe = Crafting.createWeapon(Quality.HEIRLOOM, level);
                // The crafted weapon's level field is then overwritten with 1, separately from the
                // level value passed to createWeapon.
                pickaxe.level = 1;
                Inventory.addItem(pickaxe);
                // The save runs after addItem, so the pickaxe is already in the inventory by then;
                // the achievement unlock comes last.
                Storage.saveDataToCloud();
                Achievement.ARTIFACT_USE.unlock();
            }
        });

        PACKAGES.add(new Package("Lottery ticket", Resourcer.getString(R.string.datapackets_1), 1) {
            @Override
            public void onBuy() {
                // Grants the first entry of DataEnchants.ENCHANTS, so that list must be non-empty
                // at purchase time or get(0) throws IndexOutOfBoundsException.
                Inventory.addItem(DataEnchants.ENCHANTS.get(0));
            }
        });

        PACKAGES.add(new Package("Lottery ticket package", Resourcer.getString(R.string.datapackets_22), 4) {
            @Override
            public void onBuy() {
                // The same get(0) reference is passed five times in a single addItems call.
                Inventory.addItems(DataEnchants.ENCHANTS.get(0), DataEnchants.ENCHANTS.get(0), DataEnchants.ENCHANTS.get(0), DataEnchants.ENCHANTS.get(0), DataEnchants.ENCHANTS.get(0));
            }
        });

        PACKAGES.add(new Package("Small Gear Package", Resourcer.getString(R.string.datapackets_2), 2) {
            @Override
            public void onBuy() {
                // Quality.getRandom() rolls the quality once per purchase, so the buyer gets a
                // single gear piece of that rolled quality.
                Inventory.addItems(
                        Crafting.createGear(Quality.getRandom())
                );
            }
        });

        PACKAGES.add(new Package("Small Pick Package", Resourcer.getString(R.string.datapackets_3), 3) {
            @Override
            public void onBuy() {
                Inventory.addItems(
                        Crafting.createWeapon(Quality.getRandom())
                );
            }
        });

        PACKAGES.add(new Package("Small Ore Package", Resourcer.getString(R.string.datapackets_19), 1) {
            @Override
            public void onBuy() {
                // BigInteger.add returns a new value, so ORES must be reassigned. The reward
                // scales with the current level_xp: for example, a level_xp of 1200 times 8 adds
                // 9600 ores.
                Player.ORES = Player.ORES.add(Level.level_xp.multiply(BigInteger.valueOf(8)));
                // Refreshes the shown ore count only after ORES has been changed.
                OreCounter.update();
                Sounds.playPick();
            }
        });

        PACKAGES.add(new Package("Big Ore Package", Resourcer.getString(R.string.datapackets_20), 2) {
            @Override
            public void onBuy() {
                // Same scheme with a factor of 15, so a level_xp of 1200 adds 18000 ores. Here the
                // sound plays before the counter refresh.
                Player.ORES = Player.ORES.add(Level.level_xp.multiply(BigInteger.valueOf(15)));
                Sounds.playPick();
                OreCounter.update();
            }
        });

        PACKAGES.add(new Package("Bigger Ore Package", Resourcer.getString(R.string.datapackets_21), 3) {
            @Override
            public void onBuy() {
                // A factor of 25 means a level_xp of 1200 adds 30000 ores.
                Player.ORES = Player.ORES.add(Level.level_xp.multiply(BigInteger.valueOf(25)));
                Sounds.playPick();
                OreCounter.update();
            }
        });

        PACKAGES.add(new Package("Minerals Package", Resourcer.getString(R.string.datapackets_6), 3) {
            @Override
            public void onBuy() {
                // nextInt(5) yields 0 to 4, so the buyer gets 1 to 5 materials.
                int amount = new Random().nextInt(5) + 1;
                Item[] items = new Item[amount];
                // Each slot draws its own index uniformly over MATERIALS, with repeats allowed. If
                // MATERIALS is empty, nextInt(0) throws IllegalArgumentException.
                for(int i = 0; i < amount; i++)
                    items[i] = DataMaterials.MATERIALS.get(new Random().nextInt(DataMaterials.MATERIALS.size()));
                Inventory.addItems(items);
            }
        });

        PACKAGES.add(new Package("Big Minerals Package", Resourcer.getString(R.string.datapackets_7), 5) {
            @Override
            public void onBuy() {
                // The range is shifted up: nextInt(5) + 6 gives 6 to 10 materials, picked the same
                // way as in the smaller package.
                int amount = new Random().nextInt(5) + 6;
                Item[] items = new Item[amount];
                for(int i = 0; i < amount; i++)
                    items[i] = DataMaterials.MATERIALS.get(new Random().nextInt(DataMaterials.MATERIALS.size()));
                Inventory.addItems(items);
            }
        });

        PACKAGES.add(new Package("Uncommon Gear Package", Resourcer.getString(R.string.datapackets_8), 4) {
            @Override
            public void onBuy() {
                // A fixed bundle of one weapon and two gear pieces, all UNCOMMON; the rare and
                // epic bundles below use the same shape.
                Item[] items = {
                        Crafting.createWeapon(Quality.UNCOMMON),
                        Crafting.createGear(Quality.UNCOMMON),
                        Crafting.createGear(Quality.UNCOMMON)
                };
                Inventory.addItems(items);
            }
        });

        PACKAGES.add(new Package("Rare Gear Package", Resourcer.getString(R.string.datapackets_9), 7) {
            @Override
            public void onBuy() {
                Item[] items = {
                        Crafting.createWeapon(Quality.RARE),
                        Crafting.createGear(Quality.RARE),
                        Crafting.createGear(Quality.RARE)
                };
                Inventory.addItems(items);
            }
        });

        PACKAGES.add(new Package("Epic Gear Package", Resourcer.getString(R.string.datapackets_10), 11) {
            @Override
            public void onBuy() {
                Item[] items = {
                        Crafting.createWeapon(Quality.EPIC),
                        Crafting.createGear(Quality.EPIC),
                        Crafting.createGear(Quality.EPIC)
                };
                Inventory.addItems(items);
            }
        });

        PACKAGES.add(new Package("Ultra Epic Gear Package", Resourcer.getString(R.string.datapackets_11), 13) {
            @Override
            public void onBuy() {
                // Same as the epic bundle, but with four gear pieces instead of two.
                Item[] items = {
                        Crafting.createWeapon(Quality.EPIC),
                        Crafting.createGear(Quality.EPIC),
                        Crafting.createGear(Quality.EPIC),
                        Crafting.createGear(Quality.EPIC),
                        Crafting.createGear(Quality.EPIC)
                };
                Inventory.addItems(items);
            }
        });

        PACKAGES.add(new Package("Legendary Pick", Resourcer.getString(R.string.datapackets_12), 15) {
            @Override
            public void onBuy() {
                Item[] items = {
                        Crafting.createWeapon(Quality.LEGENDARY)
                };
                Inventory.addItems(items);
            }
        });

        PACKAGES.add(new Package("Legendary Gear Item", Resourcer.getString(R.string.datapackets_13), 14) {
            @Override
            public void onBuy() {
                Item[] items = {
                        Crafting.createGear(Quality.LEGENDARY)
                };
                Inventory.addItems(items);
            }
        });

        PACKAGES.add(new Package("Prophet Pickaxe", Resourcer.getString(R.string.datapackets_17), 23) {
            @Override
            public void onBuy() {
                Item[] items = {
                        Crafting.createWeapon(Quality.PROPHET)
                };
                Inventory.addItems(items);
            }
        });

        PACKAGES.add(new Package("Prophet Gear Item", Resourcer.getString(R.string.datapackets_18), 20) {
            @Override
            public void onBuy() {
                Item[] items = {
                        Crafting.createGear(Quality.PROPHET)
                };
                Inventory.addItems(items);
            }
        });

        PACKAGES.add(new Package("Prophet Gear Package", Resourcer.getString(R.string.datapackets_23), 50) {
            @Override
            public void onBuy() {
                Item[] items = {
                        Crafting.createGear(Quality.PROPHET),
                        Crafting.createGear(Quality.PROPHET),
                        Crafting.createWeapon(Quality.PROPHET)
                };
                Inventory.addItems(items);
            }
        });

        PACKAGES.add(new Package("Mega Prophet Gear Package", Resourcer.getString(R.string.datapackets_24), 90) {
            @Override
            public void onBuy() {
                // Five PROPHET gear pieces and then one PROPHET weapon, each crafted separately
                // when the array is built.
                Item[] items = {
                        Crafting.createGear(Quality.PROPHET),
                        Crafting.createGear(Quality.PROPHET),
                        Crafting.createGear(Quality.PROPHET),
                        Crafting.createGear(Quality.PROPHET),
                        Crafting.createGear(Quality.PROPHET),
                        Crafting.createWeapon(Quality.PROPHET)
                };
                Inventory.addItems(items);
            }
        });

        PACKAGES.add(new Package("Prophet Gear Package", Resourcer.getString(R.string.datapackets_23), 50) {
            @Override
            public void onBuy() {
                Item[] items = {
                        Crafting.createGear(Quality.PROPHET),
                        Crafting.createGear(Quality.PROPHET),
                        Crafting.createWeapon(Quality.PROPHET)
                };
                Inventory.addItems(items);
            }
        });

        PACKAGES.add(new Package("Level Package", Resourcer.getString(R.string.datapackets_14), 5) {
            @Override
            public void onBuy() {
                // Each purchase grants exactly one Level.gain_level call.
                Level.gain_level();
            }
        });

        PACKAGES.add(new Package("Auto Clicking Package", Resourcer.getString(R.string.datapackets_16), 5) {
            @Override
            public void onBuy() {
                // Seven slots, each filled by its own DataOther.parse call on the same id string.
                Item[] items = new Item[7];
                for(int i = 0; i < 7; i++){
                    items[i] = DataOther.parse("3028");
                }
                Inventory.addItems(items);
            }
        });

        // The description here is a literal empty string rather than a resource string; onBuy only
        // calls Talent.reset.
        PACKAGES.add(new Package("Talent Points Resetter", "", 10) {
            @Override
            public void onBuy() {
                Talent.reset();
            }
        });

        // The description is a literal string passed straight to Package, not a value looked up
        // through Resourcer.
        PACKAGES.add(new Package("Mini Card Pack", "Get a random collectable card", 10) {
            @Override
            public void onBuy() {
                Item[] items = new Item[1];
                for(int i = 0; i < items.length; i++){
                    // Each slot gets its own call to DataCollectables.getRandomCardByQuality. The
                    // three-card pack below uses the same loop and differs only in array length.
                    items[i] = DataCollectables.getRandomCardByQuality();
                }
                Inventory.addItems(items);
            }
        });

        PACKAGES.add(new Package("Mega Card Pack", "Get 3 random collectable cards", 18) {
            @Override
            public void onBuy() {
                // Three separate draws, one call per slot, all added together in one addItems
                // call.
                Item[] items = new Item[3];
                for(int i = 0; i < items.length; i++){
                    items[i] = DataCollectables.getRandomCardByQuality();
                }
                Inventory.addItems(items);
            }
        });

    }
}
