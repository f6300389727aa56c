package com.garrezo.inosky.creatures;

import com.garrezo.inosky.worldgen.SkyDimensions;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.fml.loading.StandInHost;

/**
 * A spot of the booted mod's world for one test, far from every other, with a stone floor; what
 * the test puts there is taken away by {@link #close()}.
 */
final class Pen implements AutoCloseable {
    private static int spots;

    final ServerLevel level;
    /** The middle of the pen, one block above its floor. */
    final BlockPos middle;
    private final List<Entity> made = new ArrayList<>();

    private Pen(ServerLevel level, BlockPos middle) {
        this.level = level;
        this.middle = middle;
    }

    static MinecraftServer server() {
        StandInHost.boot(Dist.DEDICATED_SERVER);
        return StandInHost.server();
    }

    static ServerLevel overworld() {
        return server().m_129783_();
    }

    static ServerLevel skypiea() {
        return server().m_129880_(SkyDimensions.SKYPIEA_LEVEL);
    }

    /** A new pen in the level at the given height, with a stone floor of the given reach. */
    static synchronized Pen open(ServerLevel level, int y, int floor) {
        BlockPos middle = new BlockPos(-60_000 - 1_000 * spots++, y, -60_000);
        Pen pen = new Pen(level, middle);
        if (floor > 0) pen.fill(-floor, -1, -floor, floor, -1, floor, Blocks.f_50069_.m_49966_());
        return pen;
    }

    /** Sets the box of blocks, given relative to the middle. */
    void fill(int x0, int y0, int z0, int x1, int y1, int z1, BlockState state) {
        for (BlockPos at : BlockPos.m_121940_(middle.m_7918_(x0, y0, z0), middle.m_7918_(x1, y1, z1))) {
            level.m_7731_(at, state, 2);
        }
    }

    /** A point relative to the middle's floor centre. */
    Vec3 at(double x, double y, double z) {
        return new Vec3(middle.m_123341_() + 0.5 + x, middle.m_123342_() + y, middle.m_123343_() + 0.5 + z);
    }

    /** Makes the entity of the mod's type, as a spawn egg would, and puts it in the level. */
    <T extends Entity> T add(EntityType<T> type, Vec3 at) {
        T entity = type.m_20615_(level);
        entity.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0.0F, 0.0F);
        level.m_7967_(entity);
        return keep(entity);
    }

    <T extends Entity> T keep(T entity) {
        made.add(entity);
        return entity;
    }

    /** A survival player who joined the level at the point. */
    ServerPlayer player(String name, Vec3 at) {
        ServerPlayer player = FakePlayerFactory.get(level, new GameProfile(UUID.randomUUID(), name));
        player.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0.0F, 0.0F);
        level.m_8834_(player);
        return keep(player);
    }

    /** Runs the server's ticks. */
    static void tick(int ticks) {
        MinecraftServer server = server();
        for (int i = 0; i < ticks; i++) server.m_5705_(() -> true);
    }

    @Override
    public void close() {
        for (Entity entity : made) {
            entity.m_20153_();
            entity.m_8127_();
            entity.m_146870_();
        }
    }
}
