package com.garrezo.inosky.blocks;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * A plain conch shell from the beach. It only turns to face whoever sets it down; it is always
 * drawn in the {@link ConchLanternBlock.Tint#NATURAL} colour and drops itself.
 */
public class ConchBlock extends Block {
    /** The way the shell's mouth faces. */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    public ConchBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // A shell made without a placement context faces north.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, net.minecraft.core.Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    /** The mouth turns back towards the one who sets the shell down. */
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // It takes the opposite of the placer's facing, so the mouth looks back at them.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // Mirroring goes through the rotation the mirror implies, so FACING stays one of the four
        // horizontal ways.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }
}
