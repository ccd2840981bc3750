package com.zalvonor.oreminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.beltalin.general.Player;
import com.beltalin.general.Talent;
import com.beltalin.server.Server;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateMinerTest {

	@Test
	public void theSignCreatesARegisteredMinerWithTenTalentPoints() throws Exception {
		GameHost host = new GameHost();
		host.tap("activity_main_createaminer_sign");
		// The sign opens the dialog with an animation, and 1.5 s lets it finish before the name
		// field is looked up.
		host.idle(Duration.ofMillis(1500));
		name(host, "Pickhilda");
		host.tap("dialog_character_selection_character_icon_female1");
		next(host, "dialog_character_selection_character_next_button");
		for (int i = 0; i < 7; i++) {
			host.tap("dialog_character_selection_talent_power_add");
		}
		// With seven points in power only three are left, so the fourth luck add is refused and
		// luck reaches 3. The remove takes it to 2 and frees a point for intelligence: 7 + 2 + 1 =
		// 10.
		for (int i = 0; i < 4; i++) {
			host.tap("dialog_character_selection_talent_luck_add");
		}
		host.tap("dialog_character_selection_talent_luck_remove");
		host.tap("dialog_character_selection_talent_intelligence_add");
		assertEquals("Talent points: 0", host.text(R.id.dialog_character_selection_talent_available_points_text));
		next(host, "dialog_character_selection_talent_next_button");
		host.idle(Duration.ofSeconds(3));

		assertEquals(View.GONE, host.activity.findViewById(R.id.activity_main_createaminer_sign).getVisibility());
		// The typed name is kept in lower case, in the player field and in the preferences alike.
		assertEquals("pickhilda", Player.NAME);
		assertEquals(Player.Sex.FEMALE1, Player.SEX);
		// A non-empty HASH shows that the server registration went through.
		assertFalse(Player.HASH.isEmpty());
		assertEquals(7, Talent.TALENT_POWER);
		assertEquals(2, Talent.TALENT_LUCK);
		assertEquals(1, Talent.TALENT_INTELLIGENCE);
		assertEquals(0, Talent.getAvailableTalentPoints());
		assertEquals("pickhilda", RuntimeEnvironment.getApplication().getSharedPreferences("player2.0", 0).getString("NAME", ""));
		JSONObject profile = Server.getUser("pickhilda");
		// The server profile stores the chosen sex by its number, and specialization 0.
		assertEquals(Player.Sex.FEMALE1.number, profile.getInt("gender"));
		assertEquals(0, profile.getInt("specialization"));
	}

	@Test
	public void shortOrTakenNamesAndUnspentPointsRegisterNothing() throws Exception {
		GameHost.startServer();
		// The mixed-case TakenName typed below is refused against this lower-case registration.
		assertNotNull(Server.register("takenname", 0, 0));
		GameHost host = new GameHost();
		host.tap("activity_main_createaminer_sign");
		host.idle(Duration.ofMillis(1500));

		name(host, "abc");
		next(host, "dialog_character_selection_character_next_button");
		assertEquals("This name is too short", ShadowToast.getTextOfLatestToast());
		name(host, "TakenName");
		next(host, "dialog_character_selection_character_next_button");
		assertEquals("This name is already taken", ShadowToast.getTextOfLatestToast());
		// While a name is refused the dialog stays on its first page, so the talent page's next
		// button is not on screen.
		assertNull(host.activity.findViewById(R.id.dialog_character_selection_talent_next_button));

		name(host, "Freename");
		next(host, "dialog_character_selection_character_next_button");
		// One point in barter leaves the rest unspent, so the talent page's next registers
		// nothing.
		host.tap("dialog_character_selection_talent_barter_add");
		next(host, "dialog_character_selection_talent_next_button");
		assertTrue(Player.HASH.isEmpty());
		// For a user it does not have, the server answers none in its response field.
		assertEquals("none", Server.getUser("freename").getString("response"));
	}

	private static void name(GameHost host, String name) {
		((EditText) host.activity.findViewById(R.id.dialog_character_selection_character_name_edittext)).setText(name);
	}

	/** Taps a next button and waits out its 2 s lock and the page slide. */
	private static void next(GameHost host, String button) {
		host.tap(button);
		host.idle(Duration.ofMillis(2100));
	}
}
