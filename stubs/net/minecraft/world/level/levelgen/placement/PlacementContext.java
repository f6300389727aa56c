// Stand-in for Minecraft's PlacementContext: the level and generator a placement runs in.
package net.minecraft.world.level.levelgen.placement;

import java.util.Optional;

import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

/**
 * Unlike Minecraft's, this gives no heights, block states or carving masks.
 */
public class PlacementContext {
    private final WorldGenLevel level;
    private final ChunkGenerator generator;
    private final Optional<PlacedFeature> topFeature;

    public PlacementContext(WorldGenLevel level, ChunkGenerator generator, Optional<PlacedFeature> topFeature) {
        this.level = level;
        this.generator = generator;
        this.topFeature = topFeature;
    }

    /** getLevel */
    public WorldGenLevel m_191831_() {
        return level;
    }

    /** generator */
    public ChunkGenerator generator() {
        return generator;
    }

    /** topFeature: the placed feature being placed, when it is one */
    public Optional<PlacedFeature> topFeature() {
        return topFeature;
    }
}
