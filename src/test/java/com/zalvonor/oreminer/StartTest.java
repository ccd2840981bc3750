/*
 * Checks that a saved game, with level 7 and 1234 ores written to the player2.0 preferences before
 * launch, is what MainActivity shows once its loading overlay has gone.
 */
package com.zalvonor.oreminer;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void startShowsTheSavedGameOnceTheLoadingOverlayIsGone() {
		RuntimeEnvironment.getApplication().getSharedPreferences("player2.0", 0).edit()
				.putInt("LEVEL", 7).putString("ORES", "1234").commit();

		// The preferences are committed before the host is built, because the checks below expect
		// the game to read them as it starts.
		GameHost host = new GameHost();

		assertEquals(View.GONE, host.activity.findViewById(R.id.activity_main_loading_layout).getVisibility());
		assertEquals("Level 7", host.text(R.id.activity_main_level_text));
		assertEquals("1234", host.text(R.id.activity_main_ore_counter_text));
	}
}
