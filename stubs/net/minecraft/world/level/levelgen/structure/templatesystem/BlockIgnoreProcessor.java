// Stand-in for Minecraft's BlockIgnoreProcessor: drops the template blocks of the listed kinds.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.jetbrains.annotations.Nullable;

public class BlockIgnoreProcessor extends StructureProcessor {
    /** STRUCTURE_BLOCK */
    public static final BlockIgnoreProcessor f_74046_ = new BlockIgnoreProcessor(List.of(Blocks.f_50677_));
    /** STRUCTURE_AND_AIR */
    public static final BlockIgnoreProcessor f_74048_ = new BlockIgnoreProcessor(List.of(Blocks.f_50677_, Blocks.f_50016_));
    private final List<Block> toIgnore;

    public BlockIgnoreProcessor(List<Block> toIgnore) {
        this.toIgnore = List.copyOf(toIgnore);
    }

    @Nullable
    @Override
    public StructureTemplate.StructureBlockInfo m_7382_(LevelReader level, BlockPos offset, BlockPos pivot,
                                                        StructureTemplate.StructureBlockInfo original,
                                                        StructureTemplate.StructureBlockInfo placed,
                                                        StructurePlaceSettings settings) {
        return toIgnore.contains(placed.f_74676_().m_60734_()) ? null : placed;
    }

    /** No registered type is read back for it here. */
    @Override
    protected StructureProcessorType<?> m_6953_() {
        throw new UnsupportedOperationException("block_ignore has no registered type in this stand-in");
    }
}
