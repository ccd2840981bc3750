/*
 * Uses a lottery ticket from the inventory and lets the roulette dialog run on the host's clock.
 * The ticket is gone as soon as it is used. The name on the wheel after about 4.7 seconds is the
 * prize, and once the dialog closes either the artifact count or the one inventory item shows it.
 */
package com.zalvonor.oreminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.beltalin.data.DataEnchants;
import com.beltalin.general.Inventory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RouletteTest {

	@Test
	public void aLotteryTicketSpinsTheRouletteAndAwardsWhatItStopsOn() {
		GameHost host = new GameHost();
		// Counted first, so an artifact prize shows as a rise over this value.
		int artifacts = Inventory.getArtifactsCount(host.activity);
		Inventory.addItem(DataEnchants.parse(6666));
		host.tap("activity_main_inventory_section");
		InventoryTest.select(host, "Lottery Ticket");

		host.tap("activity_inventory_use_button");
		Dialog roulette = host.openDialog();
		assertFalse(Inventory.hasItem("Lottery Ticket"));
		// By 4700 ms the wheel has stopped and shows its prize. The further 1600 ms lets the
		// dialog close and hand the prize over.
		host.idle(Duration.ofMillis(4700));
		String won = ((TextView) roulette.findViewById(R.id.menu_roulette_item_name)).getText().toString();
		host.idle(Duration.ofMillis(1600));

		// About 4 spins in 100 stop on an artifact, the others on an item.
		assertNull(host.openDialog());
		// The prize is random, so each outcome has its own checks.
		if (won.equals("Artifact")) {
			assertTrue(Inventory.getArtifactsCount(host.activity) > artifacts);
			// The used ticket was the only item, so an artifact prize leaves the inventory empty.
			assertTrue(Inventory.isEmpty());
		} else {
			assertEquals(1, Inventory.ALL_ITEMS.size());
			assertEquals(won, Inventory.ALL_ITEMS.get(0).name);
		}
	}
}
