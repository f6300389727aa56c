/*
 * Plays a low sound when a player uses the drum or hits it. Both paths share one helper, which
 * plays the sound only on the server.
 */
package com.garrezo.inosky.blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Drum that plays a low sound when used or hit by a player.
 */
public class ThunderDrumBlock extends Block {

    public ThunderDrumBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    private static void sound(Level level, BlockPos pos) {
        // Volume 2.0 carries farther than the default of 1.0, and pitch 0.6 lowers the tone.
        if (!level.f_46443_) level.m_5594_(null, pos, SoundEvents.f_12208_.m_203334_(), SoundSource.BLOCKS, 2.0F, 0.6F);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        sound(level, pos);
        // The result follows the side: a success on the client, and a consuming result on the
        // server.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6256_(BlockState state, Level level, BlockPos pos, Player player) {
        // Hitting the drum gives the same sound and breaks nothing by itself.
        sound(level, pos);
    }

}
