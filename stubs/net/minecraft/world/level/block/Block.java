// Stand-in for Minecraft's Block: a kind of block, its states and the Forge block hooks the mod uses.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.IPlantable;
import net.minecraftforge.common.PlantType;
import net.minecraftforge.common.ToolAction;

public class Block extends BlockBehaviour implements ItemLike {
    /** Flag of setBlock: tell the clients. */
    public static final int UPDATE_CLIENTS = 2;

    private static final List<BlockState> BLOCK_STATE_REGISTRY = new ArrayList<>();
    private static final Map<BlockState, Integer> STATE_IDS = new IdentityHashMap<>();
    /** stateDefinition */
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultBlockState;
    @Nullable
    private Item item;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        this.m_7926_(builder);
        this.f_49792_ = builder.m_61101_(Block::m_49966_, BlockState::new);
        this.m_49959_(this.f_49792_.m_61090_());
        synchronized (BLOCK_STATE_REGISTRY) {
            for (BlockState state : this.f_49792_.m_61056_()) {
                STATE_IDS.put(state, BLOCK_STATE_REGISTRY.size());
                BLOCK_STATE_REGISTRY.add(state);
            }
        }
    }

    /** getFriction */
    public float m_49958_() {
        return f_60447_;
    }

    /** getId(state) */
    public static int m_49956_(@Nullable BlockState state) {
        if (state == null) return 0;
        Integer id = STATE_IDS.get(state);
        // A state this class never recorded gives -1 here, while Minecraft's getId maps an unknown
        // state to 0, as it does null.
        return id == null ? -1 : id;
    }

    /** box: a shape from pixel coordinates (0..16) */
    public static VoxelShape m_49796_(double x0, double y0, double z0, double x1, double y1, double z1) {
        return Shapes.m_83048_(x0 / 16.0D, y0 / 16.0D, z0 / 16.0D, x1 / 16.0D, y1 / 16.0D, z1 / 16.0D);
    }

    /** isShapeFullBlock */
    public static boolean m_49916_(VoxelShape shape) {
        if (shape.m_83281_()) return false;
        // Only the bounds are tested, so any shape spanning the unit cube, even one with gaps,
        // counts as full here, while Minecraft needs the shape to equal the full cube.
        AABB box = shape.m_83215_();
        return box.f_82288_ <= 0.0D && box.f_82289_ <= 0.0D && box.f_82290_ <= 0.0D
                && box.f_82291_ >= 1.0D && box.f_82292_ >= 1.0D && box.f_82293_ >= 1.0D;
    }

    /** canSupportRigidBlock */
    public static boolean m_49936_(BlockGetter level, BlockPos pos) {
        // The face is tested with the default full support type, while Minecraft uses the rigid
        // type here and the center type in canSupportCenter.
        return level.m_8055_(pos).m_60783_(level, pos, Direction.UP);
    }

    /** canSupportCenter */
    public static boolean m_49863_(LevelReader level, BlockPos pos, Direction side) {
        return level.m_8055_(pos).m_60783_(level, pos, side);
    }

    /** getDrops(state, level, pos, blockEntity) */
    public static List<ItemStack> m_49869_(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity blockEntity) {
        LootParams.Builder params = new LootParams.Builder(level)
                .m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(pos))
                .m_287286_(LootContextParams.f_81463_, ItemStack.f_41583_)
                .m_287289_(LootContextParams.f_81462_, blockEntity);
        return state.m_287290_(params);
    }

    /** getDrops(state, level, pos, blockEntity, entity, tool) */
    public static List<ItemStack> m_49874_(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity blockEntity,
            @Nullable Entity entity, ItemStack tool) {
        LootParams.Builder params = new LootParams.Builder(level)
                .m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(pos))
                .m_287286_(LootContextParams.f_81463_, tool)
                .m_287289_(LootContextParams.f_81455_, entity)
                .m_287289_(LootContextParams.f_81462_, blockEntity);
        return state.m_287290_(params);
    }

    /** dropResources(state, level, pos, blockEntity, entity, tool) */
    public static void m_49892_(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity blockEntity, @Nullable Entity entity, ItemStack tool) {
        // No spawnAfterBreak call follows the drops, so breaking gives no experience here, unlike
        // Minecraft's dropResources.
        if (level instanceof ServerLevel server) {
            for (ItemStack drop : m_49874_(state, server, pos, blockEntity, entity, tool)) {
                m_49840_(level, pos, drop);
            }
        }
    }

    /** popResource: throws the stack out at the block */
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        if (level.f_46443_ || stack.m_41619_()) return;
        // The item appears at the exact centre with no random offset or pickup delay, and the
        // block-drops game rule is not checked, unlike Minecraft's popResource.
        ItemEntity item = new ItemEntity(level, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, stack);
        level.m_7967_(item);
    }

    /** registerDefaultState */
    protected final void m_49959_(BlockState state) {
        this.defaultBlockState = state;
    }

    /** defaultBlockState */
    public final BlockState m_49966_() {
        return this.defaultBlockState;
    }

    /** getStateDefinition */
    public StateDefinition<Block, BlockState> m_49965_() {
        return this.f_49792_;
    }

    /** createBlockStateDefinition */
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    /** getStateForPlacement */
    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        return this.m_49966_();
    }

    /** setPlacedBy */
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
    }

    /** animateTick */
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
    }

    /** fallOn: the fall hurts as usual */
    public void m_142072_(Level level, BlockState state, BlockPos pos, Entity entity, float fallDistance) {
        entity.m_142535_(fallDistance, 1.0F, entity.m_269291_().m_268989_());
    }

    /** isRandomlyTicking */
    public boolean m_6724_(BlockState state) {
        return this.f_60445_;
    }

    /** asItem: the item registered for this block, or air */
    @Override
    public Item m_5456_() {
        if (this.item == null) {
            for (Item candidate : net.minecraftforge.registries.ForgeRegistries.ITEMS.getValues()) {
                if (candidate instanceof net.minecraft.world.item.BlockItem blockItem && blockItem.m_40614_() == this) {
                    this.item = candidate;
                    break;
                }
            }
        }
        return this.item == null ? Items.f_41852_ : this.item;
    }

    /** getDescriptionId */
    public String m_7705_() {
        ResourceLocation id = net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(this);
        return id == null ? "block.unregistered" : "block." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    /** getName */
    public net.minecraft.network.chat.MutableComponent m_49954_() {
        return net.minecraft.network.chat.Component.m_237115_(this.m_7705_());
    }

    /** builtInRegistryHolder: the block registry's holder, which carries the loaded tags */
    public Holder<Block> m_204297_() {
        return net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_263177_(this);
    }

    @Override
    protected Block m_7374_() {
        return this;
    }

    @Override
    public String toString() {
        ResourceLocation id = net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(this);
        return "Block{" + (id == null ? getClass().getSimpleName() : id.toString()) + "}";
    }

    // Forge's IForgeBlock hooks.

    /** Forge: whether a plant may root on this block's face. */
    public boolean canSustainPlant(BlockState state, BlockGetter level, BlockPos pos, Direction facing, IPlantable plantable) {
        BlockState plant = plantable.getPlant(level, pos.m_121945_(facing));
        PlantType type = plantable.getPlantType(level, pos.m_121945_(facing));
        if (plantable instanceof BushBlock bush && bush.m_6266_(state, level, pos)) {
            return true;
        }
        if (type == PlantType.CROP) {
            return this == Blocks.f_50093_;
        }
        if (type == PlantType.PLAINS) {
            return this == Blocks.f_50440_ || this == Blocks.f_50493_ || this == Blocks.f_50546_ || this == Blocks.f_50599_
                    || this == Blocks.f_152544_ || this == Blocks.f_50093_;
        }
        if (type == PlantType.CAVE) {
            return state.m_60783_(level, pos, Direction.UP);
        }
        // Other plant types, such as NETHER, DESERT, WATER and BEACH, come down to whether the
        // plant state is this block, while Forge's hook tests those against their soil blocks and
        // otherwise returns false.
        return plant.m_60713_(this);
    }

    /** Forge: the state a tool turns this one into, or null. */
    @Nullable
    public BlockState getToolModifiedState(BlockState state, UseOnContext context, ToolAction toolAction, boolean simulate) {
        // Only hoe tilling is answered here, while Forge's default also gives the results of axe
        // stripping, scraping and wax removal and of shovel flattening.
        if (toolAction == net.minecraftforge.common.ToolActions.HOE_TILL && context.m_43719_() != Direction.DOWN
                && context.m_43725_().m_8055_(context.m_8083_().m_7494_()).m_60795_()
                && (this == Blocks.f_50440_ || this == Blocks.f_50493_)) {
            return Blocks.f_50093_.m_49966_();
        }
        return null;
    }

    /** Forge: whether the block speeds crops up; farmland while moist. */
    public boolean isFertile(BlockState state, BlockGetter level, BlockPos pos) {
        return this == Blocks.f_50093_ && state.m_61143_(FarmBlock.f_53243_) > 0;
    }

    /** Forge: called when a tree grows over this block; false lets the tree swap it to dirt. */
    public boolean onTreeGrow(BlockState state, LevelReader level, BiConsumer<BlockPos, BlockState> placeFunction, RandomSource random,
            BlockPos pos, TreeConfiguration config) {
        return false;
    }

    /** Forge: whether a living entity can climb it. */
    public boolean isLadder(BlockState state, LevelReader level, BlockPos pos, LivingEntity entity) {
        // Always false, so ladders and vines cannot be climbed here, while Forge's default checks
        // the climbable block tag.
        return false;
    }

    /** Forge: the path type of this block for a mob; null means the usual rules. */
    @Nullable
    public BlockPathTypes getBlockPathType(BlockState state, BlockGetter level, BlockPos pos, @Nullable Mob mob) {
        return null;
    }

    /** Forge: the path type of a block beside this one; null means the usual rules. */
    @Nullable
    public BlockPathTypes getAdjacentBlockPathType(BlockState state, BlockGetter level, BlockPos pos, @Nullable Mob mob, BlockPathTypes original) {
        return null;
    }

    /** Forge: the light the state gives at a place. */
    public int getLightEmission(BlockState state, BlockGetter level, BlockPos pos) {
        return state.m_60791_();
    }
}
