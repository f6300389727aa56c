package com.garrezo.inosky;

import com.garrezo.inosky.worldgen.SkyDimensions;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.StandInHost;

/**
 * A spot of the booted mod's world for one test, far from every other spot, on a stone floor: the
 * ways the game puts blocks, bodies and players there and ticks it. {@link #close()} takes away
 * what the test put there.
 */
public final class Spot implements AutoCloseable {
    /** For {@link #open(ServerLevel, int, int)}: lay no floor at all. */
    public static final int NO_FLOOR = -1;
    /**
     * This counts every spot opened in this JVM. Each one moves the next a thousand blocks west,
     * so no two spots ever share a place.
     */
    private static int spots;

    public final ServerLevel level;
    /** The middle of the spot, one block above its floor. */
    public final BlockPos middle;
    /**
     * These are the bodies that close() removes, even if they have moved out of the sweep round
     * the middle.
     */
    private final List<Entity> made = new ArrayList<>();

    private Spot(ServerLevel level, BlockPos middle) {
        this.level = level;
        this.middle = middle;
    }

    /** The stand-in server, the mod booted first. */
    public static MinecraftServer server() {
        // Every call boots first, so whichever test comes first finds the mod booted.
        StandInHost.boot(Dist.DEDICATED_SERVER);
        return StandInHost.server();
    }

    public static ServerLevel overworld() {
        return server().m_129783_();
    }

    public static ServerLevel skypiea() {
        return server().m_129880_(SkyDimensions.SKYPIEA_LEVEL);
    }

    /** A new spot in the overworld at y 150, on a stone floor reaching this far round its middle. */
    public static Spot open(int floor) {
        return open(overworld(), 150, floor);
    }

    /**
     * A new spot in the level at the height, on a stone floor reaching this far round its middle
     * (0: the one block under it), or on none for {@link #NO_FLOOR}.
     */
    public static synchronized Spot open(ServerLevel level, int y, int floor) {
        // The nth spot opens at x = -40 000 - 1 000·n, e.g. x -42 000 for the third one. With a
        // thousand blocks between spots, close()'s 200-block sweep never reaches a neighbour. The
        // increment is why this method is synchronized.
        Spot spot = new Spot(level, new BlockPos(-40_000 - 1_000 * spots++, y, -40_000));
        // The floor is the layer just under the middle. Floor 2 lays 5 by 5 blocks and floor 0
        // lays one.
        if (floor != NO_FLOOR) spot.fill(-floor, -1, -floor, floor, -1, floor, Blocks.f_50069_.m_49966_());
        return spot;
    }

    /** A spot round a place the test found in the level, e.g. one the world generated: no floor, not kept apart. */
    public static Spot of(ServerLevel level, BlockPos middle) {
        // This spot is not counted in spots and is not set apart, so its close() can remove bodies
        // that were already near that place.
        return new Spot(level, middle);
    }

    /** The block at this offset from the middle. */
    public BlockPos pos(int x, int y, int z) {
        return middle.m_7918_(x, y, z);
    }

    /** The point at this offset from the middle of the bottom of the middle block. */
    public Vec3 at(double x, double y, double z) {
        return Vec3.m_82539_(middle).m_82520_(x, y, z);
    }

    /** Sets the box of blocks, given relative to the middle, with no neighbour updates. */
    public void fill(int x0, int y0, int z0, int x1, int y1, int z1, BlockState state) {
        // Both corners are included, so -1..1 covers three blocks.
        for (BlockPos at : BlockPos.m_121940_(pos(x0, y0, z0), pos(x1, y1, z1))) {
            level.m_7731_(at, state, 2);
        }
    }

    /** Sets the block as a player's placing does: its neighbours and the clients told. */
    public void put(BlockPos pos, Block block) {
        put(pos, block.m_49966_());
    }

    public void put(BlockPos pos, BlockState state) {
        level.m_7731_(pos, state, 3);
    }

    public BlockState get(BlockPos pos) {
        return level.m_8055_(pos);
    }

    /** Puts the entity in the level at the point, facing south. */
    public <T extends Entity> T add(T entity, Vec3 at) {
        entity.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0.0F, 0.0F);
        level.m_7967_(entity);
        return keep(entity);
    }

    /** Makes an entity of the type, as a summon would (no spawn preparation), and puts it at the point. */
    public <T extends Entity> T add(EntityType<T> type, Vec3 at) {
        return add(type.m_20615_(level), at);
    }

    /** A mob set down as a spawn egg sets it down: prepared for the world, then added. */
    public <T extends Mob> T spawn(EntityType<T> type, BlockPos at) {
        return keep(type.m_262496_(level, at, MobSpawnType.SPAWN_EGG));
    }

    /** A survival player who joined the level, standing at the point. */
    public ServerPlayer player(Vec3 at) {
        // A random UUID gives each test's player its own identity, even though they all share one
        // name.
        ServerPlayer player = new ServerPlayer(level.m_7654_(), level, new GameProfile(UUID.randomUUID(), "player"));
        // As a joining player gets it: its connection.
        new ServerGamePacketListenerImpl(level.m_7654_(), null, player);
        player.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0.0F, 0.0F);
        level.m_8834_(player);
        return keep(player);
    }

    /** Has {@link #close()} take the entity away too, wherever it is by then. */
    public <T extends Entity> T keep(T entity) {
        // A null is skipped, so the result of a spawn that failed can be passed straight through.
        if (entity != null) made.add(entity);
        return entity;
    }

    /** Ticks the spot's level as the server does. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // The supplier always answers that there is time left, so no tick cuts its work short.
            level.m_8793_(() -> true);
        }
    }

    /** Ticks the level until {@code done} holds, at most {@code ticks} times; whether it held. */
    public boolean tickUntil(int ticks, BooleanSupplier done) {
        // done is checked before each tick, so nothing is ticked when it already holds. The result
        // is the last check.
        for (int i = 0; i < ticks && !done.getAsBoolean(); i++) {
            tick(1);
        }
        return done.getAsBoolean();
    }

    /** Runs the server's ticks: every level's. */
    public static void tickServer(int ticks) {
        MinecraftServer server = server();
        for (int i = 0; i < ticks; i++) {
            server.m_5705_(() -> true);
        }
    }

    /** Takes what the test put here out of the level, and every other body near the middle. */
    @Override
    public void close() {
        for (Entity entity : made) {
            entity.m_20153_();
            entity.m_8127_();
            entity.m_146870_();
        }
        // This removes every body within 200 blocks of the middle, players included, and not only
        // those the test kept.
        for (Entity entity : level.m_45976_(Entity.class, new AABB(middle).m_82400_(200))) {
            entity.m_146870_();
        }
    }
}
