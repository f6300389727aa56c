// Stand-in for Minecraft's ServerLevel: a level of the server, with its chunk source, saved data, weather and tick.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.ServerLevelData;

public class ServerLevel extends Level implements WorldGenLevel {
    /** getEntities: the level's entities the test accepts that match the filter */
    public <T extends Entity> java.util.List<? extends T> m_143280_(
            net.minecraft.world.level.entity.EntityTypeTest<Entity, T> test, java.util.function.Predicate<? super T> filter) {
        java.util.List<T> found = new java.util.ArrayList<>();
        for (Entity entity : entityList()) {
            T cast = test.m_141992_(entity);
            if (cast != null && filter.test(cast)) {
                found.add(cast);
            }
        }
        return found;
    }

    private final MinecraftServer server;
    private final ServerLevelData serverData;
    private final ServerChunkCache chunkSource;
    private final StructureManager structureManager;
    private final DimensionDataStorage dataStorage;
    private final LongSet forcedChunks = new LongOpenHashSet();
    /** The players each entity is seen by, as the chunk map's trackers keep them. */
    private final Map<Entity, Set<ServerPlayer>> seenBy = new HashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, ServerLevelData data, ChunkGenerator generator,
            RandomState randomState, ChunkGeneratorStructureState structureState, int minBuildHeight, int height) {
        super(data, dimension, false, server.seed() ^ dimension.m_135782_().hashCode(), minBuildHeight, height);
        this.server = server;
        this.serverData = data;
        this.chunkSource = new ServerChunkCache(this, generator, randomState, structureState);
        this.structureManager = new StructureManager(this);
        java.nio.file.Path root = server.m_129843_(net.minecraft.world.level.storage.LevelResource.f_78182_);
        java.nio.file.Path folder = dimension == Level.f_46428_ ? root
                : root.resolve("dimensions").resolve(dimension.m_135782_().m_135827_()).resolve(dimension.m_135782_().m_135815_());
        this.dataStorage = new DimensionDataStorage(folder.resolve("data").toFile());
    }

    @Override
    protected void onChunkMade(LevelChunk chunk) {
        chunkSource.generate(chunk);
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public RegistryAccess m_9598_() {
        return server.m_206579_();
    }

    @Override
    public RecipeManager m_7465_() {
        return server.m_129894_();
    }

    /** getSeaLevel: the chunk generator's */
    @Override
    public int m_5736_() {
        return chunkSource.m_8481_().m_6337_();
    }

    @Override
    public ServerLevel m_6018_() {
        return this;
    }

    @Override
    public long m_7328_() {
        return server.seed();
    }

    @Override
    public ServerLevelData m_6106_() {
        return serverData;
    }

    /** getChunkSource */
    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    /** structureManager */
    public StructureManager m_215010_() {
        return structureManager;
    }

    /** getStructureManager: the server's template manager */
    public StructureTemplateManager m_215082_() {
        return server.m_236738_();
    }

    /** getDataStorage */
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /** getBiome: the generator's biome source at the quart position */
    @Override
    public Holder<Biome> m_204166_(BlockPos pos) {
        return chunkSource.m_8481_().m_62218_().m_203407_(QuartPos.m_175400_(pos.m_123341_()), QuartPos.m_175400_(pos.m_123342_()),
                QuartPos.m_175400_(pos.m_123343_()), chunkSource.m_214994_().m_224579_());
    }

    /** setChunkForced */
    public boolean m_8602_(int chunkX, int chunkZ, boolean add) {
        long key = ChunkPos.m_45589_(chunkX, chunkZ);
        boolean changed = add ? forcedChunks.add(key) : forcedChunks.remove(key);
        // Removing a force never unloads the chunk and saves nothing here, while the game also
        // updates its forced-chunk saved data and chunk tickets.
        if (add) m_6325_(chunkX, chunkZ);
        return changed;
    }

    /** isPositionEntityTicking: every chunk the level has made stays loaded and ticking */
    public boolean m_143340_(BlockPos pos) {
        return m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /** setWeatherParameters(clearTime, weatherTime, raining, thundering) */
    public void m_8606_(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        serverData.m_6393_(clearTime);
        serverData.m_6399_(weatherTime);
        serverData.m_6398_(weatherTime);
        serverData.m_5565_(raining);
        serverData.m_5557_(thundering);
    }

    /** getEntity(uuid) */
    @Nullable
    public Entity m_8791_(UUID id) {
        return entityByUuid(id);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Player player : super.m_6907_()) {
            if (player instanceof ServerPlayer serverPlayer) players.add(serverPlayer);
        }
        return players;
    }

    /** addNewPlayer */
    public void m_8834_(ServerPlayer player) {
        m_7967_(player);
    }

    /** addFreshEntity for a player arriving */
    public void m_8622_(ServerPlayer player) {
        m_7967_(player);
    }

    /** removePlayerImmediately */
    public void m_143261_(ServerPlayer player, Entity.RemovalReason reason) {
        player.m_142687_(reason);
    }

    /** playSound: nothing is heard here; Forge's sound event is posted, as the server level does */
    @Override
    public void m_6263_(@Nullable Player player, double x, double y, double z, net.minecraft.sounds.SoundEvent sound,
            net.minecraft.sounds.SoundSource source, float volume, float pitch) {
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.PlayLevelSoundEvent.AtPosition(
                this, new net.minecraft.world.phys.Vec3(x, y, z), Holder.m_205709_(sound), source, volume, pitch));
    }

    /** sendParticles: nothing is drawn; the count of players it would reach */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Counts every player of the level; the game counts only the players within 32 blocks of
        // the particles.
        return m_6907_().size();
    }

    /** sendParticles to one player: nothing is drawn; whether the player is in this level */
    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T particle, boolean force, double x, double y, double z,
            int count, double dx, double dy, double dz, double speed) {
        // Only the level is checked; the game also needs the player within 32 blocks, or 512 when
        // forced.
        return player.m_9236_() == this;
    }

    /** The game rule randomTickSpeed, at its default: random blocks a chunk section gets each tick. */
    private static final int RANDOM_TICK_SPEED = 3;

    /**
     * tick: moves the clock on, runs the block and fluid ticks that are due, gives random ticks
     * near the players, ticks the block entities that have a ticker, and ticks every entity that
     * rides nothing.
     */
    public void m_8793_(BooleanSupplier haveTime) {
        long time = m_46467_() + 1L;
        writableData().setGameTime(time);
        writableData().setDayTime(m_46468_() + 1L);
        if (serverData.m_6533_() && serverData.m_6531_() > 0) {
            serverData.m_6399_(serverData.m_6531_() - 1);
        }
        blockTicks().tick(time, 65536, (pos, block) -> {
            BlockState state = m_8055_(pos);
            if (state.m_60713_(block)) state.m_222963_(this, pos, f_46441_);
        });
        fluidTicks().tick(time, 65536, (pos, fluid) -> {
            FluidState state = m_6425_(pos);
            if (state.m_76152_() == fluid) state.m_76163_(this, pos);
        });
        tickChunks();
        for (BlockEntity entity : blockEntityList()) {
            if (entity.m_58901_()) continue;
            tickBlockEntity(entity);
        }
        for (Entity entity : entityList()) {
            if (entity.m_213877_() || entity.m_20159_()) continue;
            // The entity's own baseTick counts its tick, so it is not counted here as well.
            entity.m_8119_();
            tickPassengers(entity);
        }
        trackEntities();
    }

    /**
     * The chunk map's trackers: an entity starts being seen by each other player of the level
     * within its type's tracking range (horizontally), and stops being seen once the player is
     * out of range or gone, or the entity is.
     */
    private void trackEntities() {
        seenBy.entrySet().removeIf(tracked -> {
            Entity entity = tracked.getKey();
            if (!entity.m_213877_() && entity.m_9236_() == this) return false;
            tracked.getValue().forEach(entity::m_6452_);
            return true;
        });
        List<ServerPlayer> players = m_6907_();
        for (Entity entity : entityList()) {
            // Not capped by the view distance here, as the game's tracker caps it.
            double range = entity.m_6095_().m_20681_() * 16.0;
            Set<ServerPlayer> seen = seenBy.computeIfAbsent(entity, tracked -> new HashSet<>());
            seen.removeIf(player -> {
                if (players.contains(player) && seesFrom(player, entity, range)) return false;
                entity.m_6452_(player);
                return true;
            });
            for (ServerPlayer player : players) {
                if (player != entity && seesFrom(player, entity, range) && seen.add(player)) entity.m_6457_(player);
            }
        }
    }

    private static boolean seesFrom(ServerPlayer player, Entity entity, double range) {
        double dx = player.m_20185_() - entity.m_20185_();
        double dz = player.m_20189_() - entity.m_20189_();
        return dx * dx + dz * dz <= range * range;
    }

    /**
     * tickChunks: each loaded chunk whose middle lies within 128 blocks of a player that is no
     * spectator gets {@link #RANDOM_TICK_SPEED} random positions in each of its sections, and a
     * block there that ticks randomly gets its random tick.
     */
    private void tickChunks() {
        LongSet ticked = new LongOpenHashSet();
        for (ServerPlayer player : m_6907_()) {
            if (player.m_5833_()) continue;
            int playerX = player.m_20183_().m_123341_() >> 4;
            int playerZ = player.m_20183_().m_123343_() >> 4;
            for (int chunkX = playerX - 8; chunkX <= playerX + 8; chunkX++) {
                for (int chunkZ = playerZ - 8; chunkZ <= playerZ + 8; chunkZ++) {
                    double dx = chunkX * 16 + 8 - player.m_20185_();
                    double dz = chunkZ * 16 + 8 - player.m_20189_();
                    if (dx * dx + dz * dz >= 16384.0 || !m_7232_(chunkX, chunkZ)
                            || !ticked.add(ChunkPos.m_45589_(chunkX, chunkZ))) continue;
                    for (int sectionY = m_141937_(); sectionY < m_141937_() + m_141928_(); sectionY += 16) {
                        // Always three here, unlike the game, which reads the randomTickSpeed game
                        // rule each tick.
                        for (int i = 0; i < RANDOM_TICK_SPEED; i++) {
                            BlockPos pos = new BlockPos(chunkX * 16 + f_46441_.m_188503_(16), sectionY + f_46441_.m_188503_(16),
                                    chunkZ * 16 + f_46441_.m_188503_(16));
                            BlockState state = m_8055_(pos);
                            // Only blocks get random ticks here; the game also gives them to
                            // fluids that tick randomly.
                            if (state.m_60734_().m_6724_(state)) state.m_222972_(this, pos, f_46441_);
                        }
                    }
                }
            }
        }
    }

    /** tickPassenger: each passenger rides (its baseTick counts the tick), and carries its own passengers */
    private void tickPassengers(Entity vehicle) {
        for (Entity passenger : vehicle.m_20197_()) {
            if (passenger.m_213877_() || passenger.m_20202_() != vehicle) continue;
            passenger.m_6083_();
            tickPassengers(passenger);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T entity) {
        BlockState state = m_8055_(entity.m_58899_());
        if (!(state.m_60734_() instanceof EntityBlock block)) return;
        BlockEntityTicker<T> ticker = block.m_142354_(this, state, (net.minecraft.world.level.block.entity.BlockEntityType<T>) entity.m_58903_());
        if (ticker != null) ticker.m_155252_(this, entity.m_58899_(), state, entity);
    }
}
