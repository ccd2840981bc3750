/*
 * Loads images, strings and small views from the app's resources. The static context stored by
 * load backs getString and getDescriptionLayout, so load must run before either; the drawable
 * helpers take their own context instead. Item drawables fall back to a drawable named "noimage"
 * whenever the chosen lookup throws.
 */
package com.beltalin.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltalin.general.Crafting;
import com.beltalin.general.Equipment;
import com.beltalin.general.Item;
import com.beltalin.general.Quality;
import com.beltalin.general.Weapon;
import com.beltalin.utils.Fonts;
import com.zalvonor.oreminer.R;

public class Resourcer {
	
	/**
	 * Set only by load and shared by every static helper that takes no context argument.
	 */
	private static Context context;
	
	public static void load(Context context) {
		Resourcer.context = context;
	}
	
	public static String getString(int resId) {
		return context.getResources().getString(resId);
	}
	
	public static Drawable getItemDrawable(Context context, Quality quality, Crafting.ItemType itemType) {
		Drawable d = null;
		
		try {
			if(itemType == Crafting.ItemType.WEAPON) {
				// Weapons use the quality's weapon drawable; every other item type is converted to
				// an equipment type for the quality's gear drawable. Any exception on either path,
				// including a failed conversion, yields "noimage".
				d = context.getResources().getDrawable(quality.getWeaponDrawable());
			} else {
				d = context.getResources().getDrawable(quality.getGearDrawable(Equipment.EquipmentType.convert(itemType)));
			}
		} catch(Exception exc) {
			d = context.getResources().getDrawable(context.getResources().getIdentifier("noimage", "drawable", context.getPackageName()));
		}
		
		return d;
	}
	
	public static Drawable getItemDrawable(Context context, Item item) {
		Drawable d = null;
		
		try {
			long id = item.id;
			Quality q = item.quality;
			
			if(item instanceof Weapon) {
				d = context.getResources().getDrawable(q.getWeaponDrawable());
			} else if (item instanceof Equipment) {
				Equipment.EquipmentType et = ((Equipment) item).equipmentType;
				d = context.getResources().getDrawable(q.getGearDrawable(et));
			}else {
				// Plain items look up a drawable named item_ plus the id, e.g. id 42 gives
				// "item_42". A missing name gives identifier 0, getDrawable then throws, and the
				// catch returns "noimage".
				d = context.getResources().getDrawable(context.getResources().getIdentifier("item_" + id, "drawable", context.getPackageName()));
			}
		} catch(Exception exc) {
			d = context.getResources().getDrawable(context.getResources().getIdentifier("noimage", "drawable", context.getPackageName()));
		}
		
		return d;
	}
	
	public static LinearLayout getDescriptionLayout(int image_id, String description) {
		// Inflated with a null root, so the XML root's layout parameters only take effect once a
		// caller adds the view to a parent.
		LinearLayout l = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_circle_material, null);
		
		ImageView image = (ImageView) l.findViewById(R.id.layout_circle_material_image);
		TextView text = (TextView) l.findViewById(R.id.layout_circle_material_count);
    	
    	image.setImageDrawable(context.getResources().getDrawable(image_id));
    	text.setText(description);
    	text.setAllCaps(true);
    	text.setTypeface(Fonts.getTypeface());
    	return l;
      }

	
	public static Drawable getDrawable(Context c, String drawable_name) {
		// No fallback here: an unknown name gives identifier 0 and getDrawable throws.
		return c.getResources().getDrawable(c.getResources().getIdentifier(drawable_name, "drawable", c.getPackageName()));
	}
}
