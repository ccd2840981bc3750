/*
 * Holds a static pool of reward items and adds one picked at random to the inventory, with a
 * notification sound. refreshItemPool must run before any reward, since item_pool starts null.
 * Each refresh rebuilds the pool and adds one more common gear piece than the last.
 */
package com.beltalin.general;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;

import com.beltalin.data.DataEnchants;
import com.beltalin.utils.AnimationRepeater;
import com.beltalin.utils.Sounds;

import java.util.ArrayList;
import java.util.Random;

public class VungleHelper { 
	
	private static Activity activity;
	private static CountDownTimer timer;
	private static AnimationRepeater repeater;
	public static View adView;
	
	public static int iteration = 0;
	
	public static String AD_STRING = "com.zalvonor.oreminer";
	
	public static ArrayList<Item> item_pool;
	
	public static void initialize(final Activity activity){
		VungleHelper.activity = activity;
	}
	
	public static void receiveItem(){
		
		Inventory.addItem(getRewardItem());
		Sounds.playNotification();
		
	}
	public static Item getRewardItem(){
		
		final Random r = new Random();
		// Every entry has equal odds, so each added common piece lowers the chance of the rarer
		// ones.
		return item_pool.get(r.nextInt(item_pool.size()));
		
	}
	public static void refreshItemPool(){
		
		iteration++;
		
		item_pool = new ArrayList<Item>();
		item_pool.add(Crafting.createGear(Quality.UNCOMMON));
		item_pool.add(Crafting.createGear(Quality.UNCOMMON));
		item_pool.add(Crafting.createGear(Quality.RARE));
		item_pool.add(Crafting.createWeapon(Quality.COMMON));
		item_pool.add(Crafting.createGear(Quality.UNCOMMON));
		item_pool.add(Crafting.createGear(Quality.RARE));

		item_pool.add(DataEnchants.parse(6666));
		
		// After the third refresh the pool holds 7 + 3 = 10 items.
		for (int i = 0; i < iteration; i++){ item_pool.add(Crafting.createGear(Quality.COMMON)); }
		
	}
	
}
