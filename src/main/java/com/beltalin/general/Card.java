/*
 * A collectible card item whose name, description and quality fill a small text panel, and whose
 * image is resolved like any other item's.
 */
package com.beltalin.general;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltalin.data.Resourcer;
import com.beltalin.utils.Fonts;
import com.zalvonor.oreminer.R;

public class Card extends Item {

	public String cardName;
	public String cardDescription;
	public String endUrl;

	public Card(final long id, final String card_name, final String description, final Quality rarity, final String endUrl) {
		// The supertype receives fixed values, with "Card" as the type and the card name as the
		// item name.
		super("Card", id, card_name, 27, false, rarity, false, false, 0, false, null, null);

		this.cardName = card_name;
		this.cardDescription = description;
		this.endUrl = endUrl;
	}

	public Drawable getImageDrawable(Context context) {
		// Goes through Resourcer.getItemDrawable, which for items other than Weapon or Equipment
		// looks up "item_" plus the id, e.g. "item_12", or falls back to "noimage".
		return Resourcer.getItemDrawable(context, this);
	}

	public String getCardData() {
		// Serialized as "Card:" plus the id, e.g. id 12 gives "Card:12".
		return "Card:" + id;
	}

	public LinearLayout getDescriptionLayout(Context c) {
		LinearLayout description_layout = new LinearLayout(c);
		description_layout.setOrientation(LinearLayout.VERTICAL);

		TextView name = new TextView(c);
		name.setTypeface(Fonts.getTypeface());
		name.setText(this.name);
		name.setTextColor(this.quality.getColor());
		name.setTextSize(13f);

		TextView desc2 = new TextView(c);
		desc2.setTypeface(Fonts.getTypeface());
		desc2.setText(Resourcer.getString(R.string.collectable_card));
		desc2.setTextColor(quality.getColor());
		desc2.setTextColor(Color.parseColor("#ffffff"));

		TextView desc = new TextView(c);
		desc.setTypeface(Fonts.getTypeface());
		desc.setText(cardDescription);
		desc.setTextSize(13f);
		desc.setTextColor(Color.parseColor("#ffffff"));

		description_layout.addView(name);
		description_layout.addView(desc2);
		description_layout.addView(desc);

		// Called once all three lines are added: the name in its quality colour, then the label
		// and description in white.
		Fonts.overrideFonts(description_layout);

		return description_layout;
	}

	public static int getCardDrawable() {
		return R.drawable.card;
	}
}
