/*
 * Registers two fresh accounts with Server and makes them friends. Server calls here take no
 * account argument, so the test sets Player.NAME and Player.HASH to the account it acts as before
 * each call and restores its own afterwards. A crafted gear and a Wooden Stick go into the
 * inventory, and the gear is sent through the inventory's send dialog. With zero ores the dialog's
 * send button stays disabled and the gear stays. With 1000 ores the gear leaves, ores fall, the
 * selection moves to the stick, and the friend's pending queue holds the gear with the sender's
 * name.
 */
package com.zalvonor.oreminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.beltalin.data.DataMaterials;
import com.beltalin.general.Crafting;
import com.beltalin.general.Inventory;
import com.beltalin.general.Item;
import com.beltalin.general.Player;
import com.beltalin.general.Quality;
import com.beltalin.server.ItemTransaction;
import com.beltalin.server.Server;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigInteger;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendItemTest {

	@Test
	public void anItemSentToAFriendLeavesTheInventoryAndArrivesInTheFriendsQueue() throws Exception {
		GameHost host = new GameHost();
		// nanoTime suffixes keep both names new to the server on every run.
		String me = "sender" + System.nanoTime(), friend = "friend" + System.nanoTime();
		String myHash = register(me), friendHash = register(friend);
		Player.NAME = me;
		Player.HASH = myHash;
		// The request goes out as the sender and is accepted as the friend; each call returns true
		// on success.
		assertTrue(Server.sendFriendRequest(friend));
		Player.NAME = friend;
		Player.HASH = friendHash;
		assertTrue(Server.acceptFriendRequest(me, true));
		Player.NAME = me;
		Player.HASH = myHash;
		// The stick is a second item, so after the gear leaves there is still something to select.
		Item gear = Crafting.createGear(Quality.COMMON);
		Item stick = DataMaterials.getMaterialByName("Wooden Stick");
		Inventory.addItem(gear);
		Inventory.addItem(stick);
		host.tap("activity_main_inventory_section");
		InventoryTest.select(host, gear.name);

		// Without ores for the fee the send button stays off and the item stays.
		Player.ORES = BigInteger.ZERO;
		sendTo(host, friend);
		assertFalse(host.openDialog().findViewById(R.id.layout_send_send_button).isEnabled());
		assertTrue(Inventory.hasItem(gear.name));
		// Cancelling closes the disabled dialog so the next sendTo starts from the inventory
		// again.
		host.openDialog().cancel();

		Player.ORES = BigInteger.valueOf(1000);
		sendTo(host, friend);
		assertNull(host.openDialog());
		assertFalse(Inventory.hasItem(gear.name));
		// Only a drop below 1000 is checked; the exact fee is not fixed here.
		assertTrue(Player.ORES.compareTo(BigInteger.valueOf(1000)) < 0);
		// With the gear gone, the inventory menu selects the remaining stick, the very same
		// object.
		assertSame(stick, host.activity.menuInventory.SELECTED_ITEM);
		Player.NAME = friend;
		Player.HASH = friendHash;
		// Pending items are read as the friend, and the sender is restored straight after for
		// anything that follows.
		List<ItemTransaction> arrived = Server.getPendingItems();
		Player.NAME = me;
		Player.HASH = myHash;
		assertEquals(1, arrived.size());
		assertEquals(gear.name, arrived.get(0).item.name);
		assertEquals(me, arrived.get(0).sender);
	}

	private static String register(String name) throws Exception {
		return new JSONObject(Server.register(name, 0, 0)).getString("secretKey");
	}

	/** The send button, the friend's row in the dialog's list, then the dialog's send button. */
	private static void sendTo(GameHost host, String friend) {
		host.tap("activity_inventory_send_button");
		RecyclerView friends = (RecyclerView) host.openDialog().findViewById(R.id.layout_send_recyclerview);
		// The friendship made above is the only one, so the list holds exactly one row.
		assertEquals(1, friends.getChildCount());
		// The list takes the tap itself (RecyclerItemClickListener), so it goes to the list at the row.
		View row = friends.getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// getX and getY are relative to the list, which is the coordinate space its
		// dispatchTouchEvent expects.
		float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
		friends.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event shares the down time and comes 50 ms later, which completes a single tap on
		// the row.
		friends.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Both sides are upper-cased, so letter case in the label does not affect the check.
		assertEquals(("Send to " + friend).toUpperCase(), ((TextView) host.openDialog().findViewById(R.id.layout_send_sendto_text)).getText().toString().toUpperCase());
		host.tap("layout_send_send_button");
		host.idle(Duration.ofMillis(100)); // the send's result comes in with the next frame
	}
}
