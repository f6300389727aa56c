package com.garrezo.inosky.challenges;

import com.garrezo.inosky.init.SkyBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.Vec3;

/**
 * The arena for Enel's ordeal: a square of island cloud with the Ark structure placed on it, and
 * Enel standing on the deck.
 */
public final class ArkDeck {
    /** The Ark itself, as a structure template. */
    public static final ResourceLocation TEMPLATE = new ResourceLocation("inosky", "ordeals/ark_maxim");
    /** Where the structure's own corner lands, relative to the floor centre. */
    public static final BlockPos CORNER = new BlockPos(-46, 0, -28);
    /** How far the cloud floor reaches out from the centre on each side. */
    public static final int CLOUD_REACH = 49;
    /** Where Enel stands, relative to the floor centre. */
    public static final Vec3 ENEL = new Vec3(-24, 1, 0);

    private ArkDeck() {}

    /** Lays the cloud floor and places the Ark onto it. */
    public static void lay(ServerLevel shard, BlockPos floor) {
        BlockState cloud = SkyBlocks.ISLAND_CLOUD.get().m_49966_();
        // The floor is one layer of (2·49+1)² = 99 × 99 blocks, and flag 2 sends each block to
        // clients without neighbour updates.
        for (BlockPos spot : BlockPos.m_121940_(floor.m_7918_(-CLOUD_REACH, 0, -CLOUD_REACH), floor.m_7918_(CLOUD_REACH, 0, CLOUD_REACH))) {
            shard.m_7731_(spot, cloud, 2);
        }

        StructureTemplate ark = shard.m_215082_().m_230359_(TEMPLATE);
        // The template's corner is offset so that the Ark sits on the floor, which is wide enough
        // to hold it with the corner at -46/-28.
        BlockPos corner = floor.m_121955_(CORNER);
        // The same position is used as both origin and pivot, with default settings, so no
        // rotation or mirror is applied.
        ark.m_230328_(shard, corner, corner, new StructurePlaceSettings(), shard.m_213780_(), 2);
    }

    /** Whether the entity is standing on a gold block. */
    public static boolean onGold(Entity entity) {
        Level level = entity.m_9236_();
        // Probing 0.2 below the feet finds the block being stood on, even on blocks lower than a
        // full cube.
        return entity.m_20096_()
                && level.m_8055_(BlockPos.m_274561_(entity.m_20185_(), entity.m_20186_() - 0.2, entity.m_20189_()))
                        .m_60713_(Blocks.f_50074_);
    }
}
