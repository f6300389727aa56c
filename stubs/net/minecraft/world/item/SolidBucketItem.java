// Stand-in for Minecraft's SolidBucketItem: a bucket that places a solid block and gives the empty bucket back.
package net.minecraft.world.item;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;

public class SolidBucketItem extends BlockItem {
    private final SoundEvent placeSound;

    public SolidBucketItem(Block block, SoundEvent placeSound, Item.Properties properties) {
        super(block, properties);
        this.placeSound = placeSound;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        InteractionResult result = super.m_6225_(context);
        Player player = context.m_43723_();
        if (result.m_19077_() && player != null && !player.m_7500_()) {
            player.m_21008_(context.m_43724_(), new ItemStack(Items.f_42446_));
        }
        return result;
    }

    /** emptyContents: places the block where the space is free */
    public boolean emptyContents(@Nullable Player player, Level level, BlockPos pos, @Nullable BlockHitResult hit, @Nullable ItemStack stack) {
        // Unlike Minecraft's solid bucket, no place sound is played here, so the sound given to
        // the constructor is never heard.
        if (!level.m_151562_(pos.m_123342_()) && level.m_8055_(pos).m_247087_()) {
            if (!level.f_46443_) {
                level.m_7731_(pos, this.m_40614_().m_49966_(), 3);
            }
            return true;
        }
        return false;
    }
}
