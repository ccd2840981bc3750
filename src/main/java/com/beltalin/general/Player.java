/*
 * Holds the player's stats, equipped items and save state in static fields that the rest of the
 * game reads and writes directly. load fills these fields from the "player2.0" preferences and
 * save writes them back. Equipment, talents, prestige and the current stone type feed
 * evaluateDamageOutputs, which fills two five-entry tables that makeDamage and makeCritDamage
 * sample from. After any stat or equipment change, evaluateDamageOutputs and Level.evaluateXP are
 * re-run so those tables stay current. gameOver clears progress except prestige and identity,
 * rebuilds the dependent game state, then saves locally and to the cloud.
 */
package com.beltalin.general;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.beltalin.data.DataPackets;
import com.beltalin.server.Server;
import com.beltalin.utils.ColorAnimator;
import com.beltalin.utils.MathUtils;
import com.beltalin.utils.Notification;
import com.zalvonor.oreminer.MainActivity;
import com.zalvonor.oreminer.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Random;

public class Player {

	public static String NAME;
	public static Sex SEX;
	public static Weapon WEAPON;
	public static Equipment HEAD, HANDS, FEET, TRINKET;
	public static String HASH;
	public static int LEVEL, PRESTIGE;
	public static Context context;
	public static int OPTIMATIZATION = 5;
	/**
	 * Each hit draws from one of these precomputed entries instead of computing damage on the fly;
	 * both tables are sized once from OPTIMATIZATION at class load.
	 */
	public static BigInteger[] damageOutputs = new BigInteger[OPTIMATIZATION];
	public static BigInteger[] critDamageOutputs = new BigInteger[OPTIMATIZATION];
	public static BigInteger ORES // CURRENT ORES YOU HAVE
			, XP, XP_PER_HIT, XP_PER_CRIT_HIT, ORES_PER_SECOND,
			DAMAGE_BONUS, TOTAL_ORES_MINED;
	public static float CRITICAL_CHANCE, CRITICAL_MULTIPLIER, DROP_RATE_BONUS;
	public static BigInteger BONUS_ORES_PER_SECOND = BigInteger.ZERO;

	/**
	 * Sums ores_per_second over the five slots, skipping empty ones, then adds a talent bonus of
	 * 0.3 percent per intelligence point. For example, 10 points give a factor of 0.03, so a sum
	 * of 1000 gains about 30.
	 */
	public static BigInteger getOresPerSecond() {
		BigInteger out = BigInteger.ZERO;
		if (WEAPON != null)
			out = out.add(WEAPON.ores_per_second);
		if (HEAD != null)
			out = out.add(HEAD.ores_per_second);
		if (HANDS != null)
			out = out.add(HANDS.ores_per_second);
		if (FEET != null)
			out = out.add(FEET.ores_per_second);
		if (TRINKET != null)
			out = out.add(TRINKET.ores_per_second);
		out = out.add(MathUtils.multiply(out, (0.3f) * (Talent.TALENT_INTELLIGENCE) / 100f));
		// BONUS_ORES_PER_SECOND is added after the talent scaling, so it gets no bonus; abs keeps
		// the result non-negative.
		return out.add(BONUS_ORES_PER_SECOND).abs();
	}

	public static BigInteger getXPperHit() {
		// BigDecimal.valueOf(1).toBigInteger() is ONE, so this is XP_PER_HIT plus XP_PER_CRIT_HIT;
		// e.g. 5 and 3 give 8, or 9 when no weapon is equipped.
		BigInteger out = XP_PER_HIT.add(BigDecimal.valueOf(1).toBigInteger().multiply(XP_PER_CRIT_HIT));
		if (WEAPON == null)
			out = out.add(BigInteger.ONE);
		return out;
	}

	public static float getDropRateBonus() {
		return DROP_RATE_BONUS;
	}

	public static int actualLevel() {
		return LEVEL;
	}

