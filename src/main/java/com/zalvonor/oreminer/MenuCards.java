/*
 * Builds the Cards menu. It inflates menu_cards without attaching it, fills its list with every
 * card in DataCollectables.CARDS through CardsAdapter, and applies the game fonts before handing
 * the view back.
 */
package com.zalvonor.oreminer;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.beltalin.data.DataCollectables;
import com.beltalin.utils.CardsAdapter;
import com.beltalin.utils.Fonts;
import com.beltalin.utils.MenuLayout;

/**
 * The class for the Cards menu
 */
public class MenuCards extends Menu
{
	@Override
	public LinearLayout getView()
	{
		LayoutInflater inflater = LayoutInflater.from(MainActivity.activity);
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.menu_cards, MenuLayout.getEmptyParent(), false);

		// Cards are listed top to bottom.
		RecyclerView rv = (RecyclerView) view.findViewById(R.id.menu_cards_recyclerview);
		// LinearLayoutManager lays rows out vertically by default.
		rv.setLayoutManager(new LinearLayoutManager(MainActivity.activity));
		rv.setAdapter(new CardsAdapter(MainActivity.activity, DataCollectables.CARDS));

		Fonts.overrideFonts(view);
		return view;
	}
}
