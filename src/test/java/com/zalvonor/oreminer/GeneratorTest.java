package com.zalvonor.oreminer;

import static com.zalvonor.oreminer.CraftingTest.pass;
import static com.zalvonor.oreminer.CraftingTest.tap;
import static org.junit.Assert.assertEquals;

import com.beltalin.general.Inventory;
import com.beltalin.general.OreGenerator;
import com.beltalin.general.Player;
import com.beltalin.utils.MathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigInteger;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GeneratorTest {

	@Test
	public void fillsWhileAwayThenCollectsUpgradesAndInstaCollects() {
		// Last played long ago: the idle time fills the generator on start.
		RuntimeEnvironment.getApplication().getSharedPreferences("generator", 0).edit().putLong("lastTimePlayed", 1).commit();
		GameHost host = new GameHost();
		BigInteger full = OreGenerator.CAPACITY;
		assertEquals(full, OreGenerator.CAPACITY_CURRENT);
		Player.ORES = BigInteger.valueOf(5000);

		tap(host, "activity_main_oregenerator_button");
		pass(host, 1000);
		assertEquals("100%", host.text(R.id.menu_oregenerator_progressbar_percentage_text));
		tap(host, "menu_oregenerator_collect_button");
		pass(host, 11000);
		assertEquals(BigInteger.valueOf(5000).add(full), Player.ORES);
		assertEquals("0%", host.text(R.id.menu_oregenerator_progressbar_percentage_text));

		BigInteger ores = Player.ORES.subtract(OreGenerator.priceForLevel(2)).subtract(OreGenerator.priceForOPM(2));
		tap(host, "menu_oregenerator_capacity_upgrade_button");
		tap(host, "menu_oregenerator_oresperminute_upgrade_button");
		tap(host, "menu_oregenerator_oresperminute_upgrade_button"); // refused: capacity first
		assertEquals(2, OreGenerator.CAPACITY_LEVEL);
		assertEquals(2, OreGenerator.ORES_PER_MINUTE_LEVEL);
		assertEquals(ores, Player.ORES);
		assertEquals(MathUtils.format(OreGenerator.capacityForLevel(2)), host.text(R.id.menu_oregenerator_capacity_amount_text));

		Inventory.addArtifacts(host.activity, 1);
		int artifacts = Inventory.getArtifactsCount(host.activity);
		tap(host, "menu_oregenerator_insta_button");
		pass(host, 11000);
		assertEquals(artifacts - 1, Inventory.getArtifactsCount(host.activity));
		assertEquals(ores.add(OreGenerator.capacityForLevel(2)), Player.ORES);
	}
}
