package com.zalvonor.oreminer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsTest {

	@Test
	public void menusOpenPastTheirAdTurnWhenNoAdHasLoaded() {
		// One item, so the inventory button shows.
		RuntimeEnvironment.getApplication().getSharedPreferences("inventory_20", 0).edit().putString("0", "Enchant:6666").commit();
		GameHost host = new GameHost();
		for (int i = 0; i < 6; i++) {
			host.tap("activity_main_character_section");
			host.tap("activity_main_crafting_button");
			host.tap("activity_main_inventory_section");
		}
		// Each counter starts at 1: the character screen's ad turn was the 4th opening, the others' the 5th.
		assertEquals(7, host.activity.add_counter2);
		assertEquals(7, host.activity.add_counter);
		assertEquals(7, host.activity.add_counter3);
	}
}
