// Stand-in for Minecraft's BlockBehaviour: a block's overridable behaviour, its Properties and the state base.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.ToIntFunction;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    /** hasCollision */
    protected final boolean f_60443_;
    /** explosionResistance */
    protected final float f_60444_;
    /** isRandomlyTicking */
    protected final boolean f_60445_;
    /** soundType */
    protected final SoundType f_60446_;
    /** friction */
    protected final float f_60447_;
    /** speedFactor */
    protected final float f_60448_;
    /** jumpFactor */
    protected final float f_60449_;
    /** properties */
    protected final Properties f_60439_;
    /** drops */
    @Nullable
    protected ResourceLocation f_60440_;

    public BlockBehaviour(Properties properties) {
        this.f_60443_ = properties.hasCollision;
        this.f_60444_ = properties.explosionResistance;
        this.f_60445_ = properties.isRandomlyTicking;
        this.f_60446_ = properties.soundType;
        this.f_60447_ = properties.friction;
        this.f_60448_ = properties.speedFactor;
        this.f_60449_ = properties.jumpFactor;
        this.f_60439_ = properties;
        this.f_60440_ = properties.drops;
    }

    /** updateShape */
    public BlockState m_7417_(BlockState state, Direction side, BlockState neighbour, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        return state;
    }

    /** isPathfindable */
    public boolean m_7357_(BlockState state, BlockGetter level, BlockPos pos, PathComputationType type) {
        return switch (type) {
            case LAND, AIR -> !state.m_60838_(level, pos);
            // Any fluid in the state counts here; Minecraft asks the level for the fluid at the
            // position and needs water.
            case WATER -> !state.m_60819_().m_76178_();
        };
    }

    /** rotate */
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state;
    }

    /** mirror */
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state;
    }

    /** skipRendering */
    public boolean m_6104_(BlockState state, BlockState neighbour, Direction side) {
        return false;
    }

    /** neighborChanged */
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighbour, BlockPos neighbourPos, boolean moving) {
    }

    /** onPlace */
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {
    }

    /** onRemove: drops the block entity when the block changes */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        if (state.m_155947_() && !state.m_60713_(newState.m_60734_())) {
            level.m_46747_(pos);
        }
    }

    /** use */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** attack */
    public void m_6256_(BlockState state, Level level, BlockPos pos, Player player) {
    }

    /** getRenderShape */
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    /** getFluidState */
    public FluidState m_5888_(BlockState state) {
        return Fluids.f_76191_.m_76145_();
    }

    /** getShape */
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83144_();
    }

    /** getCollisionShape */
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return this.f_60443_ ? state.m_60651_(level, pos, context) : Shapes.m_83040_();
    }

    /** canSurvive */
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    /** getShadeBrightness */
    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) {
        return state.m_60838_(level, pos) ? 0.2F : 1.0F;
    }

    /** propagatesSkylightDown */
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        return !state.m_60838_(level, pos) && state.m_60819_().m_76178_();
    }

    /** randomTick: a plain tick by default */
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        this.m_213897_(state, level, pos, random);
    }

    /** tick: a scheduled tick */
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    /** entityInside */
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
    }

    /** getLootTable: blocks/{path} of the block's id unless the properties say otherwise */
    public final ResourceLocation m_60589_() {
        if (this.f_60440_ == null) {
            ResourceLocation id = net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(this.m_7374_());
            this.f_60440_ = id == null ? new ResourceLocation("minecraft", "empty")
                    : new ResourceLocation(id.m_135827_(), "blocks/" + id.m_135815_());
        }
        return this.f_60440_;
    }

    /** getDrops: rolls the block's loot table */
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder params) {
        ResourceLocation table = this.m_60589_();
        // Any table whose path is "empty", in any namespace, drops nothing here; Minecraft skips
        // only its own empty table.
        if (table.m_135815_().equals("empty")) {
            return Collections.emptyList();
        }
        ServerLevel level = params.m_287258_();
        // As the game does, the broken state itself is one of the loot's parameters.
        params.m_287286_(net.minecraft.world.level.storage.loot.parameters.LootContextParams.f_81461_, state);
        return level.m_7654_().m_278653_().m_278676_(table).m_287195_(params.m_287235_(net.minecraft.world.level.storage.loot.parameters.LootContextParamSets.f_81421_));
    }

    /** asBlock: the block itself, for the defaults above */
    protected abstract Block m_7374_();

    /** The settings a block is made with. */
    public static class Properties {
        Function<BlockState, MapColor> mapColor = state -> MapColor.f_283808_;
        boolean hasCollision = true;
        SoundType soundType = SoundType.f_56742_;
        ToIntFunction<BlockState> lightEmission = state -> 0;
        float explosionResistance;
        float destroyTime;
        boolean requiresCorrectToolForDrops;
        boolean isRandomlyTicking;
        float friction = 0.6F;
        float speedFactor = 1.0F;
        float jumpFactor = 1.0F;
        ResourceLocation drops;
        boolean canOcclude = true;
        boolean isAir;
        boolean ignitedByLava;
        boolean liquid;
        boolean forceSolidOff;
        boolean forceSolidOn;
        PushReaction pushReaction = PushReaction.NORMAL;
        boolean dynamicShape;
        boolean replaceable;
        boolean isSuffocating = true;
        boolean isViewBlocking = true;
        private Properties() {
        }

        /** of */
        public static Properties m_284310_() {
            return new Properties();
        }

        /** mapColor(colour) */
        public Properties m_284180_(MapColor colour) {
            this.mapColor = state -> colour;
            return this;
        }

        /** noCollission */
        public Properties m_60910_() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        /** noOcclusion */
        public Properties m_60955_() {
            this.canOcclude = false;
            return this;
        }

        /** friction */
        public Properties m_60911_(float friction) {
            this.friction = friction;
            return this;
        }

        /** sound */
        public Properties m_60918_(SoundType sound) {
            this.soundType = sound;
            return this;
        }

        /** lightLevel */
        public Properties m_60953_(ToIntFunction<BlockState> light) {
            this.lightEmission = light;
            return this;
        }

        /** strength(destroyTime, explosionResistance) */
        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        /** instabreak */
        public Properties m_60966_() {
            return this.m_60913_(0.0F, 0.0F);
        }

        /** strength(both) */
        public Properties m_60978_(float strength) {
            return this.m_60913_(strength, strength);
        }

        /** randomTicks */
        public Properties m_60977_() {
            this.isRandomlyTicking = true;
            return this;
        }

        /** dynamicShape */
        public Properties m_60988_() {
            this.dynamicShape = true;
            return this;
        }

        /** noLootTable */
        public Properties m_222994_() {
            this.drops = new ResourceLocation("minecraft", "empty");
            return this;
        }

        /** ignitedByLava */
        public Properties m_278183_() {
            this.ignitedByLava = true;
            return this;
        }

        /** liquid */
        public Properties m_278788_() {
            this.liquid = true;
            return this;
        }

        /** forceSolidOff */
        public Properties m_280170_() {
            this.forceSolidOff = true;
            return this;
        }

        /** pushReaction */
        public Properties m_278166_(PushReaction reaction) {
            this.pushReaction = reaction;
            return this;
        }

        /** air */
        public Properties m_280032_() {
            this.isAir = true;
            return this;
        }

        /** isSuffocating */
        public Properties m_60960_(StatePredicate predicate) {
            // The predicate is dropped and the flag is set to false for every state; Minecraft
            // keeps the predicate and asks it for each state.
            this.isSuffocating = false;
            return this;
        }

        /** isViewBlocking */
        public Properties m_60971_(StatePredicate predicate) {
            // This predicate is dropped too; Minecraft asks the kept predicate for each state to
            // decide view blocking.
            this.isViewBlocking = false;
            return this;
        }

        /** requiresCorrectToolForDrops */
        public Properties m_60999_() {
            this.requiresCorrectToolForDrops = true;
            return this;
        }

        /** replaceable */
        public Properties m_280609_() {
            this.replaceable = true;
            return this;
        }

        /** randomTicks, kept under the name of isValidSpawn's companion: spawn rule (ignored) */
        public Properties m_60922_(StateArgumentPredicate<net.minecraft.world.entity.EntityType<?>> predicate) {
            // The spawn predicate is ignored here; Minecraft stores it to decide which entities
            // may spawn on the block.
            return this;
        }
    }

    /** A yes/no question about a state at a place. */
    @FunctionalInterface
    public interface StatePredicate {
        boolean m_61035_(BlockState state, BlockGetter level, BlockPos pos);
    }

    /** A yes/no question about a state at a place, with an argument. */
    @FunctionalInterface
    public interface StateArgumentPredicate<A> {
        boolean m_61030_(BlockState state, BlockGetter level, BlockPos pos, A argument);
    }

    /** The shared part of block states: answers through the owning block. */
    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values) {
            super(owner, values);
        }

        /** getBlock */
        public Block m_60734_() {
            return this.f_61112_;
        }

        /** is(block) */
        public boolean m_60713_(Block block) {
            return this.f_61112_ == block;
        }

        /** is(tag) */
        public boolean m_204336_(TagKey<Block> tag) {
            return this.f_61112_.m_204297_().m_203656_(tag);
        }

        /** isAir */
        public boolean m_60795_() {
            return this.f_61112_.f_60439_.isAir;
        }

        /** getLightEmission */
        public int m_60791_() {
            return this.f_61112_.f_60439_.lightEmission.applyAsInt(this.asState());
        }

        /** getFluidState */
        public FluidState m_60819_() {
            return this.f_61112_.m_5888_(this.asState());
        }

        /** canBeReplaced */
        public boolean m_247087_() {
            return this.f_61112_.f_60439_.replaceable || this.m_60795_();
        }

        /** requiresCorrectToolForDrops */
        public boolean m_60834_() {
            return this.f_61112_.f_60439_.requiresCorrectToolForDrops;
        }

        /** hasBlockEntity */
        public boolean m_155947_() {
            return this.f_61112_ instanceof net.minecraft.world.level.block.EntityBlock;
        }

        /** getDestroySpeed */
        public float m_60800_(BlockGetter level, BlockPos pos) {
            return this.f_61112_.f_60439_.destroyTime;
        }

        /** getShape */
        public VoxelShape m_60808_(BlockGetter level, BlockPos pos) {
            return this.m_60651_(level, pos, CollisionContext.m_82749_());
        }

        /** getShape(context) */
        public VoxelShape m_60651_(BlockGetter level, BlockPos pos, CollisionContext context) {
            return this.f_61112_.m_5940_(this.asState(), level, pos, context);
        }

        /** getCollisionShape */
        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
            return this.f_61112_.m_5939_(this.asState(), level, pos, CollisionContext.m_82749_());
        }

        /** getCollisionShape(context) */
        public VoxelShape m_60742_(BlockGetter level, BlockPos pos, CollisionContext context) {
            return this.f_61112_.m_5939_(this.asState(), level, pos, context);
        }

        /** isCollisionShapeFullBlock */
        public boolean m_60838_(BlockGetter level, BlockPos pos) {
            return Block.m_49916_(this.m_60812_(level, pos));
        }

        /** blocksMotion */
        public boolean m_280555_() {
            // Any colliding block counts here; Minecraft uses isSolid and also excludes cobwebs
            // and bamboo saplings.
            return this.f_61112_.f_60443_;
        }

        /** isSolid */
        public boolean m_280296_() {
            Properties properties = this.f_61112_.f_60439_;
            if (properties.forceSolidOn) return true;
            if (properties.forceSolidOff) return false;
            // When neither flag is forced, this uses collision and replaceability; Minecraft
            // measures the size and height of the collision shape instead.
            return this.f_61112_.f_60443_ && !properties.replaceable;
        }

        /** isFaceSturdy */
        public boolean m_60783_(BlockGetter level, BlockPos pos, Direction side) {
            // Every side of a full collision block is sturdy here, and no side of any other shape;
            // Minecraft checks the given side's face shape, so the upper face of a top slab is
            // sturdy.
            return this.m_60838_(level, pos);
        }

        /** canSurvive */
        public boolean m_60710_(LevelReader level, BlockPos pos) {
            return this.f_61112_.m_7898_(this.asState(), level, pos);
        }

        /** isPathfindable */
        public boolean m_60647_(BlockGetter level, BlockPos pos, PathComputationType type) {
            return this.f_61112_.m_7357_(this.asState(), level, pos, type);
        }

        /** updateShape */
        public BlockState m_60728_(Direction side, BlockState neighbour, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
            return this.f_61112_.m_7417_(this.asState(), side, neighbour, level, pos, neighbourPos);
        }

        /** rotate */
        public BlockState m_60717_(Rotation rotation) {
            return this.f_61112_.m_6843_(this.asState(), rotation);
        }

        /** mirror */
        public BlockState m_60715_(Mirror mirror) {
            return this.f_61112_.m_6943_(this.asState(), mirror);
        }

        /** use */
        public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
            return this.f_61112_.m_6227_(this.asState(), level, hit.m_82425_(), player, hand, hit);
        }

        /** attack */
        public void m_60686_(Level level, BlockPos pos, Player player) {
            this.f_61112_.m_6256_(this.asState(), level, pos, player);
        }

        /** entityInside */
        public void m_60682_(Level level, BlockPos pos, Entity entity) {
            this.f_61112_.m_7892_(this.asState(), level, pos, entity);
        }

        /** onPlace */
        public void m_60696_(Level level, BlockPos pos, BlockState old, boolean moving) {
            this.f_61112_.m_6807_(this.asState(), level, pos, old, moving);
        }

        /** onRemove */
        public void m_60753_(Level level, BlockPos pos, BlockState newState, boolean moving) {
            this.f_61112_.m_6810_(this.asState(), level, pos, newState, moving);
        }

        /** tick */
        public void m_222963_(ServerLevel level, BlockPos pos, RandomSource random) {
            this.f_61112_.m_213897_(this.asState(), level, pos, random);
        }

        /** randomTick */
        public void m_222972_(ServerLevel level, BlockPos pos, RandomSource random) {
            this.f_61112_.m_213898_(this.asState(), level, pos, random);
        }

        /** neighborChanged */
        public void m_60690_(Level level, BlockPos pos, Block neighbour, BlockPos neighbourPos, boolean moving) {
            this.f_61112_.m_6861_(this.asState(), level, pos, neighbour, neighbourPos, moving);
        }

        /** getDrops */
        public List<ItemStack> m_287290_(LootParams.Builder params) {
            return this.f_61112_.m_49635_(this.asState(), params);
        }

        /** getLightEmission(level, pos), Forge's form */
        public int getLightEmission(BlockGetter level, BlockPos pos) {
            return this.f_61112_.getLightEmission(this.asState(), level, pos);
        }

        /** Forge: isLadder */
        public boolean isLadder(LevelReader level, BlockPos pos, net.minecraft.world.entity.LivingEntity entity) {
            return this.f_61112_.isLadder(this.asState(), level, pos, entity);
        }

        /** Forge: getBlockPathType */
        @Nullable
        public net.minecraft.world.level.pathfinder.BlockPathTypes getBlockPathType(BlockGetter level, BlockPos pos, @Nullable net.minecraft.world.entity.Mob mob) {
            return this.f_61112_.getBlockPathType(this.asState(), level, pos, mob);
        }

        /** Forge: getAdjacentBlockPathType */
        @Nullable
        public net.minecraft.world.level.pathfinder.BlockPathTypes getAdjacentBlockPathType(BlockGetter level, BlockPos pos, @Nullable net.minecraft.world.entity.Mob mob,
                net.minecraft.world.level.pathfinder.BlockPathTypes original) {
            return this.f_61112_.getAdjacentBlockPathType(this.asState(), level, pos, mob, original);
        }

        /** getTicker: the block's ticker for a block entity of the type, or null */
        @Nullable
        public <T extends net.minecraft.world.level.block.entity.BlockEntity> net.minecraft.world.level.block.entity.BlockEntityTicker<T> m_155944_(
                net.minecraft.world.level.Level level, net.minecraft.world.level.block.entity.BlockEntityType<T> type) {
            return this.f_61112_ instanceof net.minecraft.world.level.block.EntityBlock entityBlock
                    ? entityBlock.m_142354_(level, this.asState(), type) : null;
        }

        /** Forge: canSustainPlant */
        public boolean canSustainPlant(BlockGetter level, BlockPos pos, Direction facing, net.minecraftforge.common.IPlantable plant) {
            return this.f_61112_.canSustainPlant(this.asState(), level, pos, facing, plant);
        }

        /** Forge: getToolModifiedState */
        @Nullable
        public BlockState getToolModifiedState(net.minecraft.world.item.context.UseOnContext context, net.minecraftforge.common.ToolAction action, boolean simulate) {
            // No tool-use event is posted here; Forge posts one first and uses its result if the
            // event changed the state.
            BlockState changed = this.f_61112_.getToolModifiedState(this.asState(), context, action, simulate);
            return changed;
        }

        protected abstract BlockState asState();
    }
}
