package com.garrezo.inosky.blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

import org.jetbrains.annotations.Nullable;

/**
 * A Vearth urn: a clay pot whose four sides may wear sherds. Its {@link VearthUrnBlockEntity} keeps
 * the sides and {@link com.garrezo.inosky.client.VearthUrnRenderer} draws them, so the block model
 * holds only the particle texture. Set down from an item, it wears the item's sides; set down any
 * other way, it draws them from where it stands.
 */
public class VearthUrnBlock extends BaseEntityBlock {
    /** The way the urn's front faces. */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    public VearthUrnBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    /** The front turns towards whoever sets the urn down. */
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The front faces opposite the placer's facing, towards them.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    /** The placed urn adopts the sherds recorded on its item, or blank sides when it has none. */
    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // If no urn block entity stands there, the item's sides are not applied.
        if (level.m_7702_(pos) instanceof VearthUrnBlockEntity urn) {
            // This runs only when placed from an item. Urns set by other means keep what their
            // block entity draws from where it stands.
            urn.setFromItem(stack);
        }
    }

    @Override
    public @Nullable BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Every urn state gets its own block entity to hold the sides.
        return new VearthUrnBlockEntity(pos, state);
    }

    /** Drawn by its block-entity renderer, not by a block model. */
    @Override
    public RenderShape m_7514_(BlockState state) {
        // No block model is drawn. Without the renderer the urn would be invisible.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // Mirroring goes through the rotation the mirror implies.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }
}
