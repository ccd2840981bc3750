/*
 * Checks the ore generator and material drops in the running game. The first test sets the last
 * played time far in the past so the start fills the generator, then collects it, buys a capacity
 * and an ores-per-minute upgrade, and spends an artifact to collect a full generator at once.
 * Expected ore balances come from OreGenerator's own price and capacity methods. The second test
 * reloads the material list once, then checks that the last material can be dropped into the
 * inventory and can also be picked at random.
 */
package com.zalvonor.oreminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltalin.data.DataMaterials;
import com.beltalin.general.Inventory;
import com.beltalin.general.Material;
import com.beltalin.general.OreGenerator;
import com.beltalin.general.Player;
import com.beltalin.utils.MathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigInteger;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GeneratorTest {

	@Test
	public void fillsWhileAwayThenCollectsUpgradesAndInstaCollects() {
		// Last played long ago: the idle time fills the generator on start.
		RuntimeEnvironment.getApplication().getSharedPreferences("generator", 0).edit().putLong("lastTimePlayed", 1).commit();
		GameHost host = new GameHost();
		BigInteger full = OreGenerator.CAPACITY;
		// CAPACITY_CURRENT equals CAPACITY, so the away time was enough to fill the generator.
		assertEquals(full, OreGenerator.CAPACITY_CURRENT);
		Player.ORES = BigInteger.valueOf(5000);

		host.tap("activity_main_oregenerator_button");
		host.idle(Duration.ofSeconds(1));
		assertEquals("100%", host.text(R.id.menu_oregenerator_progressbar_percentage_text));
		host.tap("menu_oregenerator_collect_button");
		// 100 ticks of 100 ms, each held to the next 16 ms frame
		host.idle(Duration.ofSeconds(12));
		assertEquals(BigInteger.valueOf(5000).add(full), Player.ORES);
		assertEquals("0%", host.text(R.id.menu_oregenerator_progressbar_percentage_text));

		// The expected balance is worked out before the taps: current ores minus the level 2
		// capacity price and the level 2 ores-per-minute price.
		BigInteger ores = Player.ORES.subtract(OreGenerator.priceForLevel(2)).subtract(OreGenerator.priceForOPM(2));
		host.tap("menu_oregenerator_capacity_upgrade_button");
		host.tap("menu_oregenerator_oresperminute_upgrade_button");
		host.tap("menu_oregenerator_oresperminute_upgrade_button"); // refused: capacity first
		assertEquals(2, OreGenerator.CAPACITY_LEVEL);
		assertEquals(2, OreGenerator.ORES_PER_MINUTE_LEVEL);
		assertEquals(ores, Player.ORES);
		assertEquals(MathUtils.format(OreGenerator.capacityForLevel(2)), host.text(R.id.menu_oregenerator_capacity_amount_text));

		// The added artifact gives insta-collect one to spend; the count is read afterwards,
		// whatever the start gave.
		Inventory.addArtifacts(host.activity, 1);
		int artifacts = Inventory.getArtifactsCount(host.activity);
		host.tap("menu_oregenerator_insta_button");
		host.idle(Duration.ofSeconds(12));
		assertEquals(artifacts - 1, Inventory.getArtifactsCount(host.activity));
		// Insta-collect pays a full level 2 capacity on top of the balance left after the
		// upgrades.
		assertEquals(ores.add(OreGenerator.capacityForLevel(2)), Player.ORES);
	}

	@Test
	public void everyMaterialCanComeFromARareDropOrARandomPick() {
		new GameHost();
		// each start in this process loaded the list again on top of the last; one list is enough
		DataMaterials.initialize();
		DataMaterials.load();
		Material last = DataMaterials.MATERIALS.get(DataMaterials.MATERIALS.size() - 1);
		boolean picked = false;
		// 500 rounds give the last material many chances; the test passes only if it was dropped
		// and also picked at least once.
		for (int i = 0; i < 500; i++) {
			DataMaterials.drop(100);
			// Identity with == is enough, because getRandom hands back entries of the same
			// MATERIALS list.
			picked |= DataMaterials.getRandom() == last;
		}
		assertTrue(Inventory.ALL_ITEMS.contains(last));
		assertTrue(picked);
	}
}
