/*
 * A weapon item whose stats are added to the Player's static totals on equip and taken away on
 * unequip. It rolls hit and critical damage as BigIntegers. It builds Android views listing its
 * stats, turning a stat green when it beats the same stat on Player.WEAPON. It writes itself to a
 * colon-separated string, and createFromWeaponData reads that string back.
 */
package com.beltalin.general;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltalin.data.Resourcer;
import com.beltalin.utils.Fonts;
import com.beltalin.utils.Interval;
import com.beltalin.utils.MathUtils;
import com.zalvonor.oreminer.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Weapon extends Item{

	/**
	 * Per-instance generator used only by makeDamage.
	 */
	Random r = new Random();
	
	public BigInteger min_damage, max_damage;
	public BigInteger xp_on_hit, xp_on_crit_hit;
	public float crit_multiplier; 
	public float crit_percent;
	public BigInteger ores_per_second;

	public float drop_rate_bonus;

	public int durability;

	public Weapon(final long id, final String name, final int level, final BigInteger min_damage, final BigInteger max_damage, final Quality q, final float crit_percent, final float crit_multiplier, final BigInteger xp_on_hit, final BigInteger xp_on_crit_hit, final BigInteger ores_per_second, final float drop_rate_bonus, final float drop_rate, final boolean craftable, final Interval level_interval){
		
		super("Weapon",id,name,level,false,q,true,false,drop_rate,craftable, level_interval, null);

		this.min_damage = min_damage;
		this.max_damage = max_damage;

		this.crit_multiplier = crit_multiplier;
		this.crit_percent = crit_percent;

		this.xp_on_hit =xp_on_hit;
		this.xp_on_crit_hit = xp_on_crit_hit;

		this.ores_per_second = ores_per_second;

		this.drop_rate_bonus = drop_rate_bonus;
	
	}
	/**
	 * Only adds, so the previous weapon must be unequipped first or both bonuses stack in the
	 * Player totals.
	 */
	public void equip(){
		
		Player.CRITICAL_MULTIPLIER += crit_multiplier;
		Player.ORES_PER_SECOND = Player.ORES_PER_SECOND.add(ores_per_second);
		Player.XP_PER_HIT = Player.XP_PER_HIT.add(xp_on_hit);
		Player.XP_PER_CRIT_HIT = Player.XP_PER_CRIT_HIT.add(xp_on_crit_hit);
		Player.CRITICAL_CHANCE += crit_percent;
		Player.DROP_RATE_BONUS += drop_rate_bonus;
		Player.WEAPON = this;
		OreCounter.update();
		Player.onEquipmentChanged();
		
	}
	/**
	 * Reverses exactly what equip added; the stats must be unchanged since equip, or the Player
	 * totals drift. Exceptions from onEquipmentChanged are swallowed, so the weapon slot and
	 * totals are already updated even if it fails.
	 */
	public void unequip(){

		Player.CRITICAL_CHANCE -= crit_percent;
		Player.XP_PER_HIT = Player.XP_PER_HIT.subtract(xp_on_hit);
		Player.XP_PER_CRIT_HIT = Player.XP_PER_CRIT_HIT.subtract(xp_on_crit_hit);
		Player.ORES_PER_SECOND = Player.ORES_PER_SECOND.subtract(ores_per_second);
		Player.CRITICAL_MULTIPLIER -= crit_multiplier;
		Player.DROP_RATE_BONUS -= drop_rate_bonus;
		Player.WEAPON = null;
		OreCounter.update();
		
		try {
			Player.onEquipmentChanged();
		} catch (Exception e){}
		
	
	}
	/**
	 * When min and max differ, the result is min + floor((diff + 1) * r). With min 10 and max 20
	 * this gives 10 to 20.
	 */
	public BigInteger makeDamage(){
		
		BigInteger damage;
		if (this.min_damage.compareTo(max_damage) == 0){
			damage = this.min_damage;
		} else {
			double random = r.nextDouble();
			final BigInteger difference = max_damage.subtract(this.min_damage);
			// toBigInteger truncates; with min 10, max 20 and random 0.95, 11 × 0.95 = 10.45
			// becomes 10, giving 20.
			damage = this.min_damage.add(new BigDecimal(difference.add(BigInteger.ONE)).multiply(BigDecimal.valueOf(random)).toBigInteger());
		}
		
		return damage;
	
	}
	public BigInteger makeCritDamage(){
		
		// Uses the player's total multiplier, not this weapon's own field. A roll of 15 with
		// multiplier 2.5 gives 37.5, truncated to 37.
		return new BigDecimal(makeDamage()).multiply(BigDecimal.valueOf(Player.CRITICAL_MULTIPLIER)).toBigInteger();
	
	}
	public LinearLayout getDescriptionLayout(final Context c){
	
		final LinearLayout description_layout = new LinearLayout(c);
		description_layout.setOrientation(LinearLayout.VERTICAL);
		
		final TextView name = new TextView(c);
		name.setTypeface(Fonts.getTypeface());
		name.setText(this.name);
		name.setTextColor(quality.getColor());
		name.setTextSize(13);
		
		if (quality == Quality.HEIRLOOM) name.setText("Heirloom "+name.getText().toString());
		
		description_layout.addView(name);
		
		final TextView level = new TextView(c);
		level.setTypeface(Fonts.getTypeface());
		level.setText(Resourcer.getString(R.string.equipment_2)+this.level+" "+Resourcer.getString(R.string.weapon_1));
		level.setTextSize(13);
		level.setTextColor(Color.parseColor("#ffffff"));
		description_layout.addView(level);
		
		final TextView special = new TextView(c);
		special.setTypeface(Fonts.getTypeface());
		special.setText("'Specially crafted for you'");
		special.setTextSize(13);
		special.setTextColor(Quality.HEIRLOOM.getColor());
		
		if (quality == Quality.HEIRLOOM) description_layout.addView(special);
		
		final LinearLayout attribute_layout = new LinearLayout(c);
		attribute_layout.setOrientation(LinearLayout.HORIZONTAL);
		
		for (LinearLayout attribute : getAttributes()){
			
			// Zero width with weight 1 gives each stat cell an equal share of the row.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1);
			attribute.setLayoutParams(params);
			attribute_layout.addView(attribute);
		
		}
		description_layout.addView(attribute_layout);
		
		Fonts.overrideFonts(description_layout);
		return description_layout;
	
	}
	public List<LinearLayout> getAttributes(){
	
		final List<LinearLayout> attributes = new ArrayList<LinearLayout>();
		final List<LinearLayout> texts = new ArrayList<LinearLayout>();
		final DecimalFormat df = new DecimalFormat("0.00");
	
		// The damage-range cell is always added; ores per second is appended to it as a second
		// line only when positive.
		LinearLayout ores_layout = Resourcer.getDescriptionLayout(R.drawable.stonetype_cobblestone_verysmall,MathUtils.format(min_damage)+" - "+MathUtils.format(max_damage));
		TextView ores_layout_text = (TextView)ores_layout.findViewById(R.id.layout_circle_material_count);
		
		if (ores_per_second.signum() > 0) {  
			
			String text = "+"+MathUtils.format(ores_per_second)+"/"+Resourcer.getString(R.string.second);
			ores_layout_text.setText(ores_layout_text.getText()+"\n"+text);
			
			// compareTo >= 1 means strictly greater; the weapon being viewed while equipped
			// compares equal and keeps its default colour.
			if (Player.WEAPON != null && ores_per_second.compareTo(Player.WEAPON.ores_per_second) >= 1) ores_layout_text.setTextColor(Color.parseColor("#ff1eff00"));
		
		} 
		
		texts.add(ores_layout);
		
		if (xp_on_hit.signum() > 0) {  
			final LinearLayout layout = Resourcer.getDescriptionLayout(R.drawable.icon_xp,"+"+MathUtils.format(xp_on_hit)+"XP");
			final TextView text_layout = (TextView)layout.findViewById(R.id.layout_circle_material_count);
			
			if (Player.WEAPON != null && xp_on_hit.compareTo(Player.WEAPON.xp_on_hit) >= 1) text_layout.setTextColor(Color.parseColor("#ff1eff00"));

			// Critical XP appears only inside the XP cell, so with xp_on_hit at 0 it is not shown
			// even if positive. Either stat beating the equipped weapon's turns the whole cell
			// green.
			if (xp_on_crit_hit.signum() > 0) {
				text_layout.setText(text_layout.getText() + "\n+" + MathUtils.format(xp_on_crit_hit));
				if (Player.WEAPON != null && xp_on_crit_hit.compareTo(Player.WEAPON.xp_on_crit_hit) >= 1) text_layout.setTextColor(Color.parseColor("#ff1eff00"));
			}
			
			texts.add(layout);
		} 
		if (crit_percent > 0) {
			final LinearLayout layout = Resourcer.getDescriptionLayout(R.drawable.icon_critical,"+"+df.format(crit_percent)+"%");
			final TextView text_layout = (TextView)layout.findViewById(R.id.layout_circle_material_count);
			
			if (Player.WEAPON != null && crit_percent > Player.WEAPON.crit_percent) text_layout.setTextColor(Color.parseColor("#ff1eff00"));
			
			// Likewise the multiplier is shown only when crit_percent is positive.
			if (crit_multiplier > 0) {
				text_layout.setText(text_layout.getText()+"\n+"+crit_multiplier+"x"); 
				if (Player.WEAPON != null && crit_multiplier > Player.WEAPON.crit_multiplier) text_layout.setTextColor(Color.parseColor("#ff1eff00"));
			}
			
			texts.add(layout);
		} 
		if (drop_rate_bonus > 0) { 
			
			final LinearLayout layout = Resourcer.getDescriptionLayout(R.drawable.icon_bonus,"+"+df.format(drop_rate_bonus)+"%");
			final TextView text_layout = (TextView)layout.findViewById(R.id.layout_circle_material_count);
		
			if (Player.WEAPON != null && drop_rate_bonus > Player.WEAPON.drop_rate_bonus) text_layout.setTextColor(Color.parseColor("#ff1eff00"));
			
			texts.add(layout);
			
			}
	
		return texts;
	
	}
	enum ColorType{
		WHITE,
		GREEN;
	}
	/**
	 * GREEN uses the same green as the stat highlights; any other value gives white.
	 */
	private static void setColor(final TextView text_view, ColorType color){
		
		if (color == ColorType.GREEN){
			text_view.setTextColor(Color.parseColor("#ff1eff00"));
		} else {
			text_view.setTextColor(Color.parseColor("#ffffff"));
		}
	
	}
	public String getWeaponData(){
		
		// Fourteen colon-separated fields, starting with the "Weapon" tag. A name containing ':'
		// shifts every later field when read back. Durability and craftable are not written.
		return "Weapon:"+id+":"+name+":"+level+":"+min_damage.toString()+":"+max_damage.toString()+":"+quality.name()+":"+crit_percent+":"+crit_multiplier+":"+xp_on_hit.toString()+":"+xp_on_crit_hit.toString()+":"+ores_per_second.toString()+":"+drop_rate_bonus+":"+drop_rate;
	}
	public static Weapon createFromWeaponData(final String s){

		// udata[0] holds the "Weapon" tag and is skipped; indices 1 to 13 follow getWeaponData's
		// order. Restored weapons always have craftable false and a null level interval.
		final String[] udata = s.split(":");
		return new Weapon(Long.parseLong(udata[1]),udata[2],Integer.parseInt(udata[3]),new BigInteger(udata[4]),new BigInteger(udata[5]),Quality.parse(udata[6]),Float.parseFloat(udata[7]),Float.parseFloat(udata[8]),new BigInteger(udata[9]),new BigInteger(udata[10]),new BigInteger(udata[11]),Float.parseFloat(udata[12]),Float.parseFloat(udata[13]),false,null);
	
	}
		
}
