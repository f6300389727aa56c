/*
 * A core block that draws its model and adds three gray tooltip lines. It inherits the block
 * entity and server ticker, and the block entity checks for this class to put the vent one block
 * above instead of two and to skip carving the crater.
 */
package com.garrezo.inosky.blocks;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The built Knock Up stream: the same behaviour as the core, rendered with a
 * model and described by a three-line tooltip.
 */
public class KnockUpStreamBlock extends KnockUpCoreBlock {

    public static final String TOOLTIP = "block.inosky.knock_up_stream.tooltip";

    public KnockUpStreamBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    public void m_5871_(ItemStack stack, @Nullable BlockGetter level, List<Component> tooltip, TooltipFlag flag) {
        for (int line = 1; line <= 3; line++) {
            // Keys are TOOLTIP plus the line number, e.g. block.inosky.knock_up_stream.tooltip.2
            // for the second line.
            tooltip.add(Component.m_237115_(TOOLTIP + "." + line).m_130940_(ChatFormatting.GRAY));
        }
    }
}
