/*
 * Ranks item quality in seven tiers, each with a numeric weight and a color string, and maps a
 * tier to its localized label, a random tier, a color int, stat multipliers and pick or gear
 * drawables. The label lookup and the multipliers use the weight, not the ordinal, so LEGENDARY
 * counts 6 although it is declared fifth. getRandom and getMaxQuality depend on declaration order,
 * and HEIRLOOM is last.
 */
package com.beltalin.general;

import android.graphics.Color;

import com.beltalin.data.Resourcer;
import com.zalvonor.oreminer.R;

import java.util.Random;

public enum Quality {
	/**
	 * getColor passes these strings to Color.parseColor, which accepts both #RRGGBB and #AARRGGBB,
	 * so the six-digit UNCOMMON, PROPHET and HEIRLOOM colors come out fully opaque.
	 */
	COMMON	(1, "#ffffffff"),
	UNCOMMON(2, "#599234"),
	RARE	(3, "#ff0070dd"),
	EPIC	(4, "#ffa335ee"),
	LEGENDARY(6, "#ffff8000"),
	PROPHET	(8, "#E8430C"),
	HEIRLOOM(10,"#e6cc80");
	
	private int number;
	private String color;
	
	Quality(int number, String color) {
		this.number = number;
		this.color = color;
	}
	
	public String getFormattedName() {
		char[] chars = name().toCharArray();//ONLY FIRST CHAR UPPER SCASE
		
		// The label is chosen by weight, so weights 6 and 8 read resources quality_5 and
		// quality_6, and HEIRLOOM returns a fixed English string. The capitalized-name fallback is
		// reached only for a weight not listed here.
		return
				(number == 1) ? Resourcer.getString(R.string.quality_1)
				:(number == 2) ? Resourcer.getString(R.string.quality_2)
				:(number == 3) ? Resourcer.getString(R.string.quality_3)
				:(number == 4) ? Resourcer.getString(R.string.quality_4)
				:(number == 6) ? Resourcer.getString(R.string.quality_5)
				:(number == 8) ? Resourcer.getString(R.string.quality_6)
				:(number == 10) ? "Heirloom"
				:(chars[0]+ name().substring(1).toLowerCase());
	}

	/**
	 * Picks uniformly among the seven tiers, then folds the top three down: LEGENDARY becomes
	 * EPIC, PROPHET becomes RARE and HEIRLOOM becomes UNCOMMON. COMMON therefore has a 1/7 chance,
	 * UNCOMMON, RARE and EPIC have 2/7 each, and the top three are never returned.
	 */
	public static Quality getRandom() {
		int rand = new Random().nextInt(Quality.values().length);
		
		if(Quality.values()[rand] == LEGENDARY) {
			return EPIC;
		}
		
		if(Quality.values()[rand] == PROPHET) {
			return RARE;
		}
		
		if(Quality.values()[rand] == HEIRLOOM) {
			return UNCOMMON;
		}
		
		return Quality.values()[rand];
	}
	
	/**
	 * Returns the last declared constant, currently HEIRLOOM, so reordering the constants changes
	 * the result.
	 */
	public static Quality getMaxQuality() {
		return Quality.values()[Quality.values().length - 1];
	}
	
	/**
	 * Three points per weight, e.g. LEGENDARY gives 6 * 3 = 18 and HEIRLOOM gives 30.
	 */
	public int getSpecializationPointsCount() {
		return getQualityNumber() * 3;
	}
	
	/**
	 * Common = 1
	 * UnCommon = 2
	 * Rare = 3
	 * Epic = 4
	 * Legendary = 6
	 * Prophet = 8
	 * Heirloom = 10
	 * @return
	 */
	public int getQualityNumber() {
		return number;
	}
	
	public int getColor() {
		return Color.parseColor(color);
	}
	
	/**
	 * Reads the item's quality field directly, so an item whose quality is null throws
	 * NullPointerException here.
	 */
	public static int itemToColor(Item i) {
		return i.quality.getColor();
	}
	
	/**
	 * The weight doubles as the base multiplier, e.g. RARE gives 3.0.
	 */
	public double getQualityMultiplier() {
		return getQualityNumber();
	}
	
	public double getQualityMultiplier(int total_points, int stat_points) {
		// This is computed in double, left to right. EPIC with stat_points 10 and total_points 5
		// gives 4 * 10 / 5 = 8.0. A total_points of 0 yields Infinity or NaN, not an exception.
		return getQualityMultiplier() * stat_points / total_points * 1f;
	}

