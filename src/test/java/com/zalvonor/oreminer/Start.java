package com.zalvonor.oreminer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The game's start here: MainActivity on the Robolectric host, then the taps named in -Dtaps
 * (view id names, comma separated), with a screenshot after the start and after each tap.
 * Run: mvn -q test -Dtest=Start -Dtaps=activity_main_stone,activity_main_stone
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() {
		GameHost host = new GameHost();
		report(host, "start");
		String taps = System.getProperty("taps", "");
		int n = 0;
		for (String tap : taps.split(",")) {
			if (!tap.trim().isEmpty()) {
				host.tap(tap.trim());
				// A second for what the tap opens to come in before the screenshot.
				host.idle(Duration.ofSeconds(1));
				report(host, "tap" + (++n) + "-" + tap.trim());
			}
		}
	}

	private static void report(GameHost host, String name) {
		System.out.println(host.screenshot(name) + "  level: " + host.text(R.id.activity_main_level_text)
				+ "  ores: " + host.text(R.id.activity_main_ore_counter_text));
	}
}
