// Stand-in for Minecraft's HoeItem: tills what the block says a hoe makes of it.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ToolActions;

public class HoeItem extends TieredItem {
    public HoeItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        // The damage and speed arguments are dropped here, unlike Minecraft, where they set the
        // hoe's attack attributes.
        super(tier, properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        BlockState tilled = level.m_8055_(pos).getToolModifiedState(context, ToolActions.HOE_TILL, false);
        if (tilled == null) return InteractionResult.PASS;
        if (!level.f_46443_) {
            level.m_7731_(pos, tilled, 11);
            Player player = context.m_43723_();
            if (player != null) {
                context.m_43722_().m_41622_(1, player, user -> { });
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public boolean canPerformAction(ItemStack stack, net.minecraftforge.common.ToolAction action) {
        return ToolActions.DEFAULT_HOE_ACTIONS.contains(action);
    }
}
