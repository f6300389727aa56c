// Stand-in for Minecraft's DispenserBlock: facing and triggered, and the dispense behaviours by item.
package net.minecraft.world.level.block;

import java.util.IdentityHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.dispenser.DispenseItemBehavior;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class DispenserBlock extends BaseEntityBlock {
    /** FACING */
    public static final DirectionProperty f_52659_ = BlockStateProperties.f_61372_;
    /** TRIGGERED */
    public static final BooleanProperty f_52660_ = BlockStateProperties.f_61360_;
    /** DISPENSER_REGISTRY */
    public static final Map<Item, DispenseItemBehavior> f_52661_ = new IdentityHashMap<>();

    public DispenserBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_52659_, Direction.NORTH).m_61124_(f_52660_, false));
    }

    /** registerBehavior */
    public static void m_52672_(ItemLike item, DispenseItemBehavior behaviour) {
        // An item with no entry reads as null from this stub's map, where Minecraft's registry
        // falls back to the default dispense behaviour.
        f_52661_.put(item.m_5456_(), behaviour);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_52659_, f_52660_);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // This stub gives null, so there is no dispenser inventory; Minecraft makes a
        // DispenserBlockEntity.
        return null;
    }
}
