package com.zalvonor.oreminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.beltalin.data.DataMaterials;
import com.beltalin.general.Achievement;
import com.beltalin.general.Inventory;
import com.beltalin.general.MessageItem;
import com.beltalin.general.Player;
import com.beltalin.server.ItemTransaction;
import com.beltalin.server.Server;
import com.beltalin.utils.MenuLayout;
import com.beltalin.utils.SocialNotification;
import com.beltalin.utils.Tutorial;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The social screen's jobs: player A is the one on this device, registered on the game server and
 * played through the screens; the other players act through Server calls made under their own
 * name and key.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialTest {
	private final String id = Long.toString(System.nanoTime(), 36);
	private GameHost host;

	@Test
	public void leaderboardListsBothPlayersByLevel() throws Exception {
		String b = register("lb" + id + "b");
		as("lb" + id + "b", b, () -> Server.submitScore(9001, 3, 1));
		startAs("lb" + id + "a", 0);
		Server.submitScore(9000, 0, 0);

		openSocial();

		assertEquals("1. LB" + id.toUpperCase() + "B LEVEL 9001 PRESTIGE 3", row(R.id.menu_shop_leaderboard_recyclerview, 0));
		assertEquals("2. LB" + id.toUpperCase() + "A LEVEL 9000 PRESTIGE 0", row(R.id.menu_shop_leaderboard_recyclerview, 1));
		assertTrue(Achievement.SOCIAL_TOP_150_PLAYER.is_unlocked);
	}

	@Test
	public void friendsAddAcceptDeclineAndMessage() throws Exception {
		String b = "fr" + id + "b", c = "fr" + id + "c", d = "fr" + id + "d";
		String hb = register(b);
		register(d);
		startAs("fr" + id + "a", 1000);
		as(c, register(c), () -> Server.sendFriendRequest("fr" + id + "a"));
		as(b, hb, () -> Server.sendFriendRequest("fr" + id + "a"));
		openSocial();
		step(host.activity.findViewById(R.id.menu_social_friendlist_button));
		step(host.activity.findViewById(R.id.menu_social_addfriend_button));
		((EditText) host.openDialog().findViewById(R.id.dialog_addfriend_edittext)).setText(d);
		step(host.openDialog().findViewById(R.id.dialog_addfriend_confirm_button));
		host.idle(Duration.ofMillis(1500)); // the list comes back 1.5 s after the request

		step(rowView(b).findViewById(R.id.layout_friend_accept_request));
		step(rowView(c).findViewById(R.id.layout_friend_cancel_request));

		assertNull(rowView(c));
		assertEquals(View.VISIBLE, rowView(b).findViewById(R.id.layout_friend_message).getVisibility());
		assertEquals("WAITING", ((TextView) rowView(d).findViewById(R.id.layout_friend_item_level_text)).getText().toString());
		step(rowView(b).findViewById(R.id.layout_friend_message));
		((EditText) host.openDialog().findViewById(R.id.layout_send_item_recyclerview)).setText("hello there");
		step(host.openDialog().findViewById(R.id.layout_send_item_send_button));

		assertNull(host.openDialog());
		assertTrue(Player.ORES.intValue() < 1000);
		ArrayList<ItemTransaction> got = as(b, hb, Server::getPendingItems);
		assertEquals(1, got.size());
		assertEquals("hello there", ((MessageItem) got.get(0).item).message);
		assertEquals("fr" + id + "a", ((MessageItem) got.get(0).item).author);
	}

	@Test
	public void aRequestScrolledIntoARowThatShowedOtherFriendsCanBeAnswered() throws Exception {
		String a = "sc" + id + "a", p = "sc" + id + "p";
		startAs(a, 0);
		// Requests from A, waiting, fill more than a screen of rows.
		for (int i = 0; i < 16; i++) {
			register("sc" + id + i);
			Server.sendFriendRequest("sc" + id + i);
		}
		as(p, register(p), () -> Server.sendFriendRequest(a));
		openSocial();
		step(host.activity.findViewById(R.id.menu_social_friendlist_button));

		// Down the list and back up: rows come back with the views of others.
		ViewGroup list = host.activity.findViewById(R.id.menu_social_friendlist_recyclerview);
		int shown = 0;
		for (int direction : new int[] {1, -1}) {
			while (list.canScrollVertically(direction)) {
				list.scrollBy(0, direction * 20);
				host.idle(Duration.ofMillis(16));
				if (rowView(p) != null) {
					shown++;
					assertEquals(View.VISIBLE, rowView(p).findViewById(R.id.layout_friend_accept_request).getVisibility());
					assertEquals(View.VISIBLE, rowView(p).findViewById(R.id.layout_friend_cancel_request).getVisibility());
				}
			}
		}
		assertTrue(shown > 0);
	}

	@Test
	public void pendingItemsAreListedAndCollected() throws Exception {
		String b = "pi" + id + "b";
		String hb = openPendingWithTearsFrom(b, "pi" + id + "a");

		assertEquals("Tears Sent by " + b, row(R.id.menu_social_pendingitems_recyclerview, 0));
		// One more arrives after the list was shown; collecting takes it too.
		as(b, hb, () -> Server.sendItem("pi" + id + "a", DataMaterials.getMaterialByName("Wooden Stick"), ""));
		View tab = (View) host.activity.findViewById(R.id.menu_social_pendingitems_recyclerview).getParent();
		step(tab.findViewById(R.id.menu_social_pendingitems_button));

		assertTrue(Inventory.hasItem("Tears"));
		assertTrue(Inventory.hasItem("Wooden Stick"));
		assertFalse(MenuLayout.IS_MENU_VISIBLE);
		assertTrue(Server.getPendingItems().isEmpty());
	}

	@Test
	public void aRefusedCollectLetsTheOtherTabsLoad() throws Exception {
		openPendingWithTearsFrom("cr" + id + "b", "cr" + id + "a");
		// The account is gone from the server, so it refuses the collect.
		Server.deleteUser(Player.NAME);
		View tab = (View) host.activity.findViewById(R.id.menu_social_pendingitems_recyclerview).getParent();
		step(tab.findViewById(R.id.menu_social_pendingitems_button));
		assertFalse(Inventory.hasItem("Tears"));

		step(host.activity.findViewById(R.id.menu_social_leaderboard_button));
		assertEquals(View.GONE, host.activity.findViewById(R.id.menu_social_leaderboard_loading).getVisibility());
	}

	@Test
	public void anItemFromTheAdminShowsTheAdminTagInARowThatShowedAnother() throws Exception {
		String a = "ad" + id + "a", b = "ad" + id + "b";
		String hb = register(b), admin = register("admin");
		startAs(a, 0);
		as(b, hb, () -> Server.sendItem(a, DataMaterials.getMaterialByName("Tears"), ""));
		openSocial();
		step(host.activity.findViewById(R.id.menu_social_pendingitems_button));
		assertEquals("Tears Sent by " + b, row(R.id.menu_social_pendingitems_recyclerview, 0));

		// B's item is collected elsewhere, the admin sends one, and the tab loads again.
		Server.consumeAllItems();
		as("admin", admin, () -> Server.sendItem(a, DataMaterials.getMaterialByName("Tears"), ""));
		step(host.activity.findViewById(R.id.menu_social_pendingitems_button));

		assertEquals("Tears Sent by admin Admin", row(R.id.menu_social_pendingitems_recyclerview, 0));
	}

	@Test
	public void pollShowsNewPendingItems() throws Exception {
		String b = "sn" + id + "b";
		String hb = register(b);
		startAs("sn" + id + "a", 0);
		// An orc left showing by an earlier test in this JVM lost its hide timer with that test.
		Tutorial.hideOrc();
		host.idle(Duration.ofSeconds(1));
		SocialNotification.pendingItemsSize = 0;
		as(b, hb, () -> Server.sendItem("sn" + id + "a", DataMaterials.getMaterialByName("Tears"), ""));
		SocialNotification.LOADER = 0;

		TextView orc = (TextView) host.activity.findViewById(R.id.main_activity_tutorial_text);
		long end = System.currentTimeMillis() + 12000;
		while (!orc.getText().toString().equals("You received new items!") && System.currentTimeMillis() < end)
			host.idle(Duration.ofMillis(200));
		host.idle(Duration.ofMillis(1500)); // the fade-in

		assertEquals("You received new items!", orc.getText().toString());
		assertEquals(View.VISIBLE, host.activity.findViewById(R.id.main_activity_tutorial_layout).getVisibility());
	}

	/**
	 * MenuSocial's throttle is lifted by a game timer, which goes with each test's looper; left set,
	 * it would hold every later social load, and the host's one background thread with it.
	 */
	@After
	public void unlock() {
		MenuSocial.INTERNET_LOCKED = false;
	}

	/** Registers through the game's Server class and gives back the secret key. */
	private static String register(String name) throws Exception {
		GameHost.startServer();
		return new JSONObject(Server.register(name, 1, 1)).getString("secretKey");
	}

	/** Runs a Server call as another player, then gives the name and key back. */
	private static <T> T as(String name, String hash, Callable<T> call) throws Exception {
		String oldName = Player.NAME, oldHash = Player.HASH;
		Player.NAME = name;
		Player.HASH = hash;
		try {
			return call.call();
		} finally {
			Player.NAME = oldName;
			Player.HASH = oldHash;
		}
	}

	/** Starts the game as a registered player with the tutorials done. */
	private void startAs(String name, int ores) throws Exception {
		String hash = register(name);
		RuntimeEnvironment.getApplication().getSharedPreferences("player2.0", 0).edit()
				.putString("NAME", name).putString("ORES", String.valueOf(ores))
				.putString("HASH", Base64.encodeToString(hash.getBytes(), Base64.DEFAULT)).commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("tutorial", 0).edit()
				.putBoolean("FRESH_INSTALL", false).commit();
		unlock();
		host = new GameHost();
	}

	/** Starts as a, with Tears sent by b waiting, on the pending items tab; gives back b's key. */
	private String openPendingWithTearsFrom(String b, String a) throws Exception {
		String hb = register(b);
		startAs(a, 0);
		as(b, hb, () -> Server.sendItem(a, DataMaterials.getMaterialByName("Tears"), ""));
		openSocial();
		step(host.activity.findViewById(R.id.menu_social_pendingitems_button));
		return hb;
	}

	private void openSocial() {
		step(host.activity.findViewById(R.id.activity_main_social_button));
	}

	/**
	 * A tap, then time in small steps (results come back between frames) for its server call, for
	 * the second that MenuSocial holds further calls back after each load, and for the new rows.
	 */
	private void step(View view) {
		host.tap(view);
		host.idle(Duration.ofMillis(1500));
	}

	/** The texts of a list row, joined by spaces. */
	private String row(int list, int index) {
		return GameHost.texts(((ViewGroup) host.activity.findViewById(list)).getChildAt(index)).trim();
	}

	/** The friend list row of that player, or null. */
	private View rowView(String name) {
		ViewGroup list = host.activity.findViewById(R.id.menu_social_friendlist_recyclerview);
		for (int i = 0; i < list.getChildCount(); i++)
			if (GameHost.texts(list.getChildAt(i)).contains(name.toUpperCase()))
				return list.getChildAt(i);
		return null;
	}
}
