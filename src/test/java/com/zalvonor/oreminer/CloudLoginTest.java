package com.zalvonor.oreminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.beltalin.general.Game;
import com.beltalin.general.Inventory;
import com.beltalin.general.OreGenerator;
import com.beltalin.general.Player;
import com.beltalin.server.Server;

import java.io.File;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudLoginTest {

	@Test
	public void aPasswordSetInSettingsLetsAFreshGameLogInAndGetItsSaveBack() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		GameHost.startServer();
		// A nanoTime suffix keeps each name unique on the server, which lives for the whole test
		// process; the modulo limits the suffix to at most eight digits.
		String name = "cloud" + System.nanoTime() % 100000000;
		// The register response carries the key, which the game keeps Base64-encoded under HASH;
		// with a name and a HASH stored, the menu treats this phone as a registered player.
		String key = new JSONObject(Server.register(name, 0, 0)).getString("secretKey");
		app.getSharedPreferences("player2.0", 0).edit().putString("NAME", name)
				.putString("HASH", Base64.encodeToString(key.getBytes(), Base64.DEFAULT)).putString("ORES", "4242").commit();
		// The ore generator at capacity level 2, half full.
		app.getSharedPreferences("generator", 0).edit().putInt("CAPACITY_LEVEL", 2)
				.putString("CAPACITY_CURRENT", "862").putLong("lastTimePlayed", System.currentTimeMillis()).commit();
		GameHost host = new GameHost();
		Inventory.addArtifacts(host.activity, 3);
		// The count is read after the add, so the check at the end compares against whatever total
		// the save held, whatever the start itself gave.
		int artifacts = Inventory.getArtifactsCount(host.activity);

		// Settings: the login button of a registered player asks for a password, then saves to the cloud.
		host.tap("activity_main_menu_button");
		host.tap("layout_mainmenu_logincloud_button");
		((EditText) host.openDialog().findViewById(R.id.dialog_addpassword_password_edittext)).setText("Secret1");
		host.tap("dialog_login_confirm_button");
		// Confirming turns CLOUD_SAVE on and hides the login button, which the next two asserts
		// check before the save is sent.
		host.tap("dialog_yesno_yes_button");
		assertTrue(Game.CLOUD_SAVE);
		assertEquals(View.GONE, host.activity.findViewById(R.id.layout_mainmenu_logincloud_button).getVisibility());
		host.tap("layout_mainmenu_save_button");

		// A fresh game on this phone: the old one ends and every saved file is emptied.
		host.controller.pause().stop().destroy();
		// Every preferences file found on disk is cleared, not a fixed list, so anything the next
		// start shows must come back from the server.
		for (String file : new File(app.getDataDir(), "shared_prefs").list()) {
			app.getSharedPreferences(file.replace(".xml", ""), 0).edit().clear().commit();
		}
		host = new GameHost();
		assertEquals("0", host.text(R.id.activity_main_ore_counter_text));

		host.tap("activity_main_menu_button");
		host.tap("layout_mainmenu_logincloud_button");
		((EditText) host.openDialog().findViewById(R.id.dialog_login_username_edittext)).setText(name);
		((EditText) host.openDialog().findViewById(R.id.dialog_login_password_edittext)).setText("Secret1");
		host.tap("dialog_login_confirm_button");
		// The login runs as background work; a second of game time lets it finish and post its
		// result to the main looper.
		host.idle(Duration.ofSeconds(1));
		assertNull(host.openDialog());
		assertEquals(name, Player.NAME);
		assertEquals("4242", host.text(R.id.activity_main_ore_counter_text));
		assertEquals(artifacts, Inventory.getArtifactsCount(host.activity));
		assertEquals(2, OreGenerator.CAPACITY_LEVEL);
		// The 862 stored at capacity level 2 reads back as 50%, so the generator's fill level made
		// the round trip along with its level.
		assertEquals(50, OreGenerator.getPercentageGenerated());
		assertEquals(View.VISIBLE, host.activity.findViewById(R.id.layout_mainmenu_cloudsavingenabled_text).getVisibility());
	}

	@Test
	public void aWrongPasswordLeavesTheGameLoggedOut() throws Exception {
		GameHost.startServer();
		String name = "cloud" + System.nanoTime() % 100000000;
		Server.register(name, 0, 0);
		GameHost host = new GameHost();
		host.tap("activity_main_menu_button");
		host.tap("layout_mainmenu_logincloud_button");
		((EditText) host.openDialog().findViewById(R.id.dialog_login_username_edittext)).setText(name);
		((EditText) host.openDialog().findViewById(R.id.dialog_login_password_edittext)).setText("guess");
		host.tap("dialog_login_confirm_button");
		host.idle(Duration.ofMillis(100)); // the login's result comes in with the next frame
		assertNull(host.openDialog());
		// A failed login closes the dialog and shows a toast instead, while NAME stays empty and
		// cloud saving stays off.
		assertEquals("Login error, check username or password!", ShadowToast.getTextOfLatestToast());
		assertEquals("", Player.NAME);
		assertFalse(Game.CLOUD_SAVE);
		assertEquals(View.VISIBLE, host.activity.findViewById(R.id.layout_mainmenu_logincloud_button).getVisibility());
	}
}
