/*
 * Keeps achievement state as mutable fields on the shared enum constants. load and
 * loadFromCloudData fill is_unlocked and collected, unlock and collect change them, and save
 * writes both flags for each constant to the "achievements_new" preferences. getUserData turns the
 * same flags into a text form that loadFromCloudData reads back. collect also adds sulphur items
 * to the inventory and saves at once, while unlock leaves saving to the caller.
 */
package com.beltalin.general;

import android.content.Context;
import android.content.SharedPreferences;

import com.beltalin.data.DataMaterials;
import com.beltalin.utils.Notification;
import com.zalvonor.oreminer.MainActivity;
import com.zalvonor.oreminer.R;

import java.util.Arrays;
import java.util.List;

public enum Achievement {
	
	/**
	 * Ids are grouped by range per category: 7000s social, 1 to 39 levels, 100s score, 1000s item
	 * quality, 3000s review and code, 4000s prestige, 5000s artifacts and 6000s cards. Every
	 * constant starts locked and uncollected until load overwrites the flags.
	 */
	SOCIAL_ADD_A_FRIEND(7001, R.string.achievemnt_73, false, 3, false),
	SOCIAL_RECEIVE_AN_ITEM(7002, R.string.achievemnt_74, false, 1, false),
	SOCIAL_SEND_AN_ITEM(7003, R.string.achievemnt_75, false, 3, false),
	SOCIAL_TOP_150_PLAYER(7004, R.string.achievemnt_76, false, 10, false),
	SOCIAL_SEND_MESSAGE(7005, R.string.achievemnt_77, false, 1, false),
	
	
	LEVEL_FIVE(1, R.string.achievement_2, false, 1, false), LEVEL_TEN(2, R.string.achievement_3, false, 2, false),
	LEVEL_TWENTY(3, R.string.achievement_4, false, 3, false), LEVEL_THIRTY(4, R.string.achievement_5, false, 3, false),
	LEVEL_FORTY(5, R.string.achievement_6, false, 3, false), LEVEL_FIFTY(6, R.string.achievement_7, false, 3, false),
	LEVEL_SIXTY(7, R.string.achievement_8, false, 3, false), LEVEL_SEVENTY(8, R.string.achievement_9, false, 3, false),
	LEVEL_EIGHTY(9, R.string.achievement_10, false, 3, false), LEVEL_NINETY(10, R.string.achievement_11, false, 3, false),
	LEVEL_HUNDRED(11, R.string.achievement_12, false, 3, false), LEVEL_110(12, R.string.achievement_13, false, 3, false),
	LEVEL_120(13, R.string.achievement_14, false, 3, false), LEVEL_130(14, R.string.achievement_15, false, 3, false),
	LEVEL_140(15, R.string.achievement_16, false, 3, false), LEVEL_150(16, R.string.achievement_17, false, 3, false),
	LEVEL_160(17, R.string.achievement_18, false, 3, false), LEVEL_170(18, R.string.achievement_19, false, 3, false),
	LEVEL_180(19, R.string.achievement_20, false, 3, false), LEVEL_190(20, R.string.achievement_21, false, 3, false),
	LEVEL_200(21, R.string.achievement_22, false, 4, false), LEVEL_210(22, R.string.achievement_23, false, 4, false),
	LEVEL_220(23, R.string.achievement_24, false, 4, false), LEVEL_230(24, R.string.achievement_25, false, 4, false),
	LEVEL_240(25, R.string.achievement_26, false, 4, false), LEVEL_250(26, R.string.achievement_27, false, 4, false),
	LEVEL_260(27, R.string.achievement_28, false, 4, false), LEVEL_270(28, R.string.achievement_29, false, 4, false),
	LEVEL_280(29, R.string.achievement_30, false, 4, false), LEVEL_290(30, R.string.achievement_31, false, 4, false),
	LEVEL_300(31, R.string.achievement_32, false, 6, false),
	LEVEL_400(32, R.string.achievemnt_65, false, 8, false),
	LEVEL_500(33, R.string.achievemnt_66, false, 9, false),
	LEVEL_600(34, R.string.achievemnt_67, false, 11, false),
	LEVEL_700(35, R.string.achievemnt_68, false, 13, false),
	LEVEL_800(36, R.string.achievemnt_69, false, 15, false),
	LEVEL_900(37, R.string.achievemnt_70, false, 16, false),
	LEVEL_1000(38, R.string.achievemnt_71, false, 17, false),
	LEVEL_2000(39, R.string.achievemnt_72, false, 25, false),
	
	
	SCORE_100(100, R.string.achievement_33, false, 1, false), SCORE_1000(101, R.string.achievement_34, false, 1, false),
	SCORE_10000(102, R.string.achievement_35, false, 1, false), SCORE_100000(103, R.string.achievement_36, false, 1, false),
	SCORE_1000000(104, R.string.achievement_37, false, 1, false), SCORE_10000000(105, R.string.achievement_38, false, 1, false),
	SCORE_100000000(106, R.string.achievement_39, false, 1, false), SCORE_1000000000(107, R.string.achievement_40, false, 1, false),
	SCORE_10000000000(108, R.string.achievement_41, false, 1, false), SCORE_100000000000(109, R.string.achievement_42, false, 1, false),
	SCORE_1000000000000(110, R.string.achievement_43, false, 1, false),
	
	WEAPON_RARE(1000, R.string.achievement_44, false, 1, false), WEAPON_EPIC(1001, R.string.achievement_45, false, 1, false),
	EQUIPMENT_RARE(1002, R.string.achievement_46, false, 1, false), EQUIPMENT_EPIC(1003, R.string.achievement_47, false, 1, false),
	
