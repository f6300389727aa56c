// Stand-in for Minecraft's BlockPlaceContext: where a block item would place its block.
package net.minecraft.world.item.context;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    /** replaceClicked */
    protected boolean f_43628_ = true;

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        this(player.m_9236_(), player, hand, stack, hit);
    }

    public BlockPlaceContext(UseOnContext context) {
        this(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(), context.m_43718_());
    }

    public BlockPlaceContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        super(level, player, hand, stack, hit);
        this.relativePos = hit.m_82425_().m_121945_(hit.m_82434_());
        // Minecraft asks the clicked state whether this placement context can replace it. The stub
        // asks without the context, so replacement rules that depend on the placing item do not
        // apply.
        this.f_43628_ = level.m_8055_(hit.m_82425_()).m_247087_();
    }

    @Override
    public BlockPos m_8083_() {
        return this.f_43628_ ? super.m_8083_() : this.relativePos;
    }

    /** canPlace */
    public boolean m_7059_() {
        return this.f_43628_ || this.m_43725_().m_8055_(this.m_8083_()).m_247087_();
    }
}
