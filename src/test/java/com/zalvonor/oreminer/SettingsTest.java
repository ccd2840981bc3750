/*
 * Checks the main menu. The particle and music toggles change both their static flags and their
 * preferences, the wiki and page buttons start ACTION_VIEW intents, and a confirmed language
 * choice is stored and asks the activity to recreate. A second test types today's first generated
 * code into the menu's field one character at a time. It checks that the artifacts are granted and
 * shown, and that entering the same code again grants nothing more.
 */
package com.zalvonor.oreminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.beltalin.general.Game;
import com.beltalin.general.Inventory;
import com.beltalin.utils.CodeGenerator;
import com.beltalin.utils.Fonts;
import com.beltalin.utils.Promotions;
import com.beltalin.utils.Sounds;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SettingsTest.Restart.class)
public class SettingsTest {

	/**
	 * Notes the restart a language change asks for: Robolectric's recreate needs a drawn frame
	 * inside one looper task, which the host's paused frames never give.
	 */
	@Implements(Activity.class)
	public static class Restart extends ShadowActivity {
		/**
		 * Set only by the shadowed recreate; the test reads it through Shadow.extract.
		 */
		boolean asked;

		@Implementation
		protected void recreate() {
			// Nothing is rebuilt, so host.activity stays the same instance the later asserts
			// inspect.
			asked = true;
		}
	}

	@Test
	public void togglesAreKeptLinksOpenAndAConfirmedLanguageRestartsTheGame() {
		GameHost host = new GameHost();
		host.tap("activity_main_menu_button");
		// The menu opens as a layout on the activity, not as a dialog.
		assertNull(host.openDialog());

		host.tap("layout_mainmenu_disableparticles");
		host.tap("layout_mainmenu_music_checkbox");
		assertFalse(Game.ENABLE_PARTICLES);
		// The default of true means a missing key would fail the check, so the false must really
		// have been written.
		assertFalse(host.activity.getSharedPreferences("particles_new", Context.MODE_PRIVATE).getBoolean("particles", true));
		assertFalse(Sounds.MUSIC_ENABLED);
		assertFalse(host.activity.getSharedPreferences("sounds", Context.MODE_PRIVATE).getBoolean("music", true));

		host.tap("layout_mainmenu_wiki_button");
		// getNextStartedActivity returns the started intents in order, so this is the wiki's and
		// the next call gets the page button's.
		Intent wiki = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, wiki.getAction());
		assertEquals("wiki.example", wiki.getData().getHost());
		host.tap("layout_mainmenu_facebook_button");
		assertEquals("https://www.facebook.com/example.game.page/", shadowOf(host.activity).getNextStartedActivity().getDataString());

		Spinner languages = (Spinner) host.activity.findViewById(R.id.layout_mainmenu_spinner);
		// The spinner is selected by the enum ordinal, which assumes its entries follow
		// Fonts.Translation's order. Idling lets the selection listener run and show the yes/no
		// dialog.
		languages.setSelection(Fonts.Translation.RUSSIAN.ordinal());
		host.idle(Duration.ofSeconds(1));
		host.tap("dialog_yesno_yes_button");
		// Confirming stores the "ru" code and switches the current translation before the restart
		// is asked for.
		assertEquals("ru", host.activity.getSharedPreferences("language", Context.MODE_PRIVATE).getString("language", ""));
		assertEquals(Fonts.Translation.RUSSIAN, Fonts.CURRENT_TRANSLATION);
		assertTrue(((Restart) Shadow.extract(host.activity)).asked);
	}

	@Test
	public void aTypedCodeOfTheDayGivesItsArtifactsOnce() {
		GameHost host = new GameHost();
		host.tap("activity_main_menu_button");
		int artifacts = Inventory.getArtifactsCount(host.activity);
		// The first code of the day from the seed worth 5 artifacts (doubled while a promotion runs).
		String code = CodeGenerator.generateForDay(123059212124L, Calendar.getInstance().get(Calendar.DAY_OF_YEAR)).get(0);
		// Ten when a double-artifacts promotion is running, otherwise five, matching what the code
		// grants.
		int worth = Promotions.IS_ACTIVE && Promotions.DOUBLE_ARTIFACTS ? 10 : 5;
		EditText field = (EditText) host.activity.findViewById(R.id.layout_mainmenu_edittext);
		// Appending one character at a time makes each keystroke its own text change, as typing
		// would.
		for (char c : code.toCharArray()) {
			field.append("" + c);
		}
		// Settling lets the grant and the counter update run before the counts are read.
		host.settle();
		assertEquals(artifacts + worth, Inventory.getArtifactsCount(host.activity));
		// The main screen's artifact counter shows the new total as text.
		assertEquals((artifacts + worth) + "", host.text(R.id.activity_main_artifacts_buy));

		field.setText("");
		field.setText(code);
		// Entering the whole code again leaves the count unchanged, so each code pays out only
		// once.
		assertEquals(artifacts + worth, Inventory.getArtifactsCount(host.activity));
	}
}
