/*
 * Handles a tap on the stone: it plays the pick sound, then runs either a critical hit or a normal
 * hit that rolls drops and adds ore, XP and a floating damage number. State is static and shared,
 * so initialize must run first to set the stone view and activity used for particles and text.
 * Each hit adds the same BigInteger amount to both Player.ORES and Player.TOTAL_ORES_MINED.
 */
package com.beltalin.general;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltalin.data.DataEnchants;
import com.beltalin.data.DataEquipment;
import com.beltalin.data.DataMaterials;
import com.beltalin.data.DataOther;
import com.beltalin.data.DataWeapons;
import com.beltalin.utils.ColorAnimator;
import com.beltalin.utils.Fonts;
import com.beltalin.utils.MathUtils;
import com.beltalin.utils.Sounds;
import com.zalvonor.oreminer.MainActivity;
import com.zalvonor.oreminer.R;
import com.plattysoft.leonids.ParticleSystem;

import java.math.BigInteger;
import java.util.Random;

public class Stone {
	private static ImageView stone_view;
	private static Activity activity;
	private static TextView damage;
	
	/**
	 * Shared generator for the Igziabeher roll and for throttling crit text and achievement
	 * checks.
	 */
	public static Random r = new Random();
	
	public static void initialize(Activity a) {
		stone_view = (ImageView) a.findViewById(R.id.activity_main_stone);
		activity = a;
	}
	
	public static void hit() {
		Sounds.playPick();
		DoubleOres.hit();
		
		// A crit needs both a successful chance roll and an equipped weapon. A crit skips every
		// drop roll and the Igziabeher find, and grants CRIT_XP instead of NORMAL_XP.
		if(MathUtils.calculatePercentage(Player.CRITICAL_CHANCE) && Player.WEAPON != null) {
			crit_hit();
		}
		else {
			
			if(StoneType.CURRENT_STONETYPE == StoneType.IGZIABEHER) {
				// nextFloat()*100 lies in 0 to under 100, so "below 0.05" is a 0.05% chance, about
				// one hit in 2000, and it applies only while the current stone is Igziabeher.
				float chance = r.nextFloat() * 100; 
				if(chance < 0.05f){
					Inventory.addItem(DataMaterials.getMaterialByName("Carinae Sulphur"));
					MainActivity.activity.updateArtifacts();
				}
			}
			
			DataMaterials.drop();
			DataWeapons.drop();
			DataOther.drop();
			DataEquipment.drop();
			DataEnchants.drop();
			
			BigInteger hit = Player.makeDamage();
			Player.ORES = Player.ORES.add(hit);
			show_hit_text(hit);
			
			Player.TOTAL_ORES_MINED = Player.TOTAL_ORES_MINED.add(hit);
			OreCounter.update();
			Level.add_xp(Level.NORMAL_XP);
			
			if(Game.ENABLE_PARTICLES) {
				ParticleSystem particleSystem = new ParticleSystem(activity, 1, R.drawable.particle, 2000);
				particleSystem.setSpeedRange(0.2f, 0.5f)
					.setRotationSpeed(40)
					.oneShot(stone_view, 1);
			}
			check_achievements();
		}
	}
	
	public static void crit_hit() {
		show_crit_text();
		
		BigInteger damage = Player.makeCritDamage();
		Player.ORES = Player.ORES.add(damage);
		// nextInt(3)==2 shows the damage number on about one crit in three, but the ore is added
		// on every crit.
		if(r.nextInt(3) == 2) {
			show_hit_text(damage);
		}
		
		Player.TOTAL_ORES_MINED = Player.TOTAL_ORES_MINED.add(damage);
		OreCounter.update();
		Level.add_xp(Level.CRIT_XP);
		
		if(Game.ENABLE_PARTICLES) {
			ParticleSystem particleSystem = new ParticleSystem(activity, 1, R.drawable.particle, 2000);
			particleSystem.setSpeedRange(0.2f, 1.0f)
				.setRotationSpeed(40)
				.oneShot(stone_view, 1);
			
			ParticleSystem particleSystem2 = new ParticleSystem(activity, 1, R.drawable.particle_big, 2000);
			particleSystem2.setSpeedRange(0.1f, 0.8f)
				.setFadeOut(300)
				.setRotationSpeed(40)
				.oneShot(stone_view, 1);
		}
		
		// Achievements are checked on about one crit in ten, while a normal hit checks them every
		// time.
		if(r.nextInt(10) == 5) {
			check_achievements();
		}
	}
	
	public static void show_hit_text(BigInteger hit_damage) {
		if(Game.FLOATING_TEXT) {
			// Each call builds a new TextView that is never attached to a layout. It is rendered
			// into a bitmap and emitted as a one-shot particle from the stone.
			damage = new TextView(activity);
			damage.setTypeface(Fonts.getTypeface());
			damage.setTextSize(11);
			damage.setTextColor(0xffffffff);
			damage.setText(MathUtils.format(hit_damage));
			
			View view = damage;
			
			// A new TextView has not been measured, so its measured height is 0 and this block
			// runs. measure and then layout must come before draw so that the bitmap takes the
			// text's size.
			if (view.getMeasuredHeight() <= 0) {
				view.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
				view.draw(canvas);
				
				ParticleSystem particleSystem = new ParticleSystem(activity, 1, bitmap, 2000);
				particleSystem.setSpeedRange(0.2f, 1.0f)
					.setRotationSpeed(70)
					.oneShot(stone_view, 1);
				}
		}
	}
	
	public static void show_crit_text() {
		// Crit feedback is a color animation on the ore counter using the PROPHET color, not a
		// floating text.
		ColorAnimator.animateColor(OreCounter.ores, Quality.PROPHET.getColor(), -1, 400);
	}
	
	/**
	 * Each threshold is checked on its own, so a large total unlocks every lower score achievement
	 * in one call. The BigInteger total is compared as a long.
	 */
	public static void check_achievements() {
		if(Player.TOTAL_ORES_MINED.longValue() >= 100) {
			Achievement.SCORE_100.unlock();
		}
		if(Player.TOTAL_ORES_MINED.longValue() >= 1000) {
			Achievement.SCORE_1000.unlock();
		}
		if(Player.TOTAL_ORES_MINED.longValue() >= 10000) {
			Achievement.SCORE_10000.unlock();
		}
		
		if(Player.TOTAL_ORES_MINED.longValue() >= 100000) {
			Achievement.SCORE_100000.unlock();
		}
		
		if(Player.TOTAL_ORES_MINED.longValue() >= 1000000) {
			Achievement.SCORE_1000000.unlock();
		}
		
		if(Player.TOTAL_ORES_MINED.longValue() >= 10000000) {
			Achievement.SCORE_10000000.unlock();
		}
		
		if(Player.TOTAL_ORES_MINED.longValue() >= 100000000) {
			Achievement.SCORE_100000000.unlock();
		}
		
		if(Player.TOTAL_ORES_MINED.longValue() >= 1000000000l) {
			Achievement.SCORE_1000000000.unlock();
		}
		
		if(Player.TOTAL_ORES_MINED.longValue() >= 10000000000l) {
			Achievement.SCORE_10000000000.unlock();
		}
		
		if(Player.TOTAL_ORES_MINED.longValue() >= 100000000000l) {
			Achievement.SCORE_100000000000.unlock();
		}
		
		if(Player.TOTAL_ORES_MINED.longValue() >= 1000000000000l) {
			Achievement.SCORE_1000000000000.unlock();
		}
	}
}
