package com.garrezo.inosky.challenges;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.fml.loading.StandInHost;

import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeCore;
import xyz.pixelatedw.mineminenomi.api.challenges.InProgressChallenge;

/**
 * The booted mod's overworld, with a spot of its own for each fight, far from every other.
 */
final class Arena {
    private static int spots;

    final ServerLevel level;
    /** The middle of this fight, one block above its stone floor. */
    final BlockPos middle;

    private Arena(ServerLevel level, BlockPos middle) {
        this.level = level;
        this.middle = middle;
    }

    static MinecraftServer server() {
        StandInHost.boot(Dist.DEDICATED_SERVER);
        return StandInHost.server();
    }

    /** A new spot, with a stone floor of the given reach under it. */
    static synchronized Arena open(int floor) {
        ServerLevel level = server().m_129783_();
        BlockPos middle = new BlockPos(40_000 + 1_000 * spots++, 120, 40_000);
        for (BlockPos at : BlockPos.m_121940_(middle.m_7918_(-floor, -1, -floor), middle.m_7918_(floor, -1, floor))) {
            level.m_7731_(at, Blocks.f_50069_.m_49966_(), 2);
        }
        return new Arena(level, middle);
    }

    Vec3 at(double x, double y, double z) {
        return Vec3.m_82539_(this.middle).m_82520_(x, y, z);
    }

    /** Starts the challenge here, as the base mod does: its spawn callback runs and its enemies are set down. */
    InProgressChallenge start(ChallengeCore<?> core) {
        InProgressChallenge challenge = new InProgressChallenge(core, this.level, this.middle, 1893589904L);
        challenge.spawnEnemies();
        return challenge;
    }

    /** A pig of 200 health that stays where it is put. */
    Pig dummy(Vec3 at) {
        Pig body = EntityType.f_20510_.m_20615_(this.level);
        body.m_21557_(true);
        body.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0, 0);
        body.m_21051_(Attributes.f_22276_).m_22100_(200);
        body.m_21153_(200);
        this.level.m_7967_(body);
        return body;
    }

    ServerPlayer player(Vec3 at) {
        ServerPlayer player = FakePlayerFactory.get(this.level, new GameProfile(UUID.randomUUID(), "challenger"));
        player.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        this.level.m_7967_(player);
        return player;
    }

    <T extends Entity> T add(T entity, Vec3 at) {
        entity.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0, 0);
        this.level.m_7967_(entity);
        return entity;
    }

    /** Ticks the level as the server does. */
    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            this.level.m_8793_(() -> true);
        }
    }

    /**
     * Ticks the level with the target kept at the offset from its foe before each tick, as a
     * player keeping his distance from a boss that chases him.
     */
    void tickKeeping(Entity target, Entity foe, Vec3 offset, int ticks) {
        for (int i = 0; i < ticks; i++) {
            target.m_6034_(foe.m_20185_() + offset.f_82479_, foe.m_20186_() + offset.f_82480_, foe.m_20189_() + offset.f_82481_);
            tick(1);
        }
    }

    static float lost(LivingEntity body) {
        return body.m_21233_() - body.m_21223_();
    }

    /** Takes every body of this fight out of the level. */
    void close() {
        for (Entity entity : this.level.m_45976_(Entity.class, new AABB(this.middle).m_82400_(200))) {
            entity.m_146870_();
        }
    }
}
