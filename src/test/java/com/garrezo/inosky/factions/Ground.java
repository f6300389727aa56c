package com.garrezo.inosky.factions;

import com.garrezo.inosky.worldgen.SkyDimensions;
import com.mojang.authlib.GameProfile;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.StandInHost;

/**
 * The booted mod's server, a stone floor of its own for each test, and the ways the game puts
 * mobs and players in a level and ticks it.
 */
final class Ground {
    private static int spots;

    private Ground() {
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

    /** A new place in the overworld, far from every other, on a stone floor of the given reach. */
    static synchronized BlockPos floor(ServerLevel level, int reach) {
        return floor(level, new BlockPos(-70_000 - 1_000 * spots++, 150, -70_000), reach);
    }

    /** A stone floor of the given reach under {@code middle}; returns {@code middle}. */
    static BlockPos floor(ServerLevel level, BlockPos middle, int reach) {
        for (BlockPos at : BlockPos.m_121940_(middle.m_7918_(-reach, -1, -reach), middle.m_7918_(reach, -1, reach))) {
            level.m_7731_(at, Blocks.f_50069_.m_49966_(), 2);
        }
        return middle;
    }

    /** A mob set down as a spawn egg sets it down: prepared for the world, then added. */
    static <T extends Mob> T spawn(EntityType<T> type, ServerLevel level, BlockPos at) {
        return type.m_262496_(level, at, MobSpawnType.SPAWN_EGG);
    }

    /** A survival player standing at the block. */
    static ServerPlayer player(ServerLevel level, BlockPos at) {
        ServerPlayer player = new ServerPlayer(level.m_7654_(), level, new GameProfile(UUID.randomUUID(), "visitor"));
        // As a joining player gets it: its connection.
        new ServerGamePacketListenerImpl(level.m_7654_(), null, player);
        player.m_6034_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
        level.m_8834_(player);
        return player;
    }

    /** Ticks the level until {@code done} holds, at most {@code ticks} times; whether it held. */
    static boolean tickUntil(ServerLevel level, int ticks, BooleanSupplier done) {
        for (int tick = 0; tick < ticks && !done.getAsBoolean(); tick++) {
            level.m_8793_(() -> true);
        }
        return done.getAsBoolean();
    }
}
