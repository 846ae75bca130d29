package com.brivovex.dhz_travelerstitles;

import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;

/**
 * This is the DataGeneration entrypoint that satisfies fabric that this is a data generation mod.
 */
public class DHZ_TravelersTitlesDataGenerator implements DataGeneratorEntrypoint {

	/**
	 * No data providers are added, so a datagen run for this mod writes nothing.
	 */
	@Override
	public void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator) {

	}
}
