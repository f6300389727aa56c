package com.garrezo.inosky.blocks;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.PlayLevelSoundEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.loading.StandInHost;

/**
 * A spot of the booted mod's overworld with a stone floor, far from every other spot, where a
 * test builds what it needs.
 */
final class Plot {
    private static int plots;

    final ServerLevel level;
    /** The middle of the plot, one block above its stone floor. */
    final BlockPos middle;

    private Plot(ServerLevel level, BlockPos middle) {
        this.level = level;
        this.middle = middle;
    }

    static MinecraftServer server() {
        StandInHost.boot(Dist.DEDICATED_SERVER);
        return StandInHost.server();
    }

    /** A new plot with a stone floor reaching this far round its middle. */
    static synchronized Plot open(int floor) {
        ServerLevel level = server().m_129783_();
        BlockPos middle = new BlockPos(-40_000 - 1_000 * plots++, 150, -40_000);
        for (BlockPos at : BlockPos.m_121940_(middle.m_7918_(-floor, -1, -floor), middle.m_7918_(floor, -1, floor))) {
            level.m_7731_(at, Blocks.f_50069_.m_49966_(), 2);
        }
        return new Plot(level, middle);
    }

    BlockPos at(int x, int y, int z) {
        return middle.m_7918_(x, y, z);
    }

    Vec3 at(double x, double y, double z) {
        return new Vec3(middle.m_123341_() + x, middle.m_123342_() + y, middle.m_123343_() + z);
    }

    void put(BlockPos pos, Block block) {
        put(pos, block.m_49966_());
    }

    void put(BlockPos pos, BlockState state) {
        level.m_7731_(pos, state, 3);
    }

    BlockState get(BlockPos pos) {
        return level.m_8055_(pos);
    }

    <T extends Entity> T add(T entity, Vec3 at) {
        entity.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0, 0);
        level.m_7967_(entity);
        return entity;
    }

    /** A survival fake player of its own, standing there; it is not added to the level. */
    ServerPlayer player(Vec3 at) {
        ServerPlayer player = FakePlayerFactory.get(level, new GameProfile(UUID.randomUUID(), "plotter"));
        player.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0, 0);
        return player;
    }

    /** Ticks the level as the server does. */
    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            level.m_8793_(() -> true);
        }
    }

    /** The sounds this plot's level plays while the action runs. */
    List<SoundEvent> heard(Runnable action) {
        List<SoundEvent> heard = new ArrayList<>();
        java.util.function.Consumer<PlayLevelSoundEvent.AtPosition> ear = event -> {
            if (event.getLevel() == level && event.getPosition().m_82554_(Vec3.m_82512_(middle)) < 32) {
                heard.add(event.getSound().m_203334_());
            }
        };
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, PlayLevelSoundEvent.AtPosition.class, ear);
        try {
            action.run();
        } finally {
            MinecraftForge.EVENT_BUS.unregister(ear);
        }
        return heard;
    }

    /** Takes every body of this plot out of the level. */
    void close() {
        for (Entity entity : level.m_45976_(Entity.class, new AABB(middle).m_82400_(64))) {
            entity.m_146870_();
        }
    }
}
