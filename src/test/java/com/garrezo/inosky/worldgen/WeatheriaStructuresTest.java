/*
 * Finds the placed Weatheria site nearest the origin by scanning cell rings outward. It asks for
 * the bubble and town starts at that site's column and checks that the bubble's first piece is a
 * WeatheriaBubblePiece. It then checks that the site's chunk holds blocks of both structures.
 * Sky.start generates the chunk before it reads each start, so the block counts afterwards see
 * laid blocks.
 */
package com.garrezo.inosky.worldgen;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrezo.inosky.structures.WeatheriaBubblePiece;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.junit.jupiter.api.Test;

/** Weatheria: the bubble round the floating island and the town built on its tiers. */
class WeatheriaStructuresTest {

    /** The placed Weatheria site nearest the origin. */
    static WeatheriaCells.Site site(long seed) {
        // Sixteen rings cover cells -15 to 15 on each axis; if none of them holds a placed site,
        // the search ends in an AssertionError.
        for (int ring = 0; ring < 16; ring++) {
            for (int cx = -ring; cx <= ring; cx++) {
                for (int cz = -ring; cz <= ring; cz++) {
                    // Only cells on the ring's border pass, so ring r visits its 8r cells once
                    // (ring 0 just (0, 0)), and nearer rings are always tried first.
                    if (Math.max(Math.abs(cx), Math.abs(cz)) != ring) continue;
                    WeatheriaCells.Site site = WeatheriaCells.site(seed, cx, cz);
                    // A site is computed for every cell visited, but only one that placed accepts
                    // is returned.
                    if (WeatheriaCells.placed(seed, site)) return site;
                }
            }
        }
        throw new AssertionError("no Weatheria near the origin");
    }

    @Test
    void theBubbleAndTheTownAreBuiltAtTheSite() {
        ServerLevel sky = Sky.level();
        long seed = sky.m_7328_();
        WeatheriaCells.Site site = site(seed);

        StructureStart bubble = Sky.start(sky, SkyStructureData.WEATHERIA_BUBBLE, site.x(), site.z());
        // Both starts are read at the same column, so the bubble and the town share a chunk.
        StructureStart town = Sky.start(sky, SkyStructureData.WEATHERIA_TOWN, site.x(), site.z());
        assertNotNull(bubble, "no bubble at " + site);
        assertNotNull(town, "no town at " + site);
        assertTrue(bubble.m_73602_().get(0) instanceof WeatheriaBubblePiece, "bubble pieces " + bubble.m_73602_());
        // This is the chunk the two Sky.start calls already generated, so it is counted here
        // without generating it again.
        ChunkPos chunk = new ChunkPos(new BlockPos(site.x(), 0, site.z()));
        // The bubble's light blue glass, and the smooth quartz decks of the town's stairs.
        assertTrue(Sky.count(sky, chunk, Blocks.f_50203_) > 0, "no bubble glass over " + site);
        assertTrue(Sky.count(sky, chunk, Blocks.f_50472_) > 0, "no town stair decks at " + site);
    }
}
