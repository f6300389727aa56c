// Stand-in for Minecraft's BrushableBlock: suspicious sand and gravel, whose block entity keeps the loot to brush out (the fall is left out).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BrushableBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class BrushableBlock extends BaseEntityBlock {
    public BrushableBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new BrushableBlockEntity(pos, state);
    }
}
