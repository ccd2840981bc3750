/*
 * Robolectric tests of the Cards menu and of card drawing. The first test owns one card, opens the
 * menu and checks that only that card is in colour and offers a link. That link opens its endUrl
 * as a browser intent. The second test draws 1000 times in each mode and needs the last card to
 * turn up in both.
 */
package com.zalvonor.oreminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltalin.data.DataCollectables;
import com.beltalin.general.Card;
import com.beltalin.general.Inventory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardsTest {

	@Test
	public void showsOwnedCardsInColourOthersInGreyAndOpensACardsLink() {
		GameHost host = new GameHost();
		Card owned = DataCollectables.CARDS.get(1);
		// The card is added before the menu opens, so it counts as owned when the rows are bound.
		Inventory.addItem(owned);
		host.tap("activity_main_cards_button");
		host.idle(Duration.ofSeconds(1));

		RecyclerView cards = (RecyclerView) host.activity.findViewById(R.id.menu_cards_recyclerview);
		assertEquals(DataCollectables.CARDS.size(), cards.getAdapter().getItemCount());
		View first = cards.getChildAt(0), second = cards.getChildAt(1), third = cards.getChildAt(2);
		assertEquals(owned.name, ((TextView) second.findViewById(R.id.layout_cards_card_name)).getText().toString());
		assertFalse(inColour(first));
		assertTrue(inColour(second));
		// An unowned card hides its link button.
		assertEquals(View.GONE, third.findViewById(R.id.layout_cards_card_link_button).getVisibility());

		host.tap(second.findViewById(R.id.layout_cards_card_link_button));
		Intent browser = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(owned.endUrl, browser.getDataString());
	}

	@Test
	public void everyCardCanBeDrawn() {
		new GameHost();
		Card last = DataCollectables.CARDS.get(DataCollectables.CARDS.size() - 1);
		// a card pack draws with the quality filter, a level milestone without
		boolean filtered = false, any = false;
		for (int i = 0; i < 1000; i++) {
			// This can fail by chance: a card drawn 1 time in 200 is missed by all 1000 draws with
			// odds (199/200)^1000, about 0.7%.
			filtered |= DataCollectables.getRandomCardByQuality() == last;
			any |= DataCollectables.getRandomCardByQuality(true) == last;
		}
		assertTrue(filtered);
		assertTrue(any);
	}

	private static boolean inColour(View card) {
		ColorMatrix matrix = new ColorMatrix();
		((ColorMatrixColorFilter) ((ImageView) card.findViewById(R.id.layout_cards_image)).getColorFilter()).getColorMatrix(matrix);
		// An identity matrix leaves colours unchanged, so any other matrix, such as a grey one,
		// counts as not in colour. The filter must be a ColorMatrixColorFilter, or the cast
		// throws.
		return Arrays.equals(new ColorMatrix().getArray(), matrix.getArray());
	}
}
