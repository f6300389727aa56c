/*
 * Starts the server through the host and checks, in one test, the ids the mod registers for a
 * block, its item and a creature, that creature's default attribute, the loaded server config and
 * the Skypiea level's biome source.
 */
package com.garrezo.inosky;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.inosky.config.SkyConfig;
import com.garrezo.inosky.init.SkyBlocks;
import com.garrezo.inosky.init.SkyEntities;
import com.garrezo.inosky.worldgen.SkyDimensions;
import com.garrezo.inosky.worldgen.SkypieaBiomeSource;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.BlockItem;
import net.minecraftforge.fml.loading.StandInHost;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** The mod starts as Forge starts it, and a world starts with its levels. */
class SkyModTest {

    @Test
    void theModRegistersItsBlocksCreaturesAndAttributes() {
        MinecraftServer server = StandInHost.server();

        ResourceLocation seaCloud = new ResourceLocation("inosky", "sea_cloud");
        assertEquals(seaCloud, ForgeRegistries.BLOCKS.getKey(SkyBlocks.SEA_CLOUD.get()));
        // registerBlock gives the block its item, under the same id.
        BlockItem item = assertInstanceOf(BlockItem.class, ForgeRegistries.ITEMS.getValue(seaCloud));
        assertEquals(SkyBlocks.SEA_CLOUD.get(), item.m_40614_());
        assertEquals(new ResourceLocation("inosky", "enel"), ForgeRegistries.ENTITY_TYPES.getKey(SkyEntities.ENEL.get()));
        // The attribute supplier registered for Enel must give 400 as the base value of this
        // attribute.
        assertEquals(400.0, DefaultAttributes.m_22297_(SkyEntities.ENEL.get()).m_22245_(Attributes.f_22276_));

        // The world's server config is loaded, with no file: every value is its default.
        assertTrue(SkyConfig.SPEC.isLoaded());
        assertEquals(SkyConfig.DEFAULT_CYCLE_TICKS, SkyConfig.cycleTicks());

        assertNotNull(server.m_129783_());
        // Both levels must exist on the started server. The Skypiea level is found by its key, and
        // its chunk generator must hand out the mod's biome source.
        assertInstanceOf(SkypieaBiomeSource.class, server.m_129880_(SkyDimensions.SKYPIEA_LEVEL).m_7726_().m_8481_().m_62218_());
    }
}
