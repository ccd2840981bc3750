/*
 * Builds the ten-slot reward list for the roulette: four random materials, gear of fixed tiers,
 * the first enchant and more gear. Slots 5, 6 and 9 are then upgraded as Talent.TALENT_LUCK passes
 * thresholds. Each call creates new gear objects through Crafting.createGear.
 */
package com.beltalin.general;

import com.beltalin.data.DataCollectables;
import com.beltalin.data.DataEnchants;
import com.beltalin.data.DataMaterials;
import com.beltalin.utils.MathUtils;

import java.util.Random;

public class Roulette {
	public static Item[] getRouletteItems() {
		// nextInt(size) picks any material. MATERIALS needs at least 1 entry, since nextInt
		// rejects a bound of 0.
		Item[] i = new Item[] {
				DataMaterials.MATERIALS.get(new Random().nextInt(DataMaterials.MATERIALS.size())),
				DataMaterials.MATERIALS.get(new Random().nextInt(DataMaterials.MATERIALS.size())),
				DataMaterials.MATERIALS.get(new Random().nextInt(DataMaterials.MATERIALS.size())),
				
				DataMaterials.MATERIALS.get(new Random().nextInt(DataMaterials.MATERIALS.size())),
				
				Crafting.createGear(Quality.UNCOMMON),
				Crafting.createGear(Quality.COMMON),
				Crafting.createGear(Quality.RARE),
				
				DataEnchants.ENCHANTS.get(0),
				
				Crafting.createGear(Quality.EPIC),
				Crafting.createGear(Quality.COMMON),
		};
		
		// The threshold blocks run in order and later ones overwrite earlier slots. With luck 120,
		// the 35 block sets slot 5 to EPIC, slot 6 to RARE and slot 9 to UNCOMMON, and then the
		// 100 block replaces them with EPIC, EPIC and LEGENDARY.
		if(Talent.TALENT_LUCK > 35) {
			i[5] = Crafting.createGear(Quality.EPIC);
			i[6] = Crafting.createGear(Quality.RARE);
			i[9] = Crafting.createGear(Quality.UNCOMMON);
			if(MathUtils.calculatePercentage(10)) {
				// The card list for that quality must be non-empty.
				i[6] = DataCollectables.getCardsByQuality(Quality.COMMON).get(0);//pure luck
			}
		}
		
		if(Talent.TALENT_LUCK > 100) {
			i[5] = Crafting.createGear(Quality.EPIC);
			i[6] = Crafting.createGear(Quality.EPIC);
			i[9] = Crafting.createGear(Quality.LEGENDARY);
			if(MathUtils.calculatePercentage(5)) {
				i[5] = DataCollectables.getCardsByQuality(Quality.UNCOMMON).get(0);//pure luck
			}
		}
		
		// Above 250 and above 550, only slot 5 can change, to the first card of a higher tier.
		// When several of these rolls succeed, the last one decides the card.
		if(Talent.TALENT_LUCK > 250) {
			if(MathUtils.calculatePercentage(5)) {
				i[5] = DataCollectables.getCardsByQuality(Quality.RARE).get(0);//pure luck
			}
		}
		
		if(Talent.TALENT_LUCK > 550) {
			if(MathUtils.calculatePercentage(2)) {
				i[5] = DataCollectables.getCardsByQuality(Quality.EPIC).get(0);//pure luck
			}
		}
		
		return i;
	}
}
