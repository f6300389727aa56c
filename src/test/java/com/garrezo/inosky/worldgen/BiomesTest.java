/*
 * Checks the sky level's biome lookup at two places found from the level's seed: an open-sea
 * column at y 66 must be the cloud sea biome, and an angel island's centre at y 90 must be the
 * angel island biome.
 */
package com.garrezo.inosky.worldgen;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.akumalib.worldgen.AkumaCells;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.Test;

/** The level's biome source, the mod's SkypieaBiomeSource, picks a biome by place. */
class BiomesTest {

    @Test
    void theCloudSeaLiesOverOpenSeaAndAnIslandBiomeOnAnIsland() {
        ServerLevel sky = Sky.level();
        long seed = sky.m_7328_();
        BlockPos sea = Sky.openSea(seed).m_175288_(66);
        AkumaCells.Cell island = Sky.angelIsland(seed);
        BlockPos centre = new BlockPos(island.centerX(), 90, island.centerZ());

        assertTrue(sky.m_204166_(sea).m_203565_(SkyWorldgenKeys.CLOUD_SEA_BIOME), "open sea at " + sea + " is " + sky.m_204166_(sea));
        assertTrue(sky.m_204166_(centre).m_203565_(SkyWorldgenKeys.ANGEL_ISLAND), "island centre " + centre + " is " + sky.m_204166_(centre));
    }
}
