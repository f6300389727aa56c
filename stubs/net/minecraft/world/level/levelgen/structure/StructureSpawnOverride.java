// Stand-in for Minecraft's StructureSpawnOverride: the mobs a structure spawns in place of its biome's.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.world.level.biome.MobSpawnSettings;

/**
 * @param f_210045_ boundingBox
 * @param f_210046_ spawns
 */
public record StructureSpawnOverride(BoundingBoxType f_210045_, List<MobSpawnSettings.SpawnerData> f_210046_) {
    /** Whether the override holds in each piece or in the structure's whole box. */
    public enum BoundingBoxType {
        PIECE,
        /**
         * The game serializes this as "full"; no names here.
         */
        STRUCTURE
    }
}
