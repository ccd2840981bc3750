package com.zalvonor.oreminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.beltalin.general.Inventory;
import com.beltalin.utils.MenuLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest {

	@Test
	public void aPackageCostsItsArtifactsAndOneTooDearCostsNothing() {
		GameHost host = new GameHost();
		// Promotions may double what is given: read the count back instead of assuming it.
		Inventory.addArtifacts(host.activity, 5);
		int artifacts = Inventory.getArtifactsCount(host.activity);
		host.tap("activity_main_shop_imageview");
		RecyclerView list = (RecyclerView) host.activity.findViewById(R.id.menu_shop_recyclerview);

		// The lottery ticket (price 1): the shop closes and the game is saved, then confirm, pay
		// one artifact, get the ticket.
		View ticket = list.getChildAt(1);
		assertEquals("Lottery ticket", ((TextView) ticket.findViewById(R.id.layout_shop_item_name)).getText().toString());
		host.activity.getSharedPreferences("game_new", 0).edit().remove("LAST_PLAYED").commit();
		host.tap(ticket);
		assertFalse(MenuLayout.IS_MENU_VISIBLE);
		assertTrue(host.activity.getSharedPreferences("game_new", 0).contains("LAST_PLAYED"));
		host.tap("dialog_yesno_yes_button");
		assertNull(host.openDialog());
		assertEquals(artifacts - 1, Inventory.getArtifactsCount(host.activity));
		assertEquals((artifacts - 1) + "", host.text(R.id.activity_main_artifacts_buy));
		assertTrue(Inventory.hasItem("Lottery Ticket"));

		// The heirloom pickaxe (price 350) is too dear: nothing is paid or given.
		int items = Inventory.ALL_ITEMS.size();
		host.tap("activity_main_shop_imageview");
		list = (RecyclerView) host.activity.findViewById(R.id.menu_shop_recyclerview);
		host.tap(list.getChildAt(0));
		host.tap("dialog_yesno_yes_button");
		assertNull(host.openDialog());
		assertEquals(artifacts - 1, Inventory.getArtifactsCount(host.activity));
		assertEquals(items, Inventory.ALL_ITEMS.size());
	}
}
