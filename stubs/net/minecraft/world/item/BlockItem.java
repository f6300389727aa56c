// Stand-in for Minecraft's BlockItem: the item of a block, which places it with its BlockStateTag and BlockEntityTag.
package net.minecraft.world.item;

import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockItem extends Item {
    /** The key of a placed block's state values. */
    public static final String f_150696_ = "BlockStateTag";
    /** The key of a placed block's block-entity data. */
    public static final String f_150697_ = "BlockEntityTag";

    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
    }

    /** getBlock */
    public Block m_40614_() {
        return this.block;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        return this.m_40576_(new BlockPlaceContext(context));
    }

    /** place */
    public InteractionResult m_40576_(BlockPlaceContext context) {
        // Unlike Minecraft, this stub does not first call the placement-context update hook, so
        // that hook can neither change where the block goes nor stop the placement.
        if (!context.m_7059_()) return InteractionResult.FAIL;
        BlockState placement = this.m_40612_(context);
        if (placement == null) return InteractionResult.FAIL;
        BlockPos pos = context.m_8083_();
        Level level = context.m_43725_();
        if (!this.m_7429_(context, placement)) return InteractionResult.FAIL;
        Player player = context.m_43723_();
        ItemStack stack = context.m_43722_();
        BlockState placed = level.m_8055_(pos);
        if (placed.m_60713_(placement.m_60734_())) {
            placed = this.updateBlockStateFromTag(pos, level, stack, placed);
            this.m_7274_(pos, level, player, stack, placed);
            placed.m_60734_().m_6402_(level, pos, placed, player, stack);
        }
        // Unlike Minecraft, this stub plays no place sound, sends no block-place game event and
        // fires no placed-block trigger after a successful placement.
        if (player == null || !player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /** getPlacementState */
    @Nullable
    protected BlockState m_5965_(BlockPlaceContext context) {
        BlockState state = this.block.m_5573_(context);
        // Only survival is checked here; Minecraft's BlockItem also refuses a state whose
        // collision shape would overlap an entity, so here a block can be placed inside a mob or
        // player.
        return state != null && state.m_60710_(context.m_43725_(), context.m_8083_()) ? state : null;
    }

    /** getPlacementState, as BlockItem.place asks it */
    @Nullable
    protected BlockState m_40612_(BlockPlaceContext context) {
        return this.m_5965_(context);
    }

    /** placeBlock */
    protected boolean m_7429_(BlockPlaceContext context, BlockState state) {
        return context.m_43725_().m_7731_(context.m_8083_(), state, 11);
    }

    /** updateCustomBlockEntityTag */
    protected boolean m_7274_(BlockPos pos, Level level, @Nullable Player player, ItemStack stack, BlockState state) {
        return m_40582_(level, player, pos, stack);
    }

    /** updateCustomBlockEntityTag(level, player, pos, stack): loads the BlockEntityTag into the block entity */
    public static boolean m_40582_(Level level, @Nullable Player player, BlockPos pos, ItemStack stack) {
        CompoundTag data = m_186336_(stack);
        if (data == null || level.f_46443_) return false;
        BlockEntity entity = level.m_7702_(pos);
        // This stub copies the tag into any block entity, whereas Minecraft, on the server,
        // refuses block entities that only operators may set unless the player can use game master
        // blocks.
        if (entity == null) return false;
        CompoundTag now = entity.m_187482_();
        CompoundTag merged = now.m_6426_();
        merged.m_128391_(data);
        if (merged.equals(now)) return false;
        entity.m_142466_(merged);
        entity.m_6596_();
        return true;
    }

    /** setBlockEntityData: stores the data, with the type's id, as the stack's BlockEntityTag */
    public static void m_186338_(ItemStack stack, net.minecraft.world.level.block.entity.BlockEntityType<?> type, CompoundTag data) {
        data.m_128473_("id");
        if (data.m_128456_()) {
            stack.m_41749_(f_150697_);
            return;
        }
        ResourceLocation id = net.minecraftforge.registries.ForgeRegistries.BLOCK_ENTITY_TYPES.getKey(type);
        if (id != null) data.m_128359_("id", id.toString());
        stack.m_41700_(f_150697_, data);
    }

    /** getBlockEntityData */
    @Nullable
    public static CompoundTag m_186336_(ItemStack stack) {
        return stack.m_41737_(f_150697_);
    }

    /** Sets the state's properties named in the stack's BlockStateTag. */
    private BlockState updateBlockStateFromTag(BlockPos pos, Level level, ItemStack stack, BlockState state) {
        CompoundTag values = stack.m_41737_(f_150696_);
        if (values == null) return state;
        BlockState changed = state;
        StateDefinition<Block, BlockState> definition = state.m_60734_().m_49965_();
        for (String key : values.m_128431_()) {
            Property<?> property = definition.m_61081_(key);
            if (property != null) {
                changed = withValue(changed, property, values.m_128461_(key));
            }
        }
        if (changed != state) level.m_7731_(pos, changed, 2);
        return changed;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String name) {
        return property.m_6215_(name).map(value -> state.m_61124_(property, value)).orElse(state);
    }

    /** registerBlocks */
    public void m_6192_(Map<Block, Item> blockToItem, Item item) {
        blockToItem.put(this.m_40614_(), item);
    }

    /** Forge: removeFromBlockToItemMap */
    public void removeFromBlockToItemMap(Map<Block, Item> blockToItem, Item item) {
        blockToItem.remove(this.m_40614_());
    }

    @Override
    public String m_5524_() {
        return this.m_40614_().m_7705_();
    }
}
