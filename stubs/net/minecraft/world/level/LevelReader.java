// Stand-in for Minecraft's LevelReader: reads a level's chunks, biomes, heights, light and free space.
package net.minecraft.world.level;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public interface LevelReader extends BlockGetter {
    /** containsAnyLiquid: some block of the box holds a fluid */
    default boolean m_46855_(AABB box) {
        int minX = (int) Math.floor(box.f_82288_);
        int minY = (int) Math.floor(box.f_82289_);
        int minZ = (int) Math.floor(box.f_82290_);
        int maxX = (int) Math.ceil(box.f_82291_);
        int maxY = (int) Math.ceil(box.f_82292_);
        int maxZ = (int) Math.ceil(box.f_82293_);
        for (int x = minX; x < maxX; x++) {
            for (int y = minY; y < maxY; y++) {
                for (int z = minZ; z < maxZ; z++) {
                    if (!m_6425_(new BlockPos(x, y, z)).m_76178_()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** getChunk(x, z, status, require) */
    @Nullable
    ChunkAccess m_6522_(int chunkX, int chunkZ, ChunkStatus status, boolean require);

    /** hasChunk */
    boolean m_7232_(int chunkX, int chunkZ);

    /** getHeight(type, x, z): the first free y above the column's top block */
    int m_6924_(Heightmap.Types type, int x, int z);

    /** getSeaLevel */
    int m_5736_();

    /** isClientSide */
    boolean m_5776_();

    /** registryAccess */
    RegistryAccess m_9598_();

    /** getBiome */
    Holder<Biome> m_204166_(BlockPos pos);

    /** getEntities(except, box, filter): the collision part asks it */
    List<Entity> m_45933_(@Nullable Entity except, AABB box);

    /** holderLookup */
    default <T> HolderLookup<T> m_246945_(ResourceKey<? extends Registry<? extends T>> key) {
        return m_9598_().m_255025_(key);
    }

    /** getChunk(x, z) */
    default ChunkAccess m_6325_(int chunkX, int chunkZ) {
        return m_6522_(chunkX, chunkZ, ChunkStatus.f_62326_, true);
    }

    /** getChunk(x, z, status) */
    default ChunkAccess m_46819_(int chunkX, int chunkZ, ChunkStatus status) {
        return m_6522_(chunkX, chunkZ, status, true);
    }

    /** getChunk(pos) */
    default ChunkAccess m_46865_(BlockPos pos) {
        return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /** hasChunkAt / isLoaded */
    default boolean m_46805_(BlockPos pos) {
        return m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /** hasChunksAt(from, to) */
    default boolean m_46832_(BlockPos from, BlockPos to) {
        return m_151572_(from.m_123341_(), from.m_123343_(), to.m_123341_(), to.m_123343_());
    }

    /** hasChunksAt(minX, minZ, maxX, maxZ) */
    default boolean m_151572_(int minX, int minZ, int maxX, int maxZ) {
        for (int cx = minX >> 4; cx <= maxX >> 4; cx++) {
            for (int cz = minZ >> 4; cz <= maxZ >> 4; cz++) {
                if (!m_7232_(cx, cz)) return false;
            }
        }
        return true;
    }

    /** canSeeSky: nothing but air or see-through blocks above */
    default boolean m_45527_(BlockPos pos) {
        // This stub compares the position with the MOTION_BLOCKING heightmap, while Minecraft
        // decides by the sky light level at the position.
        return pos.m_123342_() >= m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_());
    }

    /**
     * getRawBrightness: the sky light (15 under open sky, lessened by the darkening) or the light
     * of the blocks right beside, whichever is brighter.
     */
    default int m_45524_(BlockPos pos, int darkening) {
        // Minecraft takes the sky light less the darkening, or the block light at the position
        // itself. This stub gives the sky only 15 or 0, and it also reads the six neighbours less
        // one.
        int sky = m_45527_(pos) ? 15 - darkening : 0;
        int block = m_7146_(pos);
        for (net.minecraft.core.Direction side : net.minecraft.core.Direction.values()) {
            block = Math.max(block, m_7146_(pos.m_121945_(side)) - 1);
        }
        return Math.max(0, Math.max(sky, block));
    }

    /** isUnobstructed(entity): no other blocking entity overlaps it */
    default boolean m_45784_(Entity entity) {
        for (Entity other : m_45933_(entity, entity.m_20191_())) {
            if (!other.m_213877_() && other.f_19850_ && other.m_5829_()) return false;
        }
        return true;
    }

    /** noCollision(entity) */
    default boolean m_45786_(Entity entity) {
        return m_45756_(entity, entity.m_20191_());
    }

    /** noCollision(box) */
    default boolean m_45772_(AABB box) {
        return m_45756_(null, box);
    }

    /** noCollision(entity, box): no block's collision shape overlaps the box, nor a body that can be collided with */
    default boolean m_45756_(@Nullable Entity entity, AABB box) {
        int x0 = (int) Math.floor(box.f_82288_ - 1.0E-7D);
        int x1 = (int) Math.floor(box.f_82291_ + 1.0E-7D);
        int y0 = (int) Math.floor(box.f_82289_ - 1.0E-7D);
        int y1 = (int) Math.floor(box.f_82292_ + 1.0E-7D);
        int z0 = (int) Math.floor(box.f_82290_ - 1.0E-7D);
        int z1 = (int) Math.floor(box.f_82293_ + 1.0E-7D);
        net.minecraft.world.phys.shapes.CollisionContext context = entity == null
                ? net.minecraft.world.phys.shapes.CollisionContext.m_82749_()
                : net.minecraft.world.phys.shapes.CollisionContext.m_82750_(entity);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    net.minecraft.world.phys.shapes.VoxelShape shape = m_8055_(pos).m_60742_(this, pos, context);
                    if (shape.m_83281_()) continue;
                    for (AABB part : shape.m_83299_()) {
                        // Touching is no collision: the game's shapes allow 1.0E-7 of overlap.
                        if (part.m_82338_(pos).m_82381_(box.m_82406_(1.0E-7D))) return false;
                    }
                }
            }
        }
        for (Entity other : m_45933_(entity, box.m_82406_(1.0E-7D))) {
            if (other.m_5829_() && (entity == null || !entity.m_20365_(other))) return false;
        }
        // Unlike Minecraft, this stub never tests the world border.
        return true;
    }
}
