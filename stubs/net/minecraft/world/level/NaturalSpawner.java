// Stand-in for Minecraft's NaturalSpawner: only the check of a spawn place.
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;

public class NaturalSpawner {
    private NaturalSpawner() {
    }

    /** isSpawnPositionOk: whether the placement type lets the entity type stand at the place */
    public static boolean m_47051_(SpawnPlacements.Type placement, LevelReader level, BlockPos pos, @Nullable EntityType<?> type) {
        // This stub has no world-border check, and a null type fails even for the placement type
        // that Minecraft treats as unrestricted.
        return type != null && placement.canSpawnAt(level, pos, type);
    }
}
