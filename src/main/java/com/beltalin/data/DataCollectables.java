/*
 * Holds the static catalogue of collectable cards, with lookups and random picks over it. load
 * fills CARDS in a fixed order. Some names come from string resources through Resourcer and the
 * rest are written inline. parseData builds the catalogue on demand before searching it.
 * getCardsByQuality and both random pickers read CARDS directly, so they need load to have run
 * first. One shared Random backs the random picks and shuffle, and inventory membership is left to
 * Inventory by card id.
 */
package com.beltalin.data;

import android.app.Activity;

import com.beltalin.general.Card;
import com.beltalin.general.Inventory;
import com.beltalin.general.Quality;
import com.zalvonor.oreminer.MainActivity;
import com.zalvonor.oreminer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class DataCollectables {

	private static Random random = new Random();

	public static ArrayList<Card> CARDS;

	public static void load(Activity activity) {

		// Each call replaces the list, so running load again rebuilds the catalogue instead of
		// adding a second copy of every card.
		CARDS = new ArrayList<Card>();
		
		CARDS.add(new Card(4000, Resourcer.getString(R.string.card1), "CEO of Example Games", Quality.PROPHET, "https://profile-one.example/"));
		CARDS.add(new Card(4001, Resourcer.getString(R.string.card2), "The creator of Ore Miner", Quality.PROPHET, "https://profile-two.example/"));
		CARDS.add(new Card(4002, Resourcer.getString(R.string.card3), "", Quality.UNCOMMON, null));
		CARDS.add(new Card(4003, Resourcer.getString(R.string.card4), "", Quality.RARE, null));
		CARDS.add(new Card(4004, Resourcer.getString(R.string.card5), "", Quality.COMMON, null));
		CARDS.add(new Card(4005, Resourcer.getString(R.string.card6), "", Quality.RARE, null));
		CARDS.add(new Card(4007, Resourcer.getString(R.string.card8), "", Quality.EPIC, null));
		CARDS.add(new Card(4009, Resourcer.getString(R.string.card10), "", Quality.EPIC, null));
		CARDS.add(new Card(4011, Resourcer.getString(R.string.card12), "", Quality.RARE, null));
		CARDS.add(new Card(4012, Resourcer.getString(R.string.card13), "", Quality.COMMON, null));
		CARDS.add(new Card(4013, Resourcer.getString(R.string.card14), "", Quality.RARE, null));
		CARDS.add(new Card(4014, Resourcer.getString(R.string.card15), "", Quality.COMMON, null));
		
		CARDS.add(new Card(4015, "Alex Sample", "Number Cruncher", Quality.PROPHET, "https://blog-three.example/"));

		CARDS.add(new Card(4016, "Island One", "First iteration", Quality.COMMON, null));
		CARDS.add(new Card(4018, "Island Three", "Third iteration", Quality.COMMON, null));
		CARDS.add(new Card(4019, "Leather Cap", "", Quality.COMMON, null));
		CARDS.add(new Card(4020, "Orcish Helm Of Vision", "", Quality.RARE, null));
		CARDS.add(new Card(4021, "Simple Trinket", "", Quality.COMMON, null));
	}

	public static Card parseData(String data) {
		// Only input that splits into exactly two colon-separated parts is accepted, and the id is
		// the part after the colon, so "card:4003" yields 4003. Any other shape returns null, and
		// a non-numeric id part throws NumberFormatException.
		if (data.split(":").length == 2) {
			int id = Integer.parseInt(data.split(":")[1]);
			if (CARDS == null)
				load(MainActivity.activity);

			// Linear scan where the first card with a matching id wins; an unknown id falls
			// through to null.
			for (Card c : CARDS)
				if (c.id == id)
					return c;
		}

		return null;

	}

	public static ArrayList<Card> getCardsByQuality(Quality quality) {
		ArrayList<Card> cards = new ArrayList<Card>();
		for (Card c : CARDS)
			if (c.quality == quality)
				cards.add(c);

		// The result is shuffled, so its order differs from call to call.
		Collections.shuffle(cards);

		return cards;
	}
	
	/**
	 * Draws uniformly and redraws while the card is PROPHET or EPIC, so each remaining card is
	 * equally likely to come back.
	 */
	public static Card getRandomCardByQuality() {
		Card card = CARDS.get(random.nextInt(CARDS.size()));
		
		while (card.quality == Quality.PROPHET || card.quality == Quality.EPIC)
			card = CARDS.get(random.nextInt(CARDS.size()));
		
		return card;
	}
	
	/**
	 * With drop_any false this defers to the filtered picker. With true, every card, PROPHET and
	 * EPIC included, has equal odds.
	 */
	public static Card getRandomCardByQuality(boolean drop_any) {
		if (!drop_any) {
			return getRandomCardByQuality();
		} else {
			return CARDS.get(random.nextInt(CARDS.size()));
		}
	}
	
	/**
	 * Fisher–Yates shuffle in place: walking i down from the last index, slot i swaps with a
	 * random index in 0..i. An array of 3 gets two swaps (i=2, then i=1), and arrays of length 0
	 * or 1 are left as they are.
	 */
	public static void shuffle(Card[] card_array) {
        int index;
        Card temp;
        for (int i = card_array.length - 1; i > 0; i--)
        {
            index = random.nextInt(i + 1);
            temp = card_array[index];
            card_array[index] = card_array[i];
            card_array[i] = temp;
        }
    }

	public static boolean isInInventory(Card card) {
		// Membership is decided by id alone.
		return Inventory.hasItem(card.id);
	}

}