	REVIEW_ORE_MINER(3001, R.string.achievement_53, false, 1, false),
	USE_A_SECRET_CODE(3002, R.string.achievement_54, false, 1, false),
	
	PRESTIGE_ONE(4001, R.string.achievement_55, false, 3, false), PRESTIGE_TWO(4002, R.string.achievement_56, false, 6, false),
	PRESTIGE_FIVE(4003, R.string.achievement_57, false, 6, false), PRESTIGE_TEN(4004, R.string.achievement_58, false, 6, false),
	PRESTIGE_25(4005, R.string.achievement_59, false, 6, false), PRESTIGE_50(4006, R.string.achievement_60, false, 6, false),
	
	ARTIFACT(5000, R.string.achievement_61, false, 1, false), ARTIFACT_10(5001, R.string.achievement_62, false, 1, false),
	ARTIFACT_100(5002, R.string.achievement_63, false, 1, false), ARTIFACT_USE(5003, R.string.achievement_64, false, 1, false),
	
	COLLECT_5_CARDS(6000, R.string.collect_5_cards, false, 3, false), COLLECT_10_CARDS(6001, R.string.collect_10_cards, false, 15, false);
	
	
	public int id;
	/**
	 * Holds an R.string resource id, so pass it to Resourcer.getString or a Context to get display
	 * text.
	 */
	public int description;
	
	public boolean is_unlocked;
	public int sulphur_count;
	public boolean collected;
	
	private Achievement(int id, int description, boolean is_unlocked, int sulphur_count, boolean collected) {
		this.id = id;
		this.description = description;
		this.is_unlocked = is_unlocked;
		this.sulphur_count = sulphur_count;
		this.collected = collected;
	}
	
	public static void load(Context c) {
		SharedPreferences pref = c.getSharedPreferences("achievements_new", Context.MODE_PRIVATE);
		
		for(Achievement a : Achievement.values()) {
			// Preference keys are the constant name, and the name plus "-collected", so renaming a
			// constant loses its stored state; missing keys read as false.
			a.is_unlocked = pref.getBoolean(a.name(), false);
			a.collected = pref.getBoolean(a.name() + "-collected", false);
		}
	}
	
	public static String getUserData() {
		StringBuilder builder = new StringBuilder();
		//Achievement:::
		//NAME-UNLOCKED-COLLECTED;NAME-UNLOCKED-COLLECTED;...
		
		builder.append("Achievement:::");
		
		for(Achievement a : Achievement.values()) {
			// Each entry is NAME-unlocked-collected followed by a semicolon, e.g.
			// "LEVEL_FIVE-true-false;". Constant names use underscores only, which leaves the
			// hyphen free as a separator.
			builder.append(a.name() + "-" + a.is_unlocked + "-" + a.collected + ";");
		}
		
		return builder.toString();
	}
	
	public static void loadFromCloudData(String data) {
		// Each semicolon-separated segment is split on hyphens. A segment whose first part is not
		// an exact constant name, such as one still carrying the "Achievement:::" header, throws
		// in valueOf and is skipped by the empty catch. A segment with too few parts throws at the
		// missing index, after any earlier flag was already set. Boolean.parseBoolean yields false
		// for anything but "true", in any case.
		for(String line : data.split(";")) {
			try {
				String achievementName = line.split("-")[0];
				Achievement ach = valueOf(achievementName);
				ach.is_unlocked = Boolean.parseBoolean(line.split("-")[1]);
				ach.collected = Boolean.parseBoolean(line.split("-")[2]);
			} catch(Exception exc) {}
		}
	}
	
	public static void save(Context c) {
		SharedPreferences pref = c.getSharedPreferences("achievements_new", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		
		for(Achievement a : Achievement.values()) {
			edit.putBoolean(a.name(), a.is_unlocked);
			edit.putBoolean(a.name() + "-collected", a.collected);
		}
		
		// commit writes synchronously and returns once the preferences are stored.
		edit.commit();
	}
	
	public void unlock() {
		if(!is_unlocked) {
			// The notification is raised only on the first unlock; the flag is not saved here, so
			// a later save is needed to keep it.
			new Notification(Notification.NotificationType.ACHIEVEMENT_UNLOCKED, this);
			is_unlocked = true;
		}
	}
	
	public void collect(int count) {
		collected = true;
		// Adds count copies of the material looked up by name, using the argument rather than this
		// constant's sulphur_count. It saves through MainActivity.activity, so that must already
		// be set.
		Item[] sulphurs = new Item[count];
		for(int i = 0; i < count; i++)
			sulphurs[i] = DataMaterials.getMaterialByName("Carinae Sulphur");
		Inventory.addItems(sulphurs);
		save(MainActivity.activity);
	}
	
	public static void reset(Context c) {
		// Only is_unlocked is cleared; collected flags keep their values and are saved with the
		// rest.
		for(Achievement a : values()) {
			a.is_unlocked = false;
		}
		
		save(c);
	}
	
	public static List<Achievement> getAchievements() {
		return Arrays.asList(Achievement.values());
	}
	
	public static int getDonePercentage() {
		int done = 0;
		for(Achievement a : getAchievements()) {
			if(a.is_unlocked)
				done++;
		}
		
		// Multiplying before dividing keeps integer division from dropping to zero: 10 unlocked of
		// 40 gives 1000 / 40 = 25, while 10 / 40 * 100 would be 0.
		done *= 100;
		
		return (done / getAchievements().size());
	}
}
