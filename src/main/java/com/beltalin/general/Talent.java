/*
 * Keeps the four spent talent counts in static fields, read from and written to a private
 * SharedPreferences store, and turns them into a semicolon-separated string and back. load must
 * run before save or reset, because both write through the Context that load keeps. The total
 * point budget comes from the player's level, plus 10 when Player.HASH is non-empty, and the
 * available points are that budget minus all four counts. The specialization is the index of the
 * largest count, with ties going to the earlier talent.
 */
package com.beltalin.general;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvonor.oreminer.R;

public class Talent{

	/**
	 * Set only by load; save reads it, so save (and reset, which calls save) needs load to have
	 * run first.
	 */
	private static Context c;

	private static Specialization SPECIALIZATION;

	public static int TALENT_BARTER;
	public static int TALENT_INTELLIGENCE;
	public static int TALENT_LUCK;
	public static int TALENT_POWER;
	
	public static void load(final Context c){
		
		Talent.c = c;
		// Missing keys read as 0, so a first start begins with no points spent.
		final SharedPreferences pref = c.getSharedPreferences("talents_new",Context.MODE_PRIVATE);
		TALENT_POWER = pref.getInt("TALENT_POWER",0);
		TALENT_INTELLIGENCE = pref.getInt("TALENT_INTELLIGENCE",0);
		TALENT_LUCK = pref.getInt("TALENT_LUCK",0);
		TALENT_BARTER = pref.getInt("TALENT_BARTER",0);
		
	}
	public static void reset(){
		
		TALENT_POWER = 0;
		TALENT_INTELLIGENCE = 0;
		TALENT_LUCK = 0;
		TALENT_BARTER = 0;
		Talent.save();

	}
	public static String getUserData() { 

		// Example: power 3, intelligence 1, luck 0, barter 2 gives "Talent:::3;1;0;2;", with a
		// trailing semicolon.
		String s = TALENT_POWER+";";
		s+=TALENT_INTELLIGENCE+";";
		s+=TALENT_LUCK+";";
		s+=TALENT_BARTER+";";
		return "Talent:::"+s;

	}
	/**
	 * Expects only the values part, such as "3;1;0;2;". With the "Talent:::" prefix still on,
	 * parseInt throws NumberFormatException, and fewer than four fields throws
	 * ArrayIndexOutOfBoundsException. Nothing is saved here.
	 */
	public static void loadFromCloudData(String s){

		TALENT_POWER = Integer.parseInt(s.split(";")[0]); 
		TALENT_INTELLIGENCE = Integer.parseInt(s.split(";")[1]); 
		TALENT_LUCK = Integer.parseInt(s.split(";")[2]); 
		TALENT_BARTER = Integer.parseInt(s.split(";")[3]); 

	}
	public static int getTotalTalentPoints(final int level){
		
		// Level 5 gives 14 points when HASH is non-empty and 4 otherwise.
		if (Player.HASH != null && !Player.HASH.equalsIgnoreCase("")){
			return level - 1 + 10;
		}
		else {
			return level - 1;
 		}

	}
	public static int getAvailableTalentPoints(){
		// Goes negative if more points are spent than the current level allows.
		return getTotalTalentPoints(Player.LEVEL) - TALENT_BARTER - TALENT_INTELLIGENCE -TALENT_LUCK - TALENT_POWER;
	}
	@Deprecated 
	public static Specialization getSpecialization(){

		final int[] talents = {TALENT_POWER, TALENT_INTELLIGENCE, TALENT_LUCK, TALENT_BARTER};

		int index = 0;
		int max = talents[index];

		// The comparison is strict, so ties keep the earlier index and all zeros give 0 (POWER);
		// {2,5,5,1} gives 1.
		for (int i = 0; i < talents.length; i++){

			if (talents[i] > max){
				index = i;
				max = talents[index];

			}

		}

		return Specialization.intToSpecialization(index);
	
	}
	public static int getSpecializationIndex(){

		final int[] talents = {TALENT_POWER, TALENT_INTELLIGENCE, TALENT_LUCK, TALENT_BARTER};

		int index = 0;
		int max = talents[index];

		for (int i = 0; i < talents.length; i++){

			if (talents[i] > max){
				index = i;
				max = talents[index];

			}

		}

		return index;
	
	}
	/**
	 * Constant order matches the talents array order, so an index from getSpecializationIndex maps
	 * to the right constant.
	 */
	public static enum Specialization{
		
		POWER(R.drawable.icon_talent_power),
		INTELLIGENCE(R.drawable.icon_talent_intelligence),
		LUCK(R.drawable.icon_talent_luck),
		BARTER(R.drawable.icon_talent_barter);
		
		public int drawableID;
		
		private Specialization(final int drawableID){
			this.drawableID = drawableID;
		}
	
		public static Specialization intToSpecialization(final int i){
			// Any index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
			return Specialization.values()[i]; 
		}
		
	}
	public static void save(){
		
		final SharedPreferences pref = c.getSharedPreferences("talents_new",Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = pref.edit();
		editor.putInt("TALENT_POWER",TALENT_POWER);
		editor.putInt("TALENT_INTELLIGENCE",TALENT_INTELLIGENCE);
		editor.putInt("TALENT_LUCK",TALENT_LUCK);
		editor.putInt("TALENT_BARTER",TALENT_BARTER);
		// commit writes synchronously and blocks until the store is updated.
		editor.commit();
		
	}
	
	/**
	 * deprecated, instead use Talent.save() 
	 */
	@Deprecated
	public static void addTalentPoint(){ 
		Talent.save();
	}

}
