package com.garrezo.inosky.worldgen;

import com.garrezo.inosky.init.SkyWorldgen;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * Roughly 1 in {@link #ONE_IN} matching ground blocks on the template's
 * y = 5 layer become a suspicious block carrying the Shandora ruin loot
 * table and a seed derived from the block position.
 *
 * <p>The LootTable + LootTableSeed pair is the block entity data vanilla
 * suspicious blocks read.</p>
 */
public class SuspiciousGroundProcessor extends StructureProcessor {

    /**
     * Stateless, so one shared instance serves every template and the codec.
     */
    public static final SuspiciousGroundProcessor INSTANCE = new SuspiciousGroundProcessor();
    public static final Codec<SuspiciousGroundProcessor> CODEC = Codec.unit(() -> INSTANCE);
    public static final ResourceLocation LOOT =
            new ResourceLocation("inosky", "archaeology/shandora_ruin");

    /** ~1/8 odds. */
    static final int ONE_IN = 8;

    /**
     * Only blocks matching the original layer and block test below are swapped; all others pass
     * through unchanged.
     */
    @Override
    public StructureTemplate.StructureBlockInfo m_7382_(LevelReader level, BlockPos structurePos, BlockPos pivot,
            StructureTemplate.StructureBlockInfo originalRelative, StructureTemplate.StructureBlockInfo processed,
            StructurePlaceSettings settings) {
        BlockPos abs = processed.f_74675_();
        // Seed from the world position, so a given spot gets the same result and loot seed each
        // time it is placed.
        long seed = Mth.m_14130_(abs.m_123341_(), abs.m_123342_(), abs.m_123343_());
        // only the template's ground layer (y = 5) is eligible
        if (originalRelative.f_74675_().m_123342_() != 5
                || !processed.f_74676_().m_60713_(Blocks.f_50440_)
                || Math.floorMod(seed, ONE_IN) != 0) {
            return processed;
        }
        CompoundTag nbt = new CompoundTag();
        nbt.m_128359_("LootTable", LOOT.toString());
        // The same seed drives both the selection and the loot roll, so it is tied to the block
        // position.
        nbt.m_128356_("LootTableSeed", seed);
        return new StructureTemplate.StructureBlockInfo(abs, Blocks.f_276445_.m_49966_(), nbt);
    }

    @Override
    protected StructureProcessorType<?> m_6953_() {
        return SkyWorldgen.SUSPICIOUS_GROUND.get();
    }
}
