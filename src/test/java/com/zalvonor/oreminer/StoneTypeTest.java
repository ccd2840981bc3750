/*
 * Drives the stone menu through taps, with the saved state written to preferences before GameHost
 * starts. open() taps the stones button, waits a second and checks that the list holds every
 * StoneType. tapStone() then scrolls to a stone's row by its ordinal, taps that row and checks the
 * selected-stone label. One test spends artifacts to unlock Creation and then has a second unlock
 * refused. The other follows Player.CRITICAL_CHANCE as the mined stone changes.
 */
package com.zalvonor.oreminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.beltalin.general.Inventory;
import com.beltalin.general.Player;
import com.beltalin.general.StoneType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoneTypeTest {

	@Test
	public void artifactsUnlockCreationWhichIsThenMined() {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("player2.0", 0).edit().putInt("LEVEL", 20).commit();
		// Starting with 150 artifacts leaves 50 once Creation's price of 100 is paid, and the
		// later checks on the artifacts text and on Cybela rely on that.
		app.getSharedPreferences("artifact_count", 0).edit().putInt("artifacts", 150).commit();
		GameHost host = open();

		// Tapping Kernel here does not change the current stone, which stays Cobblestone.
		tapStone(host, StoneType.KERNEL);
		assertEquals(StoneType.COBBLESTONE, StoneType.CURRENT_STONETYPE);

		tapStone(host, StoneType.CREATION);
		assertEquals("Price: 100 Artifacts", MenuStones.priceText.getText().toString());
		assertEquals(View.VISIBLE, MenuStones.unlockButton.getVisibility());
		// Half a second of idle time after the tap lets the unlock reach the views before they are
		// checked.
		host.tap(MenuStones.unlockButton);
		host.idle(Duration.ofMillis(500));
		assertTrue(StoneType.CREATION.unlocked);
		assertEquals(StoneType.CREATION, StoneType.CURRENT_STONETYPE);
		assertEquals("50", host.text(R.id.activity_main_artifacts_buy));
		assertEquals("Creation", host.text(R.id.layout_stonetype_selectedstonetype_text));
		assertEquals(View.GONE, MenuStones.unlockButton.getVisibility());
		// The choice is also written to the stone_type_new preferences.
		assertEquals("Creation", app.getSharedPreferences("stone_type_new", 0).getString("current_stone_type", ""));

		tapStone(host, StoneType.CYBELA);
		host.tap(MenuStones.unlockButton);
		// With only 50 artifacts left the unlock is refused: Cybela stays locked, the count is
		// unchanged and Creation stays current.
		assertFalse(StoneType.CYBELA.unlocked);
		assertEquals(50, Inventory.getArtifactsCount(host.activity));
		assertEquals(StoneType.CREATION, StoneType.CURRENT_STONETYPE);
	}

	@Test
	public void boroastoneAndNnirakstoneAddTheirCritChanceOnlyWhileMined() {
		// Crit chance starts at 1, so each stone's bonus is the difference: Boroastone gives 4,
		// which is 3 more, and Nnirakstone gives 8, which is 7 more.
		RuntimeEnvironment.getApplication().getSharedPreferences("player2.0", 0).edit()
				.putInt("LEVEL", 40).putFloat("CRITICAL_CHANCE", 1f).commit();
		GameHost host = open();

		tapStone(host, StoneType.BOROASTONE);
		assertEquals(4f, Player.CRITICAL_CHANCE, 1e-4);
		assertEquals(StoneType.BOROASTONE, StoneType.CURRENT_STONETYPE);
		// Tapping the stone that is already mined must not add its bonus a second time.
		tapStone(host, StoneType.BOROASTONE);
		assertEquals(4f, Player.CRITICAL_CHANCE, 1e-4);
		tapStone(host, StoneType.NNIRAKSTONE);
		assertEquals(8f, Player.CRITICAL_CHANCE, 1e-4);
		// Going straight from Nnirakstone to Boroastone takes off Nnirakstone's 7 before adding
		// Boroastone's 3, so 8 becomes 4 and not 11.
		tapStone(host, StoneType.BOROASTONE);
		assertEquals(4f, Player.CRITICAL_CHANCE, 1e-4);
		tapStone(host, StoneType.NNIRAKSTONE);
		tapStone(host, StoneType.COBBLESTONE);
		// Back on Cobblestone no bonus remains, so the value returns to the stored 1.
		assertEquals(1f, Player.CRITICAL_CHANCE, 1e-4);
		assertEquals(StoneType.COBBLESTONE, StoneType.CURRENT_STONETYPE);
	}

	private static GameHost open() {
		GameHost host = new GameHost();
		host.tap("activity_main_stones_button");
		host.idle(Duration.ofSeconds(1));
		// Every StoneType must be listed, because tapStone finds rows by ordinal.
		assertEquals(StoneType.values().length, MenuStones.view.getAdapter().getItemCount());
		return host;
	}

	/** Scrolls the stone list to the stone and taps it, as a finger would. */
	private static void tapStone(GameHost host, StoneType stone) {
		// Scrolling first makes the RecyclerView bind the row, since
		// findViewHolderForAdapterPosition returns null for a position with no bound view.
		MenuStones.view.scrollToPosition(stone.ordinal());
		host.idle(Duration.ofMillis(200));
		host.tap(MenuStones.view.findViewHolderForAdapterPosition(stone.ordinal()).itemView);
		assertEquals(stone.name, ((TextView) host.activity.findViewById(R.id.layout_stonetype_selectedstonetype_text)).getText().toString());
	}
}
