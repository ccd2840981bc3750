/*
 * Builds the game's potion catalogue, looks potions up by id, hands them out as random drops and
 * keeps a pending list. load fills the static POTIONS list with anonymous Potion subclasses. Each
 * one gives its effect in onPotionStart, and some undo it in onPotionEnd. Those effects change
 * shared static state in Player, Inventory, OreGenerator and the equipped Weapon directly. parse,
 * getCraftableOthers and drop all read POTIONS, so load (or at least initialize) has to run before
 * them. drop rolls a chance, picks a random potion, and keeps it only if the player's luck talent
 * or the current stone type allows its quality.
 */
package com.beltalin.data;

import android.os.CountDownTimer;

import com.beltalin.general.Crafting;
import com.beltalin.general.Enchant;
import com.beltalin.general.Inventory;
import com.beltalin.general.Item;
import com.beltalin.general.Level;
import com.beltalin.general.Material;
import com.beltalin.general.OreGenerator;
import com.beltalin.general.Player;
import com.beltalin.general.Potion;
import com.beltalin.general.Quality;
import com.beltalin.general.Stone;
import com.beltalin.general.StoneType;
import com.beltalin.general.Talent;
import com.beltalin.general.Weapon;
import com.beltalin.utils.CraftingMaterials;
import com.beltalin.utils.MathUtils;
import com.beltalin.utils.MenuLayout;
import com.beltalin.utils.Notification;
import com.zalvonor.oreminer.MainActivity;
import com.zalvonor.oreminer.R;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DataOther {
	/**
	 * Null until initialize or load runs. load appends to it, so a second load call adds every
	 * potion again, and parse would then return the earlier copy of each id.
	 */
	public static List<Potion> POTIONS;
	public static List<Potion> ACTIVE_POTIONS = new ArrayList<Potion>();
	/**
	 * Shared generator used by drop; most effects below make a fresh Random per call or use
	 * Math.random.
	 */
	public static Random random = new Random();
	
	/**
	 * Replaces POTIONS with an empty list, dropping any potions already loaded.
	 */
	public static void initialize(){
		POTIONS = new ArrayList<>();
	}
	
	/**
	 * Filled by addPendingPotion and emptied by startPendingPotions; nothing in this class reads
	 * it otherwise.
	 */
	public static ArrayList<Potion> PENDING_POTIONS = new ArrayList<>();
	
	public static void load()
	{
		// Only creates the list when it is missing; an existing list is appended to, not cleared.
		if(POTIONS == null)	initialize();
		
		POTIONS.add(new Potion(3002, "Carinae Breather", 1, Quality.UNCOMMON, 1L, Resourcer.getString(R.string.dataother_3002), null, new CraftingMaterials(1004, 1005)) {
			// Passed to MathUtils.calculatePercentage as the success chance each time the potion
			// starts.
			float chance = 15f;

			@Override
			public void onPotionStart() {
				// On success one Carinae Sulphur is added and the artifact display refreshed. On
				// failure 4% of the player's ores are taken, e.g. 1000 ores drop to about 960.
				if (MathUtils.calculatePercentage(chance)) {
					Inventory.addItem(DataMaterials.getMaterialByName("Carinae Sulphur"));
					MainActivity.activity.updateArtifacts();
				} else {
					Player.ORES = Player.ORES.subtract(MathUtils.multiply(Player.ORES, 0.04D));
				}
			}

			@Override
			public void onPotionEnd() {

			}
		});
		
		POTIONS.add(new Potion(3003, "Carinae Breather II", 1, Quality.EPIC, 1L, Resourcer.getString(R.string.dataother_3003), null, new CraftingMaterials(1002, 1011)) {
			float chance = 22f;

			@Override
			public void onPotionStart() {
				// Same roll as above with a 22% chance, but a miss costs 10% of ores, e.g. 1000 to
				// about 900.
				if (MathUtils.calculatePercentage(chance)) {
					Inventory.addItem(DataMaterials.getMaterialByName("Carinae Sulphur"));
					MainActivity.activity.updateArtifacts();
				} else {
					Player.ORES = Player.ORES.subtract(MathUtils.multiply(Player.ORES, 0.1D));
				}
			}

			@Override
			public void onPotionEnd() {

			}
		});
		
		POTIONS.add(new Potion(3004, "LEGENDARY Carinae Breather III", 1, Quality.LEGENDARY, 1L, Resourcer.getString(R.string.dataother_3004), null, new CraftingMaterials(1002, 1011, 1002, 1011, 1011)) {
			float chance = 70f;

			@Override
			public void onPotionStart() {
				// 70% chance; a miss costs 15%, e.g. 1000 ores to about 850.
				if (MathUtils.calculatePercentage(chance)) {
					Inventory.addItem(DataMaterials.getMaterialByName("Carinae Sulphur"));
					MainActivity.activity.updateArtifacts();
				} else {
					Player.ORES = Player.ORES.subtract(MathUtils.multiply(Player.ORES, 0.15D));
				}
			}

			@Override
			public void onPotionEnd() {

			}
		});

		POTIONS.add(new Potion(3008, "Random Crafter - Uncommon", 1, Quality.UNCOMMON, 1L,  Resourcer.getString(R.string.dataother_3008), null, new CraftingMaterials(1015, 1020, 1005)) {

			@Override
			public void onPotionStart() {
				Item item;
				// A fresh coin flip picks gear or a weapon with equal odds, built at the player's
				// current level, and the item is added before the notification is shown.
				if(new Random().nextBoolean()) {
					item = Crafting.createGear(Quality.UNCOMMON, Player.LEVEL);
				} else {
					item = Crafting.createWeapon(Quality.UNCOMMON, Player.LEVEL);
				}
				Inventory.addItem(item);
				new Notification(item, Notification.NotificationType.ITEM_FOUND);
			}

			@Override
			public void onPotionEnd() {

			}
		});

		POTIONS.add(new Potion(3009, "Random Crafter - Common", 1, Quality.COMMON, 1L, Resourcer.getString(R.string.dataother_3009), null, new CraftingMaterials(1007, 1019, 1021)) {

			@Override
			public void onPotionStart() {
				Item item;
				// Same as the Uncommon crafter but at COMMON quality.
				if(new Random().nextBoolean()) {
					item = Crafting.createGear(Quality.COMMON, Player.LEVEL);
				} else {
					item = Crafting.createWeapon(Quality.COMMON, Player.LEVEL);
				}
				Inventory.addItem(item);
				new Notification(item, Notification.NotificationType.ITEM_FOUND);
			}

			@Override
			public void onPotionEnd() {

			}
		});

		POTIONS.add(new Potion(3011, "Material Worker", 1, Quality.UNCOMMON, 1L, Resourcer.getString(R.string.dataother_3011), null, CraftingMaterials.setPrice(10L)) {

			@Override
			public void onPotionStart() {
				Material m = DataMaterials.MATERIALS.get(0);
				// Draws come from every index. The loop only ends once a material of the wanted
				// quality is drawn, so at least one must be in the list. Index 0 is checked first
				// and is kept if it already matches.
				while(m.quality != Quality.UNCOMMON) {
					m = DataMaterials.MATERIALS.get(new Random().nextInt(DataMaterials.MATERIALS.size()));
				}
				Inventory.addItem(m);
				new Notification(m, Notification.NotificationType.ITEM_FOUND);
			}

			@Override
			public void onPotionEnd() {

			}
		});

		POTIONS.add(new Potion(3012, "Material Worker II", 1, Quality.RARE, 1L, Resourcer.getString(R.string.dataother_3012), null, CraftingMaterials.setPrice(35L)) {

			@Override
			public void onPotionStart() {
				Material m = DataMaterials.MATERIALS.get(0);
				// Same draw loop, ending only on a RARE material.
				while(m.quality != Quality.RARE) {
					m = DataMaterials.MATERIALS.get(new Random().nextInt(DataMaterials.MATERIALS.size()));
				}
				Inventory.addItem(m);
				new Notification(m, Notification.NotificationType.ITEM_FOUND);
			}

			@Override
			public void onPotionEnd() {

			}
		});

		POTIONS.add(new Potion(3013, "Material Worker III", 1, Quality.RARE, 1L, Resourcer.getString(R.string.dataother_3013), null, CraftingMaterials.setPrice(70L)) {

			@Override
			public void onPotionStart() {
				Material m = DataMaterials.MATERIALS.get(0);
				// Here the loop waits for an EPIC material, so MATERIALS needs at least one EPIC
				// entry or this never returns.
				while (m.quality != Quality.EPIC) {
					m = DataMaterials.MATERIALS.get(new Random().nextInt(DataMaterials.MATERIALS.size()));
				}
				Inventory.addItem(m);
				new Notification(m, Notification.NotificationType.ITEM_FOUND);
			}

			@Override
			public void onPotionEnd() {

			}
		});

		POTIONS.add(new Potion(3019, "Simple Weapon Enchant", 1, Quality.UNCOMMON, 35L, Resourcer.getString(R.string.dataother_3019), null, new CraftingMaterials(1005, 1000, 1000, 1001, 1001)) {
			// Set only on a start that found a weapon, so an end after a start with no weapon
			// equipped does nothing.
			private Weapon reference;
			private BigInteger referencedMinDamage, referencedMaxDamage, referencedXpOnHit;

			@Override
			public void onPotionStart() {
				if(Player.WEAPON == null) return;
				// The buffed weapon is remembered so that onPotionEnd changes that same object
				// even if Player.WEAPON has been swapped by then. Its values are kept too, so the
				// end takes back exactly what the start added.
				reference = Player.WEAPON;
				referencedMinDamage = reference.min_damage;
				referencedMaxDamage = reference.max_damage;
				referencedXpOnHit = reference.xp_on_hit;
				// Damage goes up and xp_on_hit down by 10% of their current values, e.g.
				// min_damage 100 becomes 110. BigInteger is immutable, so the saved fields keep
				// the old values.
				reference.min_damage = reference.min_damage.add(MathUtils.multiply(reference.min_damage, 0.1D));
				reference.max_damage = reference.max_damage.add(MathUtils.multiply(reference.max_damage, 0.1D));
				reference.xp_on_hit = reference.xp_on_hit.subtract(MathUtils.multiply(reference.xp_on_hit, 0.1D));
			}

			@Override
			public void onPotionEnd() {
				if(reference == null) return;
				// Takes off 10% of the saved value rather than of the current one, so 110 goes
				// back to 100 instead of 99.
				reference.min_damage = reference.min_damage.subtract(MathUtils.multiply(referencedMinDamage, 0.1D));
				reference.max_damage = reference.max_damage.subtract(MathUtils.multiply(referencedMaxDamage, 0.1D));
				// xp_on_hit gets back 10% of its saved value, e.g. 50 lowered to 45 returns to 50.
				reference.xp_on_hit = reference.xp_on_hit.add(MathUtils.multiply(referencedXpOnHit, 0.1D));
			}
		});

		POTIONS.add(new Potion(3020, "Simple Weapon Enchant II", 1, Quality.UNCOMMON, 35L, Resourcer.getString(R.string.dataother_3020), null, new CraftingMaterials(1002, 1000, 1000, 1000)) {
			private Weapon reference;
			private BigInteger referencedMinDamage, referencedMaxDamage, referencedOresPerSecond;

			@Override
			public void onPotionStart() {
				if(Player.WEAPON == null) return;
				// Same pattern as the first enchant, but ores_per_second pays the cost at 15%.
				reference = Player.WEAPON;
				referencedMinDamage = reference.min_damage;
				referencedMaxDamage = reference.max_damage;
				referencedOresPerSecond = reference.ores_per_second;
				reference.min_damage = reference.min_damage.add(MathUtils.multiply(reference.min_damage, 0.1D));
				reference.max_damage = reference.max_damage.add(MathUtils.multiply(reference.max_damage, 0.1D));
				// e.g. ores_per_second 200 drops by 30 to 170 while the potion runs.
				reference.ores_per_second = reference.ores_per_second.subtract(MathUtils.multiply(reference.ores_per_second, 0.15D));
			}

			@Override
			public void onPotionEnd() {
				if(reference == null) return;
				reference.min_damage = reference.min_damage.subtract(MathUtils.multiply(referencedMinDamage, 0.1D));
				reference.max_damage = reference.max_damage.subtract(MathUtils.multiply(referencedMaxDamage, 0.1D));
				// Adds 15% of the saved 200, i.e. 30, so 170 returns to 200.
				reference.ores_per_second = reference.ores_per_second.add(MathUtils.multiply(referencedOresPerSecond, 0.15D));
			}
		});

		POTIONS.add(new Potion(3021, "Simple Weapon Enchant III", 1, Quality.RARE, 35L, Resourcer.getString(R.string.dataother_3021), null, new CraftingMaterials(1001, 1001, 1002, 1000, 1001, 1001, 1002, 1002)) {
			private Weapon reference;
			private BigInteger referencedMinDamage, referencedMaxDamage;
			private float referencedCritPercent, referencedCritMultiplier;

			@Override
			public void onPotionStart() {
				if(Player.WEAPON == null) return;
				reference = Player.WEAPON;
				referencedMinDamage = reference.min_damage;
				referencedMaxDamage = reference.max_damage;
				referencedCritPercent = reference.crit_percent;
				referencedCritMultiplier = reference.crit_multiplier;
				// 20% damage gain, e.g. max_damage 50 becomes 60; the end subtracts 20% of the
				// saved 50.
				reference.min_damage = reference.min_damage.add(MathUtils.multiply(reference.min_damage, 0.2D));
				reference.max_damage = reference.max_damage.add(MathUtils.multiply(reference.max_damage, 0.2D));
				// crit_percent loses 2 points but not below 0, e.g. 1.5 becomes 0 and 5 becomes 3.
				if ((reference.crit_percent - 2F) < 0F)
					reference.crit_percent = 0F;
				else
					reference.crit_percent -= 2F;
				// crit_multiplier is clamped at 0 in the same way. The end gives back only what was
				// taken.
				if((reference.crit_multiplier - 1f) < 0f)
					reference.crit_multiplier = 0f;
				else
					reference.crit_multiplier -= 1f;
			}

			@Override
			public void onPotionEnd() {
				if(reference == null) return;
				reference.min_damage = reference.min_damage.subtract(MathUtils.multiply(referencedMinDamage, 0.2D));
				reference.max_damage = reference.max_damage.subtract(MathUtils.multiply(referencedMaxDamage, 0.2D));
				// Adding back min(saved, 2) matches what start took: 1.5 gets 1.5 back, and 5 gets
				// 2 back.
				reference.crit_percent+=Math.min(referencedCritPercent, 2f);
				reference.crit_multiplier+=Math.min(referencedCritMultiplier, 1f);
			}
		});

		POTIONS.add(new Potion(3022, "Simple Weapon Enchant IV", 1, Quality.EPIC, 35L, Resourcer.getString(R.string.dataother_3022), null, new CraftingMaterials(1021, 1021, 1019, 1019, 1019, 1019)) {
			private Weapon reference;
			private BigInteger referencedMinDamage, referencedMaxDamage;
			private float referencedCritPercent = 0;

			@Override
			public void onPotionStart() {
				if(Player.WEAPON == null) return;
				reference = Player.WEAPON;
				referencedMinDamage = reference.min_damage;
				referencedMaxDamage = reference.max_damage;
				// 30% damage gain, reversed at the end by 30% of the saved values.
				reference.min_damage = reference.min_damage.add(MathUtils.multiply(reference.min_damage, 0.3D));
				reference.max_damage = reference.max_damage.add(MathUtils.multiply(reference.max_damage, 0.3D));
				referencedCritPercent = reference.crit_percent;
				// crit_percent is capped at 0.5 while active, e.g. 8 becomes 0.5 and 0.3 stays
				// 0.3.
				reference.crit_percent = reference.crit_percent > 0.5f ? 0.5f : reference.crit_percent;
			}

			@Override
			public void onPotionEnd() {
				if(reference == null) return;
				reference.min_damage = reference.min_damage.subtract(MathUtils.multiply(referencedMinDamage, 0.3D));
				reference.max_damage = reference.max_damage.subtract(MathUtils.multiply(referencedMaxDamage, 0.3D));
				// Restores by assignment, not by difference, so the value saved at start replaces
				// whatever crit_percent holds at the end.
				reference.crit_percent = referencedCritPercent;
			}
		});

		POTIONS.add(new Potion(3023, "Simple Weapon Enchant V", 1, Quality.EPIC, 35L, Resourcer.getString(R.string.dataother_3023), null, new CraftingMaterials(1021, 1021, 1019, 1019, 1019, 1005, 1005, 1005)) {
			private Weapon reference;

			@Override
			public void onPotionStart() {
				if(Player.WEAPON == null) return;
				reference = Player.WEAPON;
				reference.min_damage = reference.min_damage.add(MathUtils.multiply(reference.min_damage, 0.2D));
				reference.max_damage = reference.max_damage.add(MathUtils.multiply(reference.max_damage, 0.2D));
				reference.xp_on_hit = reference.xp_on_hit.add(MathUtils.multiply(reference.xp_on_hit, 0.1D));
				reference.ores_per_second = reference.ores_per_second.subtract(MathUtils.multiply(reference.ores_per_second, 0.3D));
			}

			@Override
			public void onPotionEnd() {
			}
		});

		POTIONS.add(new Potion(3028, "Auto Clicking Potion X", 1, Quality.LEGENDARY, 20L, Resourcer.getString(R.string.dataother_3028), null, new CraftingMaterials(1020, 1022)) {
			@Override
			public void onPotionStart() {
				// The tick interval is between 75 and 174 ms, picked once per use. Over the 20000
				// ms timer that is roughly 115 to 266 hits, e.g. about 200 at 100 ms.
				int speed = new Random().nextInt(100) + 75;
				// The menu is hidden before the timer starts; the timer then keeps running after
				// onPotionStart returns.
				MenuLayout.hide();
				new CountDownTimer(20000L, speed) {
					@Override
					public void onTick(long millisUntilFinished) {
						// Any exception from the view lookup, animation or hit is swallowed, so
						// one failed tick does not stop the timer.
						try {
							MainActivity.activity.findViewById(R.id.activity_main_stone).startAnimation(MainActivity.move_animations[0]);
							Stone.hit();
						} catch (Exception e) {}
					}

					@Override
					public void onFinish() {

					}
				}.start();
			}

			@Override
			public void onPotionEnd() {

			}
		});

		POTIONS.add(new Potion(3029, "Ore Generator Fuel", 1, Quality.UNCOMMON, 1L, Resourcer.getString(R.string.dataother_3029), null, new CraftingMaterials(1000, 1001, 1000, 1001, 1000, 1001, 1000, 1001)) {
			@Override
			public void onPotionStart() {
				// Both refresh calls come after addOres, so they read the new amount.
				OreGenerator.addOres(5);
				OreGenerator.update();
				OreGenerator.updateProgressBars();
			}

			@Override
			public void onPotionEnd() {

			}
		});

		POTIONS.add(new Potion(3030, "Ore Generator Fuel Rare", 1, Quality.RARE, 1L, Resourcer.getString(R.string.dataother_3030), null, new CraftingMaterials(1002, 1009, 1013, 1002, 1009, 1013)) {
			@Override
			public void onPotionStart() {
				// Same as the fuel above with 10 ores.
				OreGenerator.addOres(10);
				OreGenerator.update();
				OreGenerator.updateProgressBars();
			}

			@Override
			public void onPotionEnd() {

			}
		});

		POTIONS.add(new Potion(3033, "Lucky Potion", 1, Quality.RARE, 1L, Resourcer.getString(R.string.dataother_3033), null, new CraftingMaterials(1012, 1013)) {
			int chance = 40;

			@Override
			public void onPotionStart() {
				// nextInt(100) gives 0 to 99, so values below 40 win. That is a 40% chance of the
				// first enchant in DataEnchants.ENCHANTS, which must not be empty.
				if(new Random().nextInt(100) < chance) {
					Inventory.addItem(DataEnchants.ENCHANTS.get(0));
					new Notification(DataEnchants.ENCHANTS.get(0), Notification.NotificationType.ITEM_FOUND);
				}
			}

			@Override
			public void onPotionEnd() {

			}
		});

		POTIONS.add(new Potion(3034, "Lucky Potion 3000", 1, Quality.EPIC, 1L, Resourcer.getString(R.string.dataother_3034), null, new CraftingMaterials(1012, 1013, 1012, 1013)) {
			int chance = 70;

			@Override
			public void onPotionStart() {
				// Same roll at a 70% chance.
				if(new Random().nextInt(100) < chance) {
					Inventory.addItem(DataEnchants.ENCHANTS.get(0));
					new Notification(DataEnchants.ENCHANTS.get(0), Notification.NotificationType.ITEM_FOUND);
				}
			}

			@Override
			public void onPotionEnd() {

			}
		});

		POTIONS.add(new Potion(3035, "Critical Booster", 1, Quality.EPIC, 15L, Resourcer.getString(R.string.dataother_3035), null, new CraftingMaterials(1017, 1016, 1015)) {
			private Weapon reference;

			@Override
			public void onPotionStart() {
				if(Player.WEAPON == null) return;
				reference = Player.WEAPON;
				// Adds a flat 5 crit points to the weapon held at start, and the end takes the
				// same 5 off that weapon.
				reference.crit_percent += 5f;
			}

			@Override
			public void onPotionEnd() {
				if(reference == null) return;
				reference.crit_percent -= 5f;
			}
		});

		POTIONS.add(new Potion(3036, "LEGENDARY Critical Booster", 1, Quality.LEGENDARY, 15L, Resourcer.getString(R.string.dataother_3036), null, new CraftingMaterials(1017, 1016, 1015, 1017, 1016, 1015)) {
			private Weapon reference;

			@Override
			public void onPotionStart() {
				if(Player.WEAPON == null) return;
				reference = Player.WEAPON;
				// Same as above with 10 points.
				reference.crit_percent += 10f;
			}

			@Override
			public void onPotionEnd() {
				if(reference == null) return;
				reference.crit_percent -= 10f;
			}
		});

		POTIONS.add(new Potion(3037, "LEGENDARY Material destroyer", 1, Quality.LEGENDARY, 1L, Resourcer.getString(R.string.dataother_3037), null, new CraftingMaterials(1023, 1023)) {
			@Override
			public void onPotionStart() {
				Random r = new Random();
				int numTickets = 0;
				MenuLayout.hide();
				ArrayList<Item> itemsToDelete = new ArrayList<>();
				// Materials are gathered first and removed after the loop, because removing by
				// index inside it would shift later items and skip some.
				for(int i = 0; i < Inventory.ALL_ITEMS.size(); i++) {
					if(Inventory.ALL_ITEMS.get(i) instanceof Material) {
						itemsToDelete.add(Inventory.ALL_ITEMS.get(i));
						// nextInt(100) <= 10 passes for 11 of the 100 values, so each material has
						// an 11% chance of adding a ticket; 20 materials give about 2 on average.
						if(r.nextInt(100) <= 10) {
							numTickets++;
						}
					}
				}
				// Every Material is removed, whether or not it earned a ticket.
				for(Item i : itemsToDelete) Inventory.removeItem(i);
				Inventory.updateMap();
				// Every ticket slot holds the same first enchant object; zero tickets gives an
				// empty array.
				Enchant[] tickets = new Enchant[numTickets];
				for(int i = 0; i < tickets.length; i++) {
					tickets[i] = DataEnchants.ENCHANTS.get(0);
				}
				Inventory.addItems(tickets);
			}

			@Override
			public void onPotionEnd() {

			}
		});

		POTIONS.add(new Potion(3038, "Mini XP Booster", 1, Quality.COMMON, 1L, Resourcer.getString(R.string.dataother_3038), null, new CraftingMaterials(1019, 1021, 1021)) {
			@Override
			public void onPotionStart() {
				Level.add_xp(2);
			}

			@Override
			public void onPotionEnd() {

			}
		});

		POTIONS.add(new Potion(3039, "Transmutation", 1, Quality.RARE, 1L, Resourcer.getString(R.string.dataother_3039), null, new CraftingMaterials(1012, 1013, 1001, 1003)) {
			@Override
			public void onPotionStart() {
				// Guard before get(0): with no materials the potion does nothing.
				if(Inventory.getMaterials().size() == 0) return;
				// Only the first material in the inventory list is swapped, for one random
				// material from DataMaterials.
				Material m = (Material) Inventory.getMaterials().get(0);
				if (m != null) {
					Inventory.removeItem(m);
					Material replacement = DataMaterials.getRandom();
					new Notification(replacement, Notification.NotificationType.ITEM_FOUND);
					Inventory.addItem(replacement);
				}
			}

			@Override
			public void onPotionEnd() {

			}
		});

		POTIONS.add(new Potion(3040, "Legendary Gear Remover", 1, Quality.LEGENDARY, 1L, Resourcer.getString(R.string.dataother_3040), null, new CraftingMaterials(1014, 1006, 1006, 1006, 1003)) {
			int chances = 20;

			@Override
			public void onPotionStart() {
				if(MenuLayout.IS_MENU_VISIBLE) MenuLayout.hide();
				// The returned count of removed COMMON and UNCOMMON gear sets how many rolls are
				// made.
				int items = Inventory.removeGearByQuality(Quality.COMMON, Quality.UNCOMMON);

				int count = 0;
				for(int i = 0; i < items; i++) {
					// Math.random()*100 <= 20 is about a 20% chance per removed item, e.g. 10
					// removed items give about 2 Carinae Sulphur.
					if(Math.random()*100 <= chances) {
						count++;
					}
				}

				for(int i = 0; i < count; i++) {
					Inventory.addItem(DataMaterials.getMaterialByName("Carinae Sulphur"));
				}
			}

			@Override
			public void onPotionEnd() {

			}
		});

		POTIONS.add(new Potion(3041, "Legendary Gear Rare Remover", 1, Quality.LEGENDARY, 1L, Resourcer.getString(R.string.dataother_3041), null, new CraftingMaterials(1014, 1006, 1006, 1006, 1003, 1006, 1003)) {
			int chances = 25;

			@Override
			public void onPotionStart() {
				if(MenuLayout.IS_MENU_VISIBLE) MenuLayout.hide();
				// Same as above for RARE gear only, at about 25% per item, e.g. 8 removed give
				// about 2.
				int items = Inventory.removeGearByQuality(Quality.RARE);

				int count = 0;
				for(int i = 0; i < items; i++) {
					if(Math.random()*100 <= chances) {
						count++;
					}
				}

				for(int i = 0; i < count; i++) {
					Inventory.addItem(DataMaterials.getMaterialByName("Carinae Sulphur"));
				}
			}

			@Override
			public void onPotionEnd() {

			}
		});
	}	

	/**
	 * Returns the first potion whose id equals the parsed number, or null when POTIONS is null,
	 * empty or has no match.
	 */
	public static Potion parse(String id){
		// Integer.parseInt throws NumberFormatException for a non-numeric id. It runs before the
		// null check, so this happens even when no potions are loaded.
		int int_id = Integer.parseInt(id);

		if(POTIONS == null || POTIONS.isEmpty()) return null;
		for(Potion potion : POTIONS){
			if(potion.id == int_id){
				return potion;
			}
		}

		return null;
	}
	
	/**
	 * Only empties the pending list; the potions in it are not called here.
	 */
	public static void startPendingPotions(){
		PENDING_POTIONS.clear();
	}
	
	public static void addPendingPotion(Potion p){
		PENDING_POTIONS.add(p);
	}
	
	/**
	 * Copies POTIONS into a new list holding the same Potion objects, so callers can change the
	 * list but not the catalogue. POTIONS must be loaded or the loop throws.
	 */
	public static ArrayList<Item> getCraftableOthers(){
		ArrayList<Item> potions = new ArrayList<Item>();
		
		for(Item p : POTIONS){
			potions.add(p);
		}
		return potions;
	}
	
	public static void drop(){
		// The chance is 0.003 plus the player's drop-rate bonus, handed to calculatePercentage.
		// Only after it passes is a potion drawn from the whole catalogue with equal weight.
		if(MathUtils.calculatePercentage(0.003F + Player.getDropRateBonus())){
			Potion p = POTIONS.get(random.nextInt(POTIONS.size()));
			// Luck sets which qualities may be kept: below 10 only COMMON, 10 to 19 adds UNCOMMON,
			// 20 to 29 adds RARE, 30 or more adds EPIC. A draw outside the allowed set is not
			// redrawn.
			if (Talent.TALENT_LUCK < 10) {
				if (p.quality == Quality.COMMON) {
					Inventory.addItem(p);
					new Notification(p, Notification.NotificationType.ITEM_FOUND);
					return;
				}
			} else if (Talent.TALENT_LUCK >= 10 && Talent.TALENT_LUCK < 20) {
				if (p.quality == Quality.UNCOMMON || p.quality == Quality.COMMON) {
					Inventory.addItem(p);
					new Notification(p, Notification.NotificationType.ITEM_FOUND);
					return;
				}
			} else if (Talent.TALENT_LUCK >= 20 && Talent.TALENT_LUCK < 30) {
				if (p.quality == Quality.RARE || p.quality == Quality.COMMON || p.quality == Quality.UNCOMMON) {
					Inventory.addItem(p);
					new Notification(p, Notification.NotificationType.ITEM_FOUND);
					return;
				}
			} else if (Talent.TALENT_LUCK >= 30) {
				if (p.quality == Quality.EPIC || p.quality == Quality.RARE || p.quality == Quality.COMMON || p.quality == Quality.UNCOMMON) {
					Inventory.addItem(p);
					new Notification(p, Notification.NotificationType.ITEM_FOUND);
					return;
				}
			}
			// Reached only when the drawn quality was not allowed. A LEGENDARY is kept only on
			// DESOKISTONE, at any luck. E.g. luck 15 drawing RARE gives nothing, while drawing
			// LEGENDARY on DESOKISTONE gives it.
			if(StoneType.CURRENT_STONETYPE == StoneType.DESOKISTONE && p.quality == Quality.LEGENDARY) {
				Inventory.addItem(p);
				new Notification(p, Notification.NotificationType.ITEM_FOUND);
			}
		}
	}
	
}
