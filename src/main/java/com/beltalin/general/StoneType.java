/*
 * Lists the mineable stone types, each with a display name, description string, unlock level,
 * drawable ids, unlock flag and artifact price, and holds the current stone in a static field.
 * load restores the current stone and the CREATION and CYBELA flags from SharedPreferences. It
 * also stores the activity that unlock and update need, so it must run first. update swaps the
 * stone image and saves the choice, and getCloudData and loadFromCloudData carry the two flags
 * through Storage's cloud string.
 */
package com.beltalin.general;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.zalvonor.oreminer.R;

public enum StoneType {
	/**
	 * The arguments run name, description, unlock_level, id, small_id, unlocked, artifact_price.
	 * Only CREATION and CYBELA start locked and carry an artifact price, while the level-gated
	 * stones start unlocked.
	 */
	CREATION		("Creation", 	R.string.menu_stones00,	0,		R.drawable.bluestone_small,	R.drawable.bluestone_small,	false, 100)	, 
	
	CYBELA			("Cybela", 		R.string.menu_stones0,	0,		R.drawable.goldstone_small, R.drawable.goldstone_small, false, 1000)	,
	
	COBBLESTONE		("Cobblestone", R.string.menu_stones2,	1,		R.drawable.stonetype_cobblestone_verysmall, 	R.drawable.stonetype_cobblestone_verysmall, 	true, 0)	,
	SOREISTONE		("Soreistone", 	R.string.menu_stones3,	10,		R.drawable.stonetype_soreistone_verysmall, 		R.drawable.stonetype_soreistone_verysmall, 		true, 0)	, 
	BOROASTONE		("Boroastone", 	R.string.menu_stones4,	20, 	R.drawable.stonetype_boroastone_verysmall, 		R.drawable.stonetype_boroastone_verysmall, 		true, 0)	, 
	IGZIABEHER		("Igziabeher", 	R.string.menu_stones5,	30,		R.drawable.stonetype_igziabeher_verysmall, 		R.drawable.stonetype_igziabeher_verysmall, 		true, 0)	, 
	
	NNIRAKSTONE		("N'nirakstone",R.string.menu_stones6,	40,		R.drawable.stonetype_nnirakstone_verysmall, 	R.drawable.stonetype_nnirakstone_verysmall, 	true, 0)	,
	DESOKISTONE		("Desokistone", R.string.menu_stones7,	50,		R.drawable.stonetype_desokistone_verysmall, 	R.drawable.stonetype_desokistone_verysmall, 	true, 0)	,
	KIRILSTONE		("Kirilstone", 	R.string.menu_stones8,	75, 	R.drawable.stonetype_kirilstone_verysmall, 		R.drawable.stonetype_kirilstone_verysmall, 		true, 0)	,
	KERNEL			("Kernel", 		R.string.menu_stones9,	100,	R.drawable.stonetype_kernel_verysmall, 			R.drawable.stonetype_kernel_verysmall, 			true, 0)	,
	;
	
	/**
	 * Drawable resource for the stone image, which idToStonetype also uses as its lookup key.
	 */
	public int id;
	/**
	 * Display name. save writes this name, not the enum constant name, and stringToStonetype
	 * matches against it.
	 */
	public String name;
	public int description;
	public int unlock_level;
	public int small_id;
	public int artifact_price;
	public boolean unlocked;
	
	public static StoneType CURRENT_STONETYPE = StoneType.COBBLESTONE;
	public static Activity a;
	
	StoneType(String name, int description, int unlock_level, int id, int small_id, boolean unlocked, int artifact_price) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.unlock_level = unlock_level;
		this.small_id = small_id;
		this.unlocked = unlocked;
		this.artifact_price = artifact_price;
	}
	
	public static void load(Activity a) {
		SharedPreferences sp = a.getSharedPreferences("stone_type_new", Context.MODE_PRIVATE);
		
		CURRENT_STONETYPE = stringToStonetype(sp.getString("current_stone_type", StoneType.COBBLESTONE.name));
		
		// A stone counts as unlocked only when the stored int equals the value unlock writes for
		// it. Any other stored value, or a missing key, leaves it locked.
		CREATION.unlocked = sp.getInt("c", 0) == 11;
		CYBELA.unlocked = sp.getInt("o", 5) == 12;
		
		StoneType.a = a;
		
		update(CURRENT_STONETYPE);
	}
	
	/**
	 * Only CREATION and CYBELA are persisted, and any other stone is ignored. This uses the
	 * activity stored by load, so calling it before load throws NullPointerException.
	 */
	public static void unlock(StoneType s) {
		SharedPreferences sp = a.getSharedPreferences("stone_type_new", Context.MODE_PRIVATE);
		
		if(s == CREATION) {
			CREATION.unlocked = true; sp.edit().putInt("c", 11).commit();
		}
		
		if(s == CYBELA) {
			CYBELA.unlocked = true; sp.edit().putInt("o", 12).commit();
		}
	}
	
	public static void update(StoneType current_stonetype) {
		CURRENT_STONETYPE = current_stonetype;
		
		BitmapFactory.Options defaultBitmapOptions = new BitmapFactory.Options();
		defaultBitmapOptions.inScaled = false;
		// With inScaled false, the bitmap is decoded at its own pixel size, without density
		// scaling.
		Bitmap bm = BitmapFactory.decodeResource(a.getResources(), current_stonetype.id, defaultBitmapOptions);
		((ImageView) a.findViewById(R.id.activity_main_stone)).setImageDrawable(new BitmapDrawable(bm));
		
		// Every update writes the choice back, including the call made inside load.
		save(a);
	}
	
	/**
	 * Produces, for example, "StoneType:::true;false;" when only CREATION is unlocked.
	 */
	public static String getCloudData() {
		String s = "";
		s += CREATION.unlocked + ";";
		s += CYBELA.unlocked + ";";
		return "StoneType:::" + s;
	}

	/**
	 * Expects the part after the separator, e.g. "true;false;". parseBoolean treats anything but
	 * "true" in any case as false, and input with fewer than two fields throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void loadFromCloudData(String l) {
		CREATION.unlocked = Boolean.parseBoolean(l.split(";")[0]);
		CYBELA.unlocked = Boolean.parseBoolean(l.split(";")[1]);
	}

	public static void save(Context c) {
		SharedPreferences sp = c.getSharedPreferences("stone_type_new", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("current_stone_type", CURRENT_STONETYPE.name);
		editor.commit();
	}
	
	/**
	 * An unknown or null name falls back to COBBLESTONE instead of returning null.
	 */
	public static StoneType stringToStonetype(String name) {
		for(StoneType s : values()) {
			if(s.name.equalsIgnoreCase(name)) {
				return s;
			}
		}
		
		return StoneType.COBBLESTONE;
	}
	
	/**
	 * Returns the first type whose drawable id matches, or COBBLESTONE when none does.
	 */
	public static StoneType idToStonetype(int i) {
		for(StoneType s : values()) {
			if(s.id == i) {
				return s;
			}
		}
		
		return StoneType.COBBLESTONE;
	}
}
