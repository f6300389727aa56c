// Stand-in for Minecraft's StructureProcessor: turns each template block as it is placed.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;

import org.jetbrains.annotations.Nullable;

public abstract class StructureProcessor {
    /**
     * processBlock: {@code original} is the block in template space, {@code placed} the block where
     * it lands; null drops the block. This one lets it through unchanged.
     */
    @Nullable
    public StructureTemplate.StructureBlockInfo m_7382_(LevelReader level, BlockPos offset, BlockPos pivot,
                                                        StructureTemplate.StructureBlockInfo original,
                                                        StructureTemplate.StructureBlockInfo placed,
                                                        StructurePlaceSettings settings) {
        return placed;
    }

    /** getType */
    protected abstract StructureProcessorType<?> m_6953_();
}
