/*
 * Base class for consumable items that apply a timed stat buff. A subclass supplies the effect
 * through onPotionStart and onPotionEnd. use wraps these hooks in a TimedBuff, which keeps
 * DataOther.ACTIVE_POTIONS and the XP and damage tables in step with the buff. disableAllPotions
 * ends every active potion at once and clears the buff bar. getPotionData and createFromData turn
 * a potion into "Potion:" plus its id and back.
 */
package com.beltalin.general;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltalin.data.DataOther;
import com.beltalin.data.Resourcer;
import com.beltalin.utils.CountTimer;
import com.beltalin.utils.CraftingMaterials;
import com.beltalin.utils.Fonts;
import com.beltalin.utils.Interval;
import com.beltalin.utils.TimedBuff;
import com.zalvonor.oreminer.MainActivity;
import com.zalvonor.oreminer.R;

import java.util.ArrayList;

public abstract class Potion extends Item {
	public CountTimer timer;
	public long duration;
	public boolean isActive = false;
	public TimedBuff timedBuff;
	public String description;

	public Potion(int id, String name, int level, Quality quality, long duration, String description, Interval interval, CraftingMaterials craftMaterials) {
		super("Potion",id,name,level,true,quality,false,true,0,true, interval, craftMaterials);
		this.duration = duration;
		this.description = description;
	}

	/**
	 * Each use builds a new TimedBuff. onStart registers the potion before recalculating so the
	 * buff is counted. onEnd removes it first so the buff is dropped from the totals, and does
	 * nothing more when disableAllPotions has ended the potion before its timer runs out.
	 */
	public void use(final Activity activity) {
				// Captured for the anonymous class, where this would refer to the TimedBuff
				// instead.
				final Potion potion = this;
		timedBuff = new TimedBuff(this, activity, duration) {

			@Override
			public void onStart() {
				DataOther.ACTIVE_POTIONS.add(potion);
				Potion.this.onPotionStart();
				Level.evaluateXP();
				Player.evaluateDamageOutputs();
				Potion.this.isActive = true;
			}

			@Override
			public void onEnd() {
				if (!DataOther.ACTIVE_POTIONS.remove(potion)) return;
				Potion.this.onPotionEnd();
				Level.evaluateXP();
				Player.evaluateDamageOutputs();
				Potion.this.isActive = false;
			}
		};
	}

	public abstract void onPotionStart();

	public abstract void onPotionEnd();

	/**
	 * Builds three 13sp lines: the name in its quality colour, a fixed string resource and the
	 * description, both in white.
	 */
	public LinearLayout getDescriptionLayout(Context context) {
		LinearLayout description_layout = new LinearLayout(context);
		description_layout.setOrientation(LinearLayout.VERTICAL);
		TextView name = new TextView(context);
		name.setTypeface(Fonts.getTypeface());
		name.setText(this.name);
		name.setTextColor(quality.getColor());
		name.setTextSize(13);

		TextView level = new TextView(context);
		level.setTypeface(Fonts.getTypeface());
		level.setText(Resourcer.getString(R.string.potion_1));
		level.setTextSize(13);
		level.setTextColor(Color.parseColor("#ffffff"));

		TextView desc = new TextView(context);
		desc.setTypeface(Fonts.getTypeface());
		desc.setText(description);
		desc.setTextSize(13);
		desc.setTextColor(Color.parseColor("#ffffff"));

		description_layout.addView(name);
		description_layout.addView(level);
		description_layout.addView(desc);

		Fonts.overrideFonts(description_layout);

		return description_layout;
	}

	public static void disableAllPotions() {
	
		try{
		// Iterates a copy because each onEnd removes its potion from ACTIVE_POTIONS, which would
		// break iteration over the live list.
		for (Potion p : new ArrayList<Potion>(DataOther.ACTIVE_POTIONS)) {
			
			p.isActive = false;
			p.timedBuff.onEnd();

		}
		// Any exception, such as a null timedBuff or a missing view, is swallowed. In that case
		// the remaining potions are not ended and the buff bar is not cleared.
		LinearLayout buff_bar = (LinearLayout) MainActivity.activity.findViewById(R.id.activity_main_buff_bar);
		buff_bar.removeAllViews();
		}catch(Exception e){
			
		}
	}

	
	public String getPotionData(){
		return "Potion:"+id;
	}
	
	public static Potion createFromData(String data){
		
		// Passes the text after the first colon to DataOther.parse; input with no colon throws
		// ArrayIndexOutOfBoundsException.
		return DataOther.parse(data.split(":")[1]);
	}
}
