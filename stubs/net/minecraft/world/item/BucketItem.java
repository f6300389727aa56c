// Stand-in for Minecraft's BucketItem: an empty bucket takes up what it points at; a full one pours it.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BucketPickup;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class BucketItem extends Item {
    private final Fluid content;

    public BucketItem(Fluid content, Item.Properties properties) {
        super(properties);
        this.content = content;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        BlockHitResult hit = m_41435_(level, player, content == Fluids.f_76191_ ? ClipContext.Fluid.SOURCE_ONLY : ClipContext.Fluid.NONE);
        if (hit.m_6662_() != HitResult.Type.BLOCK) return InteractionResultHolder.m_19098_(held);
        BlockPos pos = hit.m_82425_();
        if (content == Fluids.f_76191_) {
            BlockState state = level.m_8055_(pos);
            if (state.m_60734_() instanceof BucketPickup pickup) {
                ItemStack filled = pickup.m_142598_(level, pos, state);
                if (!filled.m_41619_()) {
                    ItemStack result = player.m_7500_() ? held : filled;
                    if (!player.m_7500_()) {
                        held.m_41774_(1);
                        if (!held.m_41619_()) {
                            if (!player.m_150109_().m_36054_(filled)) player.m_36176_(filled, false);
                            result = held;
                        }
                    }
                    return InteractionResultHolder.m_19092_(result, level.f_46443_);
                }
            }
            return InteractionResultHolder.m_19100_(held);
        }
        // A full bucket here only fills a replaceable block and plays no sound, whereas Minecraft
        // also waterlogs blocks that can hold the fluid and makes water evaporate in ultrawarm
        // dimensions.
        BlockPos target = level.m_8055_(pos).m_247087_() ? pos : pos.m_121945_(hit.m_82434_());
        if (content instanceof FlowingFluid flowing && level.m_8055_(target).m_247087_()) {
            level.m_7731_(target, flowing.m_76068_(false).m_76188_(), 11);
            return InteractionResultHolder.m_19092_(player.m_7500_() ? held : new ItemStack(Items.f_42446_), level.f_46443_);
        }
        return InteractionResultHolder.m_19100_(held);
    }
}