	/**
	 * Matches the constant name ignoring case, so "epic" gives EPIC. An unmatched name, or null,
	 * returns null rather than throwing.
	 */
	public static Quality parse(String name) {
		for(Quality q : values()) {
			if(q.name().equalsIgnoreCase(name)) {
				return q;
			}
		}
		return null;
	}
	
	//weapon graphics
	
	public int getWeaponDrawable() {
		// PROPHET and HEIRLOOM share the prophet pick image. Every current constant has its own
		// branch, so the noimage branch is not taken for these tiers.
		int i = R.drawable.pick_prophet;
		
		if(this == Quality.COMMON) {
			i = R.drawable.pick_common;
		}
		else if(this == Quality.UNCOMMON) {
			i = R.drawable.pick_uncommon;
		}
		else if(this == Quality.RARE) {
			i = R.drawable.pick_rare;
		}
		else if(this == Quality.EPIC) {
			i = R.drawable.pick_epic;
		}
		else if(this == Quality.LEGENDARY) {
			i = R.drawable.pick_legendary;
		}
		else if(this == Quality.PROPHET || this == Quality.HEIRLOOM) {
			i = R.drawable.pick_prophet;
		}
		else {
			i = R.drawable.noimage;
		}
		
		return i;
	}

	/**
	 * Only FEET, TRINKET, HEAD and HANDS have per-tier images, with PROPHET and HEIRLOOM sharing
	 * the prophet one. Any other type, or a null type, falls through to noimage.
	 */
	public int getGearDrawable(Equipment.EquipmentType type) {
		if(type == Equipment.EquipmentType.FEET) {
			if(this == Quality.COMMON) {
				return R.drawable.feet_common;
			}
			else if(this == Quality.UNCOMMON) {
				return R.drawable.feet_uncommon;
			}
			else if(this == Quality.RARE) {
				return R.drawable.feet_rare;
			}
			else if(this == Quality.EPIC) {
				return R.drawable.feet_epic;
			}
			else if(this == Quality.LEGENDARY) {
				return R.drawable.feet_legendary;
			}
			else if(this == Quality.PROPHET || this == Quality.HEIRLOOM) {
				return R.drawable.feet_prophet;
			}
		}
		else if(type == Equipment.EquipmentType.TRINKET) {
			if(this == Quality.COMMON) {
				return R.drawable.trinket_common;
			}
			else if(this == Quality.UNCOMMON) {
				return R.drawable.trinket_uncommon;
			}
			else if(this == Quality.RARE) {
				return R.drawable.trinket_rare;
			}
			else if(this == Quality.EPIC) {
				return R.drawable.trinket_epic;
			}
			else if(this == Quality.LEGENDARY) {
				return R.drawable.trinket_legendary;
			}
			else if(this == Quality.PROPHET || this == Quality.HEIRLOOM) {
				return R.drawable.trinket_prophet;
			}
		}
		
		else if(type == Equipment.EquipmentType.HEAD) {
			if(this == Quality.COMMON) {
				return R.drawable.head_common;
			}
			else if(this == Quality.UNCOMMON) {
				return R.drawable.head_uncommon;
			}
			else if(this == Quality.RARE) {
				return R.drawable.head_rare;
			}
			else if(this == Quality.EPIC) {
				return R.drawable.head_epic;
			}
			else if(this == Quality.LEGENDARY) {
				return R.drawable.head_legendary;
			}
			else if(this == Quality.PROPHET || this == Quality.HEIRLOOM) {
				return R.drawable.head_prophet;
			}
		}
		
		else if(type == Equipment.EquipmentType.HANDS) {
			if(this == Quality.COMMON) {
				return R.drawable.hands_common;
			}
			else if(this == Quality.UNCOMMON) {
				return R.drawable.hands_uncommon;
			}
			else if(this == Quality.RARE) {
				return R.drawable.hands_rare;
			}
			else if(this == Quality.EPIC) {
				return R.drawable.hands_epic;
			}
			else if(this == Quality.LEGENDARY) {
				return R.drawable.hands_legendary;
			}
			else if(this == Quality.PROPHET || this == Quality.HEIRLOOM) {
				return R.drawable.hands_prophet;
			}
		}
		
		return R.drawable.noimage;
	}
}
