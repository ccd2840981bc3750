/*
 * Builds the shop menu view: a vertical RecyclerView that lists DataPackets.PACKAGES through a
 * ShopAdapter, plus a button that hides the current menu and opens the buy menu.
 */
package com.zalvonor.oreminer;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.beltalin.data.DataPackets;
import com.beltalin.utils.Fonts;
import com.beltalin.utils.MenuLayout;
import com.beltalin.utils.ShopAdapter;

/**
 * The class for the Shop menu
 */
public class MenuShop extends Menu
{
	@Override
	public LinearLayout getView()
	{
		LayoutInflater inflater = LayoutInflater.from(MainActivity.activity);
		// Inflated against the empty parent for its layout params but not attached to it; the
		// caller places the returned view.
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.menu_shop, MenuLayout.getEmptyParent(), false);
		
		ShopAdapter adapter = new ShopAdapter(MainActivity.activity, DataPackets.PACKAGES);
		
		RecyclerView rv  = (RecyclerView) view.findViewById(R.id.menu_shop_recyclerview);
		LinearLayoutManager llm = new LinearLayoutManager(MainActivity.activity);
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		rv.setLayoutManager(llm);
		rv.setAdapter(adapter);
		
		Button getartifacts = (Button) view.findViewById(R.id.menu_shop_getartifacts_button);
		getartifacts.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The menu layer is hidden before the buy menu opens, with null passed as its
				// argument.
				MenuLayout.hide();
				MainActivity.activity.open_buy_menu(null);
			}
		});
		
		// Fonts are applied to the whole inflated tree just before it is returned.
		Fonts.overrideFonts(view);
		return view;
	}
}
