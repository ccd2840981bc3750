/*
 * Builds the character screen. It inflates a layout, fills it from the static Player and Talent
 * state, and wires click handlers for info tips, talent spending, prestige and the equipped-item
 * popouts. getView must run before the other methods, because it sets the activity, the layout,
 * prestige_button and the talent text fields that update, updatePrestige, updateTalents and
 * showPopout read. Each talent add goes through updateTalents, which redraws the counts and saves.
 * Unequipping from a popout clears the matching Player slot and calls update to redraw the slot
 * images.
 */
package com.zalvonor.oreminer;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltalin.data.Resourcer;
import com.beltalin.general.Enchant;
import com.beltalin.general.Equipment;
import com.beltalin.general.Item;
import com.beltalin.general.Level;
import com.beltalin.general.Material;
import com.beltalin.general.OreCounter;
import com.beltalin.general.Player;
import com.beltalin.general.Potion;
import com.beltalin.general.Talent;
import com.beltalin.general.Weapon;
import com.beltalin.utils.AnimationRepeater;
import com.beltalin.utils.Fonts;
import com.beltalin.utils.MathUtils;
import com.beltalin.utils.MenuLayout;
import com.beltalin.utils.Tutorial;

import java.math.BigInteger;
import java.text.DecimalFormat;

 /**
  * A Menu whose getView builds a fresh layout each call and keeps references to it in the fields
  * below, so later updates act on the most recently built view.
  */
 public class MenuCharacter extends Menu{

	/**
	 * Taken from MainActivity's static field in getView; resources, drawables and popouts all come
	 * from it.
	 */
	private Activity activity;
	private LinearLayout layout;
	/**
	 * Kept so updatePrestige can dim it and attach its handler after the rest of the view is
	 * built.
	 */
	private ImageView prestige_button;

	/**
	 * These talent count views are looked up in getView and rewritten by updateTalents after every
	 * add click.
	 */
	private TextView powerCountText;
	private TextView intelCountText;
	private TextView barterCountText;
	private TextView luckCountText;
	private TextView availablePointsLeftText;
	
	/**
	 * Fixed three decimals for percentages and the multiplier, so a critical chance of 2.5 shows
	 * as "2.500%".
	 */
	DecimalFormat df = new DecimalFormat("0.000");
	
	@Override
	public LinearLayout getView(){
		// Read on every call, so the activity used is whatever MainActivity holds when the view is
		// built.
		activity = MainActivity.activity;
		LayoutInflater inflater = LayoutInflater.from(activity);
		// Inflated with no parent; the layout is attached by whoever receives the returned view.
		layout = (LinearLayout) inflater.inflate(R.layout.menu_character, null);
		Fonts.overrideFonts(layout);
		ImageView character_icon = (ImageView) layout.findViewById(R.id.activity_character_icon_imageview);
		character_icon.setImageDrawable(activity.getResources().getDrawable(Player.SEX.imageID));
		TextView character_name = (TextView) layout.findViewById(R.id.activity_character_name_text);
		character_name.setTypeface(Fonts.russianFont);
		character_name.setText(Player.NAME);
		Fonts.setShadow(character_name);
		TextView prestige_level = (TextView) layout.findViewById(R.id.activity_character_prestige_text);
		prestige_level.setTypeface(Fonts.getTypeface());
		// The prestige number is appended straight after the label string, so any spacing must
		// come from the string resource.
		prestige_level.setText(Resourcer.getString(R.string.character_3) + Player.PRESTIGE);


		((TextView) layout.findViewById(R.id.activity_character_pickaxe_text)).setTypeface(Fonts.getTypeface());
		((TextView) layout.findViewById(R.id.activity_character_foot_text)).setTypeface(Fonts.getTypeface());
		((TextView) layout.findViewById(R.id.activity_character_head_text)).setTypeface(Fonts.getTypeface());
		((TextView) layout.findViewById(R.id.activity_character_hands_text)).setTypeface(Fonts.getTypeface());
		((TextView) layout.findViewById(R.id.activity_character_trinket_text)).setTypeface(Fonts.getTypeface());

		prestige_button = (ImageView) layout.findViewById(R.id.activity_character_prestige_button);
		TextView prestige_level_text = (TextView) layout.findViewById(R.id.activity_character_prestige_level_text);
		// The next prestige needs level 50 + 50 × PRESTIGE, for example 50 at prestige 0 and 150
		// at prestige 2; updatePrestige uses the same formula, so both must change together.
		prestige_level_text.setText(Resourcer.getString(R.string.next_prestige) +" "+ (50 + (50 * Player.PRESTIGE)));
		prestige_level_text.setTypeface(Fonts.getTypeface());
		
		View prestigeInfo = layout.findViewById(R.id.menu_character_prestige_info_button);
		prestigeInfo.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The prestige tip passes 5000 as its second argument, while the talent tips below
				// pass 3000.
				Tutorial.showOrc(Resourcer.getString(R.string.menu_character4),5000);
			}
		});
		
		Fonts.setShadow(prestige_level_text);

		TextView xpperhitcount= (TextView) layout.findViewById(R.id.activity_character_xpperhit_count_text);
		xpperhitcount.setTypeface(Fonts.getTypeface());
		TextView xppercrithitcount= (TextView) layout.findViewById(R.id.activity_character_xppercrithit_count_text);
		xppercrithitcount.setTypeface(Fonts.getTypeface());
		TextView criticalchancecount= (TextView) layout.findViewById(R.id.activity_character_criticalchance_count_text);
		criticalchancecount.setTypeface(Fonts.getTypeface());
		TextView criticalmultipliercount= (TextView) layout.findViewById(R.id.activity_character_criticalmultiplier_count_text);
		criticalmultipliercount.setTypeface(Fonts.getTypeface());
		TextView dropchancebonuscount= (TextView) layout.findViewById(R.id.activity_character_dropratebonus_count_text);
		dropchancebonuscount.setTypeface(Fonts.getTypeface());
		TextView damageperhitcount= (TextView) layout.findViewById(R.id.activity_character_damage_count_text);
		damageperhitcount.setTypeface(Fonts.getTypeface());
		TextView damagepersecondcount= (TextView) layout.findViewById(R.id.activity_character_damagepersecond_count_text);
		damagepersecondcount.setTypeface(Fonts.getTypeface());
		
		Button createAminer = (Button) layout.findViewById(R.id.menu_character_create_miner);
		createAminer.setTypeface(Fonts.getTypeface());
		// Shown only while the player has no name, offering to create a miner; otherwise it takes
		// no space.
		createAminer.setVisibility((Player.NAME.equals("") ? View.VISIBLE : View.GONE));
		createAminer.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Opens the character selection dialog inside the shared MenuLayout and makes it
				// visible.
				MenuLayout.populate(new DialogCharacterSelection().getView()); MenuLayout.show();
				
			}
		});
		
		View talentInfo = layout.findViewById(R.id.menu_character_talent_info_button);
		talentInfo.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Tutorial.showOrc(R.string.tutorial_14, 3000);				
			}
		});
		
		// The talent icons double as info buttons; each shows its own description string.
		View powerInfo = layout.findViewById(R.id.dialog_character_selection_talent_power_icon);
		powerInfo.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Tutorial.showOrc(R.string.talent1_description, 3000);				
			}
		});
		View intelInfo = layout.findViewById(R.id.dialog_character_selection_talent_intelligence_icon);
		intelInfo.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Tutorial.showOrc(R.string.talent2_description, 3000);				
			}
		});
		View luckInfo = layout.findViewById(R.id.dialog_character_selection_talent_luck_icon);
		luckInfo.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Tutorial.showOrc(R.string.talent3_description, 3000);				
			}
		});
		View barterInfo = layout.findViewById(R.id.dialog_character_selection_talent_barter_icon);
		barterInfo.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Tutorial.showOrc(R.string.talent4_description, 3000);				
			}
		});
		
		//Default Values
		xpperhitcount.setText(MathUtils.format(Player.XP_PER_HIT.equals(BigInteger.ZERO) ? BigInteger.ONE : Player.XP_PER_HIT)+ " XP");
		// Unlike the per-hit line above, which shows 1 XP when XP_PER_HIT is zero, the crit XP
		// value is shown unchanged.
		xppercrithitcount.setText(MathUtils.format(Player.XP_PER_CRIT_HIT)+ " XP");
		criticalchancecount.setText(df.format(Player.CRITICAL_CHANCE) + "%");
		criticalmultipliercount.setText(df.format(Player.CRITICAL_MULTIPLIER) + "x");
		dropchancebonuscount.setText(df.format(Player.getDropRateBonus()) + "%");
		// With a weapon, the range and bonus appear on two lines, such as "3 - 7" then "+2";
		// without one the damage shows as "1".
		if(Player.WEAPON != null)
			damageperhitcount.setText(MathUtils.format(Player.WEAPON.min_damage) + " - " + MathUtils.format(Player.WEAPON.max_damage) +"\n+" + MathUtils.format(Player.DAMAGE_BONUS));
		else
			damageperhitcount.setText("1");
		damagepersecondcount.setText(MathUtils.format(Player.getOresPerSecond())+ "/" + Resourcer.getString(R.string.second));

		// Both need layout and prestige_button, which were assigned above.
		update();
		updatePrestige();
		
		// One loaded Animation is shared by all four repeaters, one per talent icon.
		Animation anim = AnimationUtils.loadAnimation(activity, R.anim.animation_power_scale);
		View intelIcon = layout.findViewById(R.id.dialog_character_selection_talent_intelligence_icon);
		View luckIcon =  layout.findViewById(R.id.dialog_character_selection_talent_luck_icon);
		View powerIcon = layout.findViewById(R.id.dialog_character_selection_talent_power_icon);
		View barterIcon = layout.findViewById(R.id.dialog_character_selection_talent_barter_icon);
		new AnimationRepeater(intelIcon, anim).start();
		new AnimationRepeater(luckIcon, anim).start();
		new AnimationRepeater(powerIcon, anim).start();
		new AnimationRepeater(barterIcon, anim).start();
		
		// These must be assigned before the updateTalents call below and before any add click,
		// since updateTalents writes to all five.
		powerCountText = (TextView) layout.findViewById(R.id.dialog_character_selection_talent_power_count);
		intelCountText = (TextView) layout.findViewById(R.id.dialog_character_selection_talent_intelligence_count);
		luckCountText = (TextView) layout.findViewById(R.id.dialog_character_selection_talent_luck_count);
		barterCountText = (TextView) layout.findViewById(R.id.dialog_character_selection_talent_barter_count);
		availablePointsLeftText = (TextView) layout.findViewById(R.id.dialog_character_selection_talent_available_points_text);
		
		
		View powerAdd = layout.findViewById(R.id.dialog_character_selection_talent_power_add);
		View intelAdd = layout.findViewById(R.id.dialog_character_selection_talent_intelligence_add);
		View luckAdd = layout.findViewById(R.id.dialog_character_selection_talent_luck_add);
		View barterAdd = layout.findViewById(R.id.dialog_character_selection_talent_barter_add);
		
		powerAdd.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// A point is added only while some remain; updateTalents runs either way, so a
				// click with none left still redraws and saves.
				if(Talent.getAvailableTalentPoints() > 0)
					Talent.TALENT_POWER++;
				updateTalents();	
			}
		});
		
		intelAdd.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if(Talent.getAvailableTalentPoints() > 0)
					Talent.TALENT_INTELLIGENCE++;
				updateTalents();
			}
		});
		
		luckAdd.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if(Talent.getAvailableTalentPoints() > 0)
					Talent.TALENT_LUCK++;
				updateTalents();	
			}
		});
		
		barterAdd.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if(Talent.getAvailableTalentPoints() > 0)
					Talent.TALENT_BARTER++;
				updateTalents();				
			}
		});
		
		updateTalents();
		
		Fonts.overrideFonts(layout);
		
		return layout;
	}
	
	/**
	 * Redraws the available points and the four talent counts from Talent's static values, then
	 * persists them with Talent.save. It depends on the fields set in getView.
	 */
	public void updateTalents() {
		availablePointsLeftText.setText(Resourcer.getString(R.string.talent_available)+"\n" + Talent.getAvailableTalentPoints());
		powerCountText.setText(Talent.TALENT_POWER+"");
		intelCountText.setText(Talent.TALENT_INTELLIGENCE+"");
		luckCountText.setText(Talent.TALENT_LUCK+"");
		barterCountText.setText(Talent.TALENT_BARTER+"");
		Talent.save();
	}

	/**
	 * The button is only dimmed to 0.2 alpha when the level is below the threshold; the handler is
	 * attached either way and checks again at click time. For example, at prestige 1 and level 99
	 * the threshold is 100, so the button is dim and a click does nothing.
	 */
	private void updatePrestige() {
		
		if(Player.LEVEL < (50 + (50 * Player.PRESTIGE)))
			prestige_button.setAlpha(0.2f);
		prestige_button.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				if(Player.LEVEL >= (50 + (50 * Player.PRESTIGE))){
					// Calls Player.gameOver before raising PRESTIGE, then updates the ore counter
					// and level state and hides the menu. The threshold for the next prestige is
					// computed from the raised value.
					Player.gameOver();
					Player.PRESTIGE++;
					OreCounter.update();
					Level.onLevelGained();
					MenuLayout.hide();
				}			
			}
		});
	}

	/**
	 * Looks up the five slot images again on each call and shows either the equipped item's
	 * drawable or a transparent one for an empty slot. It is called from getView and after each
	 * unequip.
	 */
	public void update(){
		ImageView pick_image = (ImageView) layout.findViewById(R.id.activity_character_pick_imageview);
		ImageView head_image = (ImageView) layout.findViewById(R.id.activity_character_head_imageview);
		ImageView foot_image = (ImageView) layout.findViewById(R.id.activity_character_foot_imageview);
		ImageView hands_image = (ImageView) layout.findViewById(R.id.activity_character_hands_imageview);
		ImageView trinket_image = (ImageView) layout.findViewById(R.id.activity_character_trinket_imageview);
		if(Player.WEAPON != null)pick_image.setImageDrawable(Resourcer.getItemDrawable(activity,Player.WEAPON));
		else pick_image.setImageDrawable(activity.getResources().getDrawable(android.R.color.transparent));
		if(Player.HEAD != null)head_image.setImageDrawable(Resourcer.getItemDrawable(activity,Player.HEAD));
		else head_image.setImageDrawable(activity.getResources().getDrawable(android.R.color.transparent));
		if(Player.HANDS != null)hands_image.setImageDrawable(Resourcer.getItemDrawable(activity,Player.HANDS));
		else hands_image.setImageDrawable(activity.getResources().getDrawable(android.R.color.transparent));
		if(Player.FEET != null)foot_image.setImageDrawable(Resourcer.getItemDrawable(activity,Player.FEET));
		else foot_image.setImageDrawable(activity.getResources().getDrawable(android.R.color.transparent));
		if(Player.TRINKET != null)trinket_image.setImageDrawable(Resourcer.getItemDrawable(activity,Player.TRINKET));
		else trinket_image.setImageDrawable(activity.getResources().getDrawable(android.R.color.transparent));

		// A single listener serves all five slots and picks the Player slot by the clicked view's
		// id. The slot is read at click time, so an emptied slot passes null and showPopout does
		// nothing.
		View.OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(view.getId() == R.id.activity_character_pick_imageview)showPopout(Player.WEAPON, view);
				else if(view.getId() == R.id.activity_character_head_imageview)showPopout(Player.HEAD, view);
				else if(view.getId() == R.id.activity_character_foot_imageview)showPopout(Player.FEET, view);
				else if(view.getId() == R.id.activity_character_trinket_imageview)showPopout(Player.TRINKET, view);
				else if(view.getId() == R.id.activity_character_hands_imageview)showPopout(Player.HANDS, view);
			}
		};

		pick_image.setOnClickListener(listener);
		head_image.setOnClickListener(listener);
		hands_image.setOnClickListener(listener);
		trinket_image.setOnClickListener(listener);
		foot_image.setOnClickListener(listener);
	}
	
	
	/**
	 * Does nothing for a null item. Otherwise it builds a brown vertical panel with the item's
	 * description and an action button, and shows it in a popup under the anchor.
	 */
	public void showPopout(final Item item, View anchor){
		if(item != null){
			LinearLayout popoutLayout = new LinearLayout(activity);
			popoutLayout.setPadding(32, 32, 32, 32);
			popoutLayout.setBackground(activity.getResources().getDrawable(R.drawable.drawable_background_brown));
			popoutLayout.setOrientation(LinearLayout.VERTICAL);
			// The type checks are independent rather than else-if, so an item matching more than
			// one of these types adds more than one description.
			if(item instanceof Weapon) popoutLayout.addView(((Weapon) item).getDescriptionLayout(activity));
			if(item instanceof Equipment)popoutLayout.addView(((Equipment) item).getDescriptionLayout(activity));
			if(item instanceof Enchant)popoutLayout.addView(((Enchant) item).getDescriptionLayout(activity));
			if(item instanceof Material)popoutLayout.addView(((Material) item).getDescriptionLayout(activity));
			if(item instanceof Potion)popoutLayout.addView(((Potion) item).getDescriptionLayout(activity));
			Button actionButton = new Button(activity);
			actionButton.setText(Resourcer.getString(R.string.character_7));
			actionButton.setTypeface(Fonts.getTypeface());
			actionButton.setTextColor(Color.parseColor("#ffffff"));
			actionButton.setTextSize(11);
			Fonts.setShadow(actionButton);
			actionButton.setAllCaps(true);
			actionButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.green_button_item));
			popoutLayout.addView(actionButton);
			// WRAP_CONTENT lets the popup size itself to the description plus the button.
			final PopupWindow popout = new PopupWindow(popoutLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			actionButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view) {
					// Slots are matched by identity against the current Player fields. If the item
					// is no longer in any slot, nothing is unequipped, but the slots still redraw
					// and the popup closes.
					if(item == Player.WEAPON) {
						Player.WEAPON.unequip();
						Player.WEAPON = null;
					}
					else if(item == Player.HEAD) {
						Player.HEAD.unequip();
						Player.HEAD = null;
					}
					else if(item == Player.TRINKET) {
						Player.TRINKET.unequip();
						Player.TRINKET = null;
					}
					else if(item == Player.FEET) {
						Player.FEET.unequip();
						Player.FEET = null;
					}
					else if(item == Player.HANDS) {
						Player.HANDS.unequip();
						Player.HANDS = null;
					}
					// Redraws the slot images so the emptied slot turns transparent before the
					// popup closes.
					update();
					popout.dismiss();
				}
			});

			// Together with setOutsideTouchable, a background drawable lets a touch outside the
			// popup dismiss it.
			popout.setBackgroundDrawable(new BitmapDrawable());
			popout.setOutsideTouchable(true);
			popout.getContentView().setPadding(32, 32, 32, 32);
			popout.setContentView(popoutLayout);
			// Placed directly below the clicked slot image with no offset.
			popout.showAsDropDown(anchor,0,0);
		}
	}
}
