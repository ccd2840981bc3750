package com.zalvonor.oreminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.beltalin.general.Inventory;

import java.time.Duration;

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
		open(host, "activity_main_shop_imageview");
		RecyclerView list = (RecyclerView) host.activity.findViewById(R.id.menu_shop_recyclerview);

		// The lottery ticket (price 1): confirm, pay one artifact, get the ticket.
		View ticket = list.getChildAt(1);
		assertEquals("Lottery ticket", ((TextView) ticket.findViewById(R.id.layout_shop_item_name)).getText().toString());
		click(host, ticket);
		click(host, "dialog_yesno_yes_button");
		assertNull(host.openDialog());
		assertEquals(artifacts - 1, Inventory.getArtifactsCount(host.activity));
		assertEquals((artifacts - 1) + "", host.text(R.id.activity_main_artifacts_buy));
		assertTrue(Inventory.hasItem("Lottery Ticket"));

		// The heirloom pickaxe (price 350) is too dear: nothing is paid or given.
		int items = Inventory.ALL_ITEMS.size();
		click(host, list.getChildAt(0));
		click(host, "dialog_yesno_yes_button");
		assertNull(host.openDialog());
		assertEquals(artifacts - 1, Inventory.getArtifactsCount(host.activity));
		assertEquals(items, Inventory.ALL_ITEMS.size());
	}

	/**
	 * Taps a main-screen button that opens a menu and lets the menu slide in: its show animation
	 * starts only when the menu's parent is drawn again.
	 */
	static void open(GameHost host, String idName) {
		click(host, idName);
		host.activity.getWindow().getDecorView().invalidate();
		frames(host);
	}

	/**
	 * A tap, then frames: a pending frame holds the posted click back, and a new dialog or a list's
	 * delayed press wait for frames too.
	 */
	static void click(GameHost host, View view) {
		host.tap(view);
		frames(host);
	}

	static void click(GameHost host, String idName) {
		host.tap(idName);
		frames(host);
	}

	/** A second of frames: each idle() call here draws about one. */
	static void frames(GameHost host) {
		for (int i = 0; i < 5; i++) {
			host.idle(Duration.ofMillis(200));
		}
	}
}