	public static void load(Context context) {
		Player.context = context;
		// Mode 0 is Context.MODE_PRIVATE; save writes to the same "player2.0" file.
		SharedPreferences prefs = context.getSharedPreferences("player2.0", 0);
		PRESTIGE = prefs.getInt("PRESTIGE", 0);
		LEVEL = prefs.getInt("LEVEL", 1);
		// save always writes 15 to these six keys, and a missing key also defaults to 15, so any
		// other stored value marks the file as edited.
		int[] hacker_detectors = new int[] {
				prefs.getInt("PLAYER_LEVEL", 15),
				prefs.getInt("PLAYER_XP_LEVEL", 15),
				prefs.getInt("PLAYER_PRESTIGE", 15),
				prefs.getInt("LEVEL_PROGRESS", 15),
				prefs.getInt("TALENT_POINTS", 15),
				prefs.getInt("ARTIFACTS", 15) };

		boolean didhack = false;
		int num = 15;
		for (Integer i : hacker_detectors) {
			if (i != num)
				didhack = true;
		}

		String hackname;
		if (prefs.getString("NAME", null) != null)
			hackname = prefs.getString("NAME", null);
		else
			hackname = "unknown player";
		// The "ORE" flag is committed before returning, so every later load takes this branch as
		// well. The server call runs on an AsyncTask to keep network work off the calling thread.
		// The early return skips loading all remaining fields and the damage and XP evaluation.
		if (didhack || prefs.getBoolean("ORE", false)) {
			//HACKED! DELETE USER
			
			prefs.edit().putBoolean("ORE", true).commit();
			final String playername = hackname;
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					Server.deleteUser(playername);
					return null;
				}
			}.execute();
			return;
		}

		// BigInteger(String) throws NumberFormatException on a non-numeric stored value. This code
		// and Sex.valueOf sit outside the try block, so such errors propagate to the caller.
		ORES = new BigInteger(prefs.getString("ORES", "0"));
		XP = new BigInteger(prefs.getString("XP", "0"));
		XP_PER_HIT = new BigInteger(prefs.getString("XP_PER_HIT", "0"));
		XP_PER_CRIT_HIT = new BigInteger(prefs.getString("XP_PER_CRIT_HIT", "0"));
		ORES_PER_SECOND = new BigInteger(prefs.getString("ORES_PER_SECOND", "0"));
		CRITICAL_CHANCE = prefs.getFloat("CRITICAL_CHANCE", 0f);
		CRITICAL_MULTIPLIER = prefs.getFloat("CRITICAL_MULTIPLIER", 0f);
		DROP_RATE_BONUS = prefs.getFloat("DROP_RATE_BONUS", 0f);
		DAMAGE_BONUS = new BigInteger(prefs.getString("DAMAGE_BONUS", "0"));
		TOTAL_ORES_MINED = new BigInteger(prefs.getString("TOTAL_ORES_MINED", "0"));
		Player.SEX = Sex.valueOf(prefs.getString("SEX", "NONE"));
		Player.NAME = prefs.getString("NAME", "");
		try {
			// A failed lookup or a failed cast to Weapon or Equipment lands in the catch. The
			// first failure skips every later assignment in this block, and those slots keep their
			// earlier values.
			WEAPON = (Weapon) Inventory.getItemByName(prefs.getString("WEAPON_ID", ""));
			HEAD = (Equipment) Inventory.getItemByName(prefs.getString("HEAD_ID", ""));
			HANDS = (Equipment) Inventory.getItemByName(prefs.getString("HANDS_ID", ""));
			FEET = (Equipment) Inventory.getItemByName(prefs.getString("FEET_ID", ""));
			TRINKET = (Equipment) Inventory.getItemByName(prefs.getString("TRINKET_ID", ""));
			HASH = new String(Base64.decode(prefs.getString("HASH", ""), Base64.DEFAULT));

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error", "Loading player, see stack trace");
		}
		// Recompute only after the weapon and stats are loaded, because both evaluations read
		// them.
		Player.evaluateDamageOutputs();
		Level.evaluateXP();
	}

	public static boolean isItemEquipped(String name) {
		return (WEAPON != null && WEAPON.name.equalsIgnoreCase(name)) || (HEAD != null && HEAD.name.equalsIgnoreCase(name)) || (FEET != null && FEET.name.equalsIgnoreCase(name))
				|| (TRINKET != null && TRINKET.name.equalsIgnoreCase(name)) || (HANDS != null && HANDS.name.equalsIgnoreCase(name));
	}

	/**
	 * A name can match several slots, and each matching slot is unequipped. The method returns
	 * true whether or not anything matched.
	 */
	public static boolean unequipItem(String name) {
		if (WEAPON != null && WEAPON.name.equalsIgnoreCase(name))
			WEAPON.unequip();
		if (HEAD != null && HEAD.name.equalsIgnoreCase(name))
			HEAD.unequip();
		if (FEET != null && FEET.name.equalsIgnoreCase(name))
			FEET.unequip();
		if (HANDS != null && HANDS.name.equalsIgnoreCase(name))
			HANDS.unequip();
		if (TRINKET != null && TRINKET.name.equalsIgnoreCase(name))
			TRINKET.unequip();
		return true;
	}

	public static void save(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("player2.0", 0);
		SharedPreferences.Editor editor = prefs.edit();
		// An empty slot is stored as an empty string, which load passes back to
		// Inventory.getItemByName.
		if (WEAPON == null)
			editor.putString("WEAPON_ID", "");
		else
			editor.putString("WEAPON_ID", WEAPON.name);
		if (HEAD == null)
			editor.putString("HEAD_ID", "");
		else
			editor.putString("HEAD_ID", HEAD.name);
		if (FEET == null)
			editor.putString("FEET_ID", "");
		else
			editor.putString("FEET_ID", FEET.name);
		if (HANDS == null)
			editor.putString("HANDS_ID", "");
		else
			editor.putString("HANDS_ID", HANDS.name);
		if (TRINKET == null)
			editor.putString("TRINKET_ID", "");
		else
			editor.putString("TRINKET_ID", TRINKET.name);

		// Rewrites the six check values that load compares against 15.
		editor.putInt("PLAYER_LEVEL", 15);
		editor.putInt("PLAYER_XP_LEVEL", 15);
		editor.putInt("PLAYER_PRESTIGE", 15);
		editor.putInt("LEVEL_PROGRESS", 15);
		editor.putInt("TALENT_POINTS", 15);
		editor.putInt("ARTIFACTS", 15);
		editor.putInt("LEVEL", LEVEL);
		editor.putString("XP", XP.toString());
		editor.putString("XP_PER_HIT", XP_PER_HIT.toString());
		editor.putString("XP_PER_CRIT_HIT", XP_PER_CRIT_HIT.toString());
		editor.putString("ORES", ORES.toString());
		editor.putString("ORES_PER_SECOND", ORES_PER_SECOND.toString());
		editor.putFloat("CRITICAL_CHANCE", CRITICAL_CHANCE);
		editor.putFloat("CRITICAL_MULTIPLIER", CRITICAL_MULTIPLIER);
		editor.putFloat("DROP_RATE_BONUS", DROP_RATE_BONUS);
		editor.putString("DAMAGE_BONUS", DAMAGE_BONUS.toString());
		editor.putString("TOTAL_ORES_MINED", TOTAL_ORES_MINED.toString());
		editor.putInt("PRESTIGE", PRESTIGE);
		editor.putString("SEX", Player.SEX.name());
		editor.putString("NAME", Player.NAME);
		// getBytes uses the platform default charset; load decodes the Base64 text back with new
		// String.
		editor.putString("HASH", Base64.encodeToString(HASH.getBytes(), Base64.DEFAULT));
		editor.commit();
	}

	/**
	 * Keeps PRESTIGE, NAME, SEX and TOTAL_ORES_MINED. Potions are ended before the stats are
	 * zeroed, so their end hooks run against the old values. evaluateDamageOutputs runs after the
	 * slots are cleared and the stone is set to cobblestone, so every entry becomes the unarmed
	 * value. Inventory.reset uses the context stored by load.
	 */
	public static void gameOver() {
		new Notification(Notification.NotificationType.PRESTIGE);
		Potion.disableAllPotions();
		Level.reset();
		LEVEL = 1;
		ORES = BigInteger.ZERO;
		XP = BigInteger.ZERO;
		CRITICAL_MULTIPLIER = 0;
		DAMAGE_BONUS = BigInteger.ZERO;
		XP_PER_CRIT_HIT = BigInteger.ZERO;
		XP_PER_HIT = BigInteger.ZERO;
		DROP_RATE_BONUS = 0;
		ORES_PER_SECOND = BigInteger.ZERO;
		BONUS_ORES_PER_SECOND = BigInteger.ZERO;
		CRITICAL_CHANCE = 0;
		HEAD = null;
		HANDS = null;
		FEET = null;
		TRINKET = null;
		WEAPON = null;
		Player.evaluateDamageOutputs();
		Inventory.reset(context);
		StoneType.CURRENT_STONETYPE = StoneType.COBBLESTONE;
		StoneType.update(StoneType.COBBLESTONE);
		OreGenerator.CAPACITY_LEVEL = 1;
		OreGenerator.ORES_PER_MINUTE_LEVEL = 1;
		OreGenerator.CAPACITY_CURRENT = BigInteger.ZERO;
		OreGenerator.update();
		OreGenerator.updateProgressBars();
		DataPackets.load();
		Player.checkAchievements();
		Game.save(MainActivity.activity);
		Level.evaluateXP();
		Talent.reset();
		Storage.saveDataToCloud();
	}

	public static String getCloudData() {
		// The three-colon prefix tags the ore count as player data.
		return "Player:::" + ORES.toString();
	}

	public static void loadFromCloudData(String data) {
		// Expects only the base-10 ore count; any other text throws NumberFormatException.
		ORES = new BigInteger(data);
		OreCounter.update();
	}

	/**
	 * The thresholds are cumulative, so prestige 7 unlocks ONE, TWO and FIVE in one call.
	 */
	public static void checkAchievements() {
		if (PRESTIGE >= 1)
			Achievement.PRESTIGE_ONE.unlock();
		if (PRESTIGE >= 2)
			Achievement.PRESTIGE_TWO.unlock();
		if (PRESTIGE >= 5)
			Achievement.PRESTIGE_FIVE.unlock();
		if (PRESTIGE >= 10)
			Achievement.PRESTIGE_TEN.unlock();
		if (PRESTIGE >= 25)
			Achievement.PRESTIGE_25.unlock();
		if (PRESTIGE >= 50)
			Achievement.PRESTIGE_50.unlock();
	}

	public static void onEquipmentChanged() {
		// Clamps stats that removing an item can push below zero, before the damage tables are
		// rebuilt from them.
		if (ORES_PER_SECOND.signum() < 0)
			ORES_PER_SECOND = BigInteger.ZERO;
		if (CRITICAL_CHANCE < 0)
			CRITICAL_CHANCE = 0;
		if (CRITICAL_MULTIPLIER < 0)
			CRITICAL_MULTIPLIER = 0;
		View item = MainActivity.activity.findViewById(R.id.activity_main_character_section);
		ColorAnimator.animate(item, ColorAnimator.ALERT_COLOR);
		evaluateDamageOutputs();
		Level.evaluateXP();
	}

	public static void unequip_all() {
		if (WEAPON != null)
			WEAPON.unequip();
		if (HEAD != null)
			HEAD.unequip();
		if (HANDS != null)
			HANDS.unequip();
		if (TRINKET != null)
			TRINKET.unequip();
		if (FEET != null)
			FEET.unequip();
	}

	public static void equip_all() {
		if (WEAPON != null)
			WEAPON.equip();
		if (HEAD != null)
			HEAD.equip();
		if (HANDS != null)
			HANDS.equip();
		if (TRINKET != null)
			TRINKET.equip();
		if (FEET != null)
			FEET.equip();
	}

	public static void reset(Context context) {
		// Writes its defaults to "player_new", while load and save use "player2.0". gameOver then
		// runs, so the game-state reset also happens here.
		SharedPreferences prefs = context.getSharedPreferences("player_new", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("LEVEL", 1);
		editor.putLong("XP", 0);
		editor.putLong("XP_PER_CRIT_HIT", 0);
		editor.putLong("XP_PER_HIT", 0);
		editor.putLong("ORES", 0);
		editor.putLong("ORES_PER_SECOND", 0);
		editor.putFloat("CRITICAL_CHANCE", 0f);
		editor.putFloat("CRITICAL_MULTIPLIER", 0f);
		editor.putFloat("DROP_RATE_BONUS", 0f);
		editor.putFloat("DAMAGE_BONUS", 0f);
		editor.putInt("WEAPON_ID", -1);
		editor.putInt("HANDS_ID", -1);
		editor.putInt("HEAD_ID", -1);
		editor.putInt("TRINKET_ID", -1);
		editor.putInt("FEET_ID", -1);
		editor.putInt("PRESTIGE", 0);
		LEVEL = 1;
		XP = BigInteger.ZERO;
		XP_PER_CRIT_HIT = BigInteger.ZERO;
		XP_PER_HIT = BigInteger.ZERO;
		ORES = BigInteger.ZERO;
		ORES_PER_SECOND = BigInteger.ZERO;
		CRITICAL_CHANCE = 0f;
		CRITICAL_MULTIPLIER = 0f;
		DROP_RATE_BONUS = 0f;
		DAMAGE_BONUS = BigInteger.ZERO;
		PRESTIGE = 0;
		TOTAL_ORES_MINED = BigInteger.ZERO;
		WEAPON = null;
		HANDS = null;
		HEAD = null;
		TRINKET = null;
		FEET = null;
		editor.commit();
		gameOver();
	}

	/**
	 * For each of the five slots, a stone-type multiplier is set: 1.05 for cobblestone, 1.2 for
	 * soreistone, 0.7 for boroastone, 0.25 for nnirakstone, 10 for cybela and 1.0 otherwise.
	 * Normal damage adds half of TALENT_POWER as a factor, then 25 percent per prestige. For
	 * example, weapon damage 100 on cobblestone gives 105; power 2 adds 105 to make 210; prestige
	 * 2 adds 105 to make 315. With no weapon the base is 1 and ignores the stone.
	 */
	public static void evaluateDamageOutputs() {
		// EVALUATE
		for (int r = 0; r < damageOutputs.length; r++) {
			double sub = 1.0D;
			if (StoneType.CURRENT_STONETYPE == StoneType.COBBLESTONE)
				sub *= 1.05D;
			else if (StoneType.CURRENT_STONETYPE == StoneType.SOREISTONE)
				sub *= 1.2D;
			else if (StoneType.CURRENT_STONETYPE == StoneType.BOROASTONE)
				sub *= 0.7D;
			else if (StoneType.CURRENT_STONETYPE == StoneType.NNIRAKSTONE)
				sub *= 0.25;
			else if (StoneType.CURRENT_STONETYPE == StoneType.CYBELA)
				sub *= 10;
			BigInteger out = BigInteger.ZERO;
			if (WEAPON == null) {
				out = BigInteger.ONE;
			}
			else {
				// makeDamage is called once per slot, so the entries can hold separate rolls.
				out = MathUtils.multiply((out.add(WEAPON.makeDamage())).add(DAMAGE_BONUS), sub);
			}
			out = out.add(MathUtils.multiply(out, 0.5 * (Talent.TALENT_POWER)));
			damageOutputs[r] = out.add(BigDecimal.valueOf((Player.PRESTIGE) * 0.25).multiply(new BigDecimal(out)).toBigInteger());

			BigInteger crit_out = BigInteger.ZERO;
			if (WEAPON == null) {
				crit_out = BigInteger.ONE;
			}
			else {
				crit_out = WEAPON.makeCritDamage().add(DAMAGE_BONUS);
			}

			// Crit damage gets only 0.05 per power point, and the stone multiplier applies after
			// the talent bonus.
			crit_out = MathUtils.multiply(crit_out.add(MathUtils.multiply(crit_out, 0.05 * (Talent.TALENT_POWER))), sub);
			// The prestige factor is 1 + 0.25 per prestige, so prestige 4 doubles crit damage.
			crit_out = MathUtils.multiply(crit_out, 1 + (Player.PRESTIGE * 0.25));

			critDamageOutputs[r] = crit_out;
		}
	}

	public static Random random = new Random();

	/**
	 * nextInt(length - 1) draws an index from 0 to length - 2, which is 0 to 3 with five entries.
	 * When the auto clicker is active, the result is doubled below 50 power and tripled at 50 or
	 * more.
	 */
	public static BigInteger makeDamage() {
		if (DoubleOres.IS_AUTO_CLICKER_ACTIVE && Talent.TALENT_POWER < 50)
			return damageOutputs[random.nextInt(damageOutputs.length - 1)].multiply(BigInteger.valueOf(2));
		else if (DoubleOres.IS_AUTO_CLICKER_ACTIVE && Talent.TALENT_POWER >= 50)
			return damageOutputs[random.nextInt(damageOutputs.length - 1)].multiply(BigInteger.valueOf(3));
		else
			return damageOutputs[random.nextInt(damageOutputs.length - 1)];
	}

	public static BigInteger makeCritDamage() {
		return critDamageOutputs[random.nextInt(critDamageOutputs.length - 1)];
	}

	public enum Sex {
		/**
		 * number is the external index that indexToSex maps back; NONE and MALE1 share the same
		 * icon.
		 */
		NONE(-1, R.drawable.icon_miner),
		MALE1(0, R.drawable.icon_miner),
		MALE2(1, R.drawable.icon_miner2),
		FEMALE1(2, R.drawable.icon_miner_female),
		FEMALE2(3, R.drawable.icon_miner_female2);
		public int number, imageID;

		private Sex(int number, int imageID) {
			this.number = number;
			this.imageID = imageID;
		}

		/**
		 * An unknown number falls back to NONE rather than throwing.
		 */
		public static Sex indexToSex(int number) {
			for (Sex i : Sex.values()) {
				if (i.number == number)
					return i;
			}
			return NONE;
		}

		public static int indexOf(Sex sex) {
			return sex.number;
		}
	}
}
