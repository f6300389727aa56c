// Stand-in for Minecraft's Level: keeps its blocks, fluids, block entities, entities, ticks and time, and gives them back.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.WritableLevelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.ticks.LevelTickAccess;
import net.minecraft.world.ticks.LevelTicks;

public abstract class Level implements LevelAccessor, AutoCloseable {
    /** OVERWORLD */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_,
            new net.minecraft.resources.ResourceLocation("overworld"));
    /** END */
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_,
            new net.minecraft.resources.ResourceLocation("the_end"));

    /** isClientSide */
    public final boolean f_46443_;
    /** random */
    public final RandomSource f_46441_;

    private final ResourceKey<Level> dimension;
    private final WritableLevelData levelData;
    private final int minBuildHeight;
    private final int height;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, Integer> columnTops = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final LevelTicks<Block> blockTicks = new LevelTicks<>();
    private final LevelTicks<Fluid> fluidTicks = new LevelTicks<>();
    private DamageSources damageSources;

    protected Level(WritableLevelData levelData, ResourceKey<Level> dimension, boolean clientSide, long seed, int minBuildHeight, int height) {
        this.levelData = levelData;
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        // Seeded from the seed argument, so a run repeats its rolls, unlike the game, whose level
        // random is unseeded.
        this.f_46441_ = RandomSource.m_216335_(seed);
        this.minBuildHeight = minBuildHeight;
        this.height = height;
    }

    // Blocks.

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos.m_121878_());
        // Gives plain air for any unset position, even above or below the build height, where the
        // game gives void air.
        return state == null ? Blocks.f_50016_.m_49966_() : state;
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        BlockEntity entity = blockEntities.get(pos.m_121878_());
        return entity == null || entity.m_58901_() ? null : entity;
    }

    /** setBlockAndUpdate */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        return m_6933_(pos, state, flags, 512);
    }

    /**
     * setBlock: stores the state, calls the old block's onRemove and the new one's onPlace, makes
     * or drops the block entity, then tells the neighbours (flag 1) and updates their shapes
     * (unless flag 16).
     */
    @Override
    public boolean m_6933_(BlockPos pos, BlockState state, int flags, int recursion) {
        if (m_151562_(pos.m_123342_())) return false;
        BlockPos at = pos.m_7949_();
        BlockState old = m_8055_(at);
        if (old == state) return false;
        long key = at.m_121878_();
        m_6325_(at.m_123341_() >> 4, at.m_123343_() >> 4);
        if (state.m_60795_()) {
            blocks.remove(key);
        } else {
            blocks.put(key, state);
            long column = columnKey(at.m_123341_(), at.m_123343_());
            columnTops.merge(column, at.m_123342_(), Math::max);
        }
        boolean moving = (flags & 64) != 0;
        if (!f_46443_) {
            old.m_60753_(this, at, state, moving);
        } else if (old.m_155947_() && !state.m_60713_(old.m_60734_())) {
            m_46747_(at);
        }
        if (!f_46443_ && (flags & 1024) == 0) {
            state.m_60696_(this, at, old, moving);
        }
        if (state.m_60734_() instanceof EntityBlock entityBlock) {
            BlockEntity existing = blockEntities.get(key);
            if (existing == null || !existing.m_58903_().m_155262_(state)) {
                BlockEntity made = entityBlock.m_142194_(at, state);
                if (made != null) {
                    m_151523_(made);
                }
            } else {
                existing.m_155250_(state);
            }
        }
        if ((flags & 1) != 0) {
            for (Direction side : Direction.values()) {
                BlockPos beside = at.m_121945_(side);
                m_8055_(beside).m_60690_(this, beside, state.m_60734_(), at, false);
            }
        }
        if ((flags & 16) == 0 && recursion > 0) {
            int next = flags & ~(1 | 32);
            for (Direction side : Direction.values()) {
                BlockPos beside = at.m_121945_(side);
                BlockState neighbour = m_8055_(beside);
                if (neighbour.m_60795_()) continue;
                BlockState updated = neighbour.m_60728_(side.m_122424_(), m_8055_(at), this, beside, at);
                if (updated != neighbour) {
                    if (updated.m_60795_()) {
                        m_7740_(beside, (next & 32) == 0, null, recursion - 1);
                    } else {
                        m_6933_(beside, updated, next, recursion - 1);
                    }
                }
            }
        }
        return true;
    }

    /** destroyBlock: drops the loot when asked and leaves the fluid behind */
    @Override
    public boolean m_7740_(BlockPos pos, boolean drop, @Nullable Entity breaker, int recursion) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (drop) {
            BlockEntity entity = state.m_155947_() ? m_7702_(pos) : null;
            Block.m_49892_(state, this, pos, entity, breaker, net.minecraft.world.item.ItemStack.f_41583_);
        }
        return m_6933_(pos, m_6425_(pos).m_76188_(), 3, recursion);
    }

    /** setBlockEntity */
    public void m_151523_(BlockEntity entity) {
        BlockPos pos = entity.m_58899_();
        // Any position is accepted here, unlike the game, which keeps a block entity only where
        // the block state there has one.
        BlockEntity old = blockEntities.put(pos.m_121878_(), entity);
        if (old != null && old != entity) old.m_7651_();
        entity.m_142339_(this);
        entity.m_6339_();
    }

    /** removeBlockEntity */
    public void m_46747_(BlockPos pos) {
        BlockEntity old = blockEntities.remove(pos.m_121878_());
        if (old != null) old.m_7651_();
    }

    /** sendBlockUpdated: nothing to send here */
    public void m_7260_(BlockPos pos, BlockState old, BlockState now, int flags) {
    }

    /** The block entities of the level, for ticking. */
    protected List<BlockEntity> blockEntityList() {
        return new ArrayList<>(blockEntities.values());
    }

    /** Every stored block position of a chunk that is not air. */
    public List<BlockPos> blocksIn(int chunkX, int chunkZ) {
        List<BlockPos> found = new ArrayList<>();
        for (Long key : blocks.keySet()) {
            BlockPos pos = BlockPos.m_122022_(key);
            if (pos.m_123341_() >> 4 == chunkX && pos.m_123343_() >> 4 == chunkZ) found.add(pos);
        }
        return found;
    }

    /** The block-entity positions of a chunk. */
    public List<BlockPos> blockEntitiesIn(int chunkX, int chunkZ) {
        List<BlockPos> found = new ArrayList<>();
        for (BlockEntity entity : blockEntities.values()) {
            BlockPos pos = entity.m_58899_();
            if (pos.m_123341_() >> 4 == chunkX && pos.m_123343_() >> 4 == chunkZ) found.add(pos);
        }
        return found;
    }

    private static long columnKey(int x, int z) {
        return ((long) x << 32) ^ (z & 0xFFFFFFFFL);
    }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        // Answers from the stored blocks whether or not the column's chunk is loaded, where the
        // game gives the minimum build height for a chunk not loaded.
        Integer top = columnTops.get(columnKey(x, z));
        if (top == null) return m_141937_();
        for (int y = top; y >= m_141937_(); y--) {
            BlockState state = m_8055_(new BlockPos(x, y, z));
            if (counts(type, state)) return y + 1;
        }
        return m_141937_();
    }

    private static boolean counts(Heightmap.Types type, BlockState state) {
        String name = type.name();
        if (name.startsWith("WORLD_SURFACE")) return !state.m_60795_();
        if (name.startsWith("OCEAN_FLOOR")) return state.m_280555_();
        if (name.equals("MOTION_BLOCKING_NO_LEAVES")) {
            return (state.m_280555_() || !state.m_60819_().m_76178_())
                    && !(state.m_60734_() instanceof net.minecraft.world.level.block.LeavesBlock);
        }
        return state.m_280555_() || !state.m_60819_().m_76178_();
    }

    @Override
    public int m_141928_() {
        return height;
    }

    @Override
    public int m_141937_() {
        return minBuildHeight;
    }

    // Chunks: every chunk asked for is kept and stays loaded.

    @Override
    @Nullable
    public ChunkAccess m_6522_(int chunkX, int chunkZ, ChunkStatus status, boolean require) {
        long key = ChunkPos.m_45589_(chunkX, chunkZ);
        LevelChunk chunk = chunks.get(key);
        // A chunk is made whatever the status and require arguments are, unlike the game, where
        // require false gives null for a chunk not loaded.
        if (chunk == null) {
            chunk = new LevelChunk(this, new ChunkPos(chunkX, chunkZ));
            chunks.put(key, chunk);
            onChunkMade(chunk);
        }
        return chunk;
    }

    /** Called once for each chunk the level makes; a server level generates it here. */
    protected void onChunkMade(LevelChunk chunk) {
    }

    @Override
    public boolean m_7232_(int chunkX, int chunkZ) {
        return chunks.containsKey(ChunkPos.m_45589_(chunkX, chunkZ));
    }

    // Entities.

    @Override
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_()) return false;
        // A removed entity has left the level already, so its uuid is free again.
        Entity present = entities.get(entity.m_20148_());
        if (present != null && !present.m_213877_()) return false;
        entities.put(entity.m_20148_(), entity);
        return true;
    }

    /** The entities of the level, for ticking; removed ones are dropped first. */
    public List<Entity> entityList() {
        entities.values().removeIf(Entity::m_213877_);
        return new ArrayList<>(entities.values());
    }

    /** getEntity(id) */
    @Nullable
    public Entity m_6815_(int id) {
        for (Entity entity : entities.values()) {
            if (entity.m_19879_() == id && !entity.m_213877_()) return entity;
        }
        return null;
    }

    /** getEntity(uuid), as the server level has it */
    @Nullable
    protected Entity entityByUuid(UUID id) {
        Entity entity = entities.get(id);
        return entity == null || entity.m_213877_() ? null : entity;
    }

    @Override
    public List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        // Unlike the game, the parts of multipart entities are not searched, only the entities
        // themselves.
        for (Entity entity : entities.values()) {
            if (entity == except || entity.m_213877_()) continue;
            if (entity.m_20191_().m_82381_(box) && filter.test(entity)) found.add(entity);
        }
        return found;
    }

    @Override
    public <T extends Entity> List<T> m_142425_(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity.m_213877_()) continue;
            T cast = test.m_141992_(entity);
            if (cast != null && entity.m_20191_().m_82381_(box) && filter.test(cast)) found.add(cast);
        }
        return found;
    }

    @Override
    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity instanceof Player player && !entity.m_213877_()) players.add(player);
        }
        return players;
    }

    /** broadcastEntityEvent: hands the event to the entity itself */
    public void m_7605_(Entity entity, byte event) {
    }

    // Ticks and time.

    @Override
    public LevelTickAccess<Block> m_183326_() {
        return blockTicks;
    }

    /** The scheduled block ticks, for the server's tick. */
    protected LevelTicks<Block> blockTicks() {
        return blockTicks;
    }

    /** The scheduled fluid ticks, for the server's tick. */
    protected LevelTicks<Fluid> fluidTicks() {
        return fluidTicks;
    }

    @Override
    public LevelData m_6106_() {
        return levelData;
    }

    /** The writable level data. */
    protected WritableLevelData writableData() {
        return levelData;
    }

    /** getGameTime */
    public long m_46467_() {
        return levelData.m_6793_();
    }

    /** getDayTime */
    public long m_46468_() {
        return levelData.m_6792_();
    }

    /** isRaining */
    public boolean m_46471_() {
        // Reads the level data's rain flag directly, where the game asks whether the fading rain
        // level is above 0.2, so rain starts and stops at once here.
        return levelData.m_6533_();
    }

    /** isThundering */
    public boolean m_46470_() {
        // Likewise read directly, with no fade and no check of the dimension's sky, unlike the
        // game.
        return levelData.m_6534_();
    }

    @Override
    public DifficultyInstance m_6436_(BlockPos pos) {
        // Inhabited time and moon brightness are fixed at zero here, where the game reads the
        // chunk's inhabited time and the moon phase, so local difficulty never rises with either.
        return new DifficultyInstance(m_46791_(), m_46468_(), 0L, 0.0F);
    }

    @Override
    public RandomSource m_213780_() {
        return f_46441_;
    }

    /** dimension */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    @Override
    public boolean m_5776_() {
        return f_46443_;
    }

    /** mayInteract: anyone may change the blocks here */
    public boolean m_7966_(Player player, BlockPos pos) {
        return true;
    }

    /** getRecipeManager */
    public abstract RecipeManager m_7465_();

    /** damageSources */
    public DamageSources m_269111_() {
        if (damageSources == null) damageSources = new DamageSources();
        return damageSources;
    }

    /** enabledFeatures */
    public FeatureFlagSet m_246046_() {
        return FeatureFlags.f_244280_.m_247355_();
    }

    /** getSeaLevel: a client level's; a server level asks its chunk generator */
    @Override
    public int m_5736_() {
        return 63;
    }

    // What is never read back: sounds, particles, level and game events.

    @Override
    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(player, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    /** playSound(player, x, y, z, ...) */
    public void m_6263_(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** playSound(player, entity, ...) */
    public void m_6269_(@Nullable Player player, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    /** addParticle(particle, always, ...) */
    public void m_6493_(ParticleOptions particle, boolean always, double x, double y, double z, double dx, double dy, double dz) {
    }

    @Override
    public void m_5898_(@Nullable Player player, int type, BlockPos pos, int data) {
    }

    @Override
    public void m_220400_(@Nullable Entity entity, GameEvent event, Vec3 pos) {
    }

    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + dimension.m_135782_() + "]";
    }
}
