/*
 * Builds the Shura challenge definition and the spawner that stages its fight. create configures
 * the builder with the poneglyph arena, a time limit of 10 and order 302, and links only the
 * non-hard build to its hard version. spawn lays a strings floor from a seeded random, creates
 * Shura, and if a Fuza can be created, parks it over the enemy side, hands it Shura and the ball
 * room, adds it to the level and mounts Shura on it. Only Shura is returned as an enemy spawn, so
 * the arena places Shura while Fuza enters the level directly.
 */
package com.garrezo.inosky.challenges;

import com.garrezo.inosky.entities.FuzaEntity;
import com.garrezo.inosky.entities.ShuraEntity;
import com.garrezo.inosky.init.SkyChallenges;
import com.garrezo.inosky.init.SkyEntities;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

import xyz.pixelatedw.mineminenomi.api.challenges.ArenaStyle;
import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeArena;
import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeCore;
import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeDifficulty;
import xyz.pixelatedw.mineminenomi.api.challenges.InProgressChallenge;
import xyz.pixelatedw.mineminenomi.challenges.arenas.PoneglyphLowspecArena;

/**
 * The Shura fight: the {@link OrdealChallenge} shell around Shura, riding
 * Fuza, on a ground of strings laid below the arena.
 */
public final class ShuraOrdeal {

    public static final String TITLE = "challenge.inosky.shura";
    public static final String TITLE_HARD = "challenge.inosky.shura_hard";
    public static final String OBJECTIVE = "challenge.inosky.shura.objective";

    /**
     * How high over the enemies' side of the ball room Fuza waits.
     */
    public static final double FUZA_WAITS = 5;

    private ShuraOrdeal() {}

    public static ChallengeCore<OrdealChallenge> create(String key, ChallengeDifficulty difficulty) {
        boolean hard = difficulty == ChallengeDifficulty.HARD;

        ChallengeCore.Builder<OrdealChallenge> builder = new ChallengeCore.Builder<OrdealChallenge>(key,
                hard ? TITLE_HARD : TITLE, OBJECTIVE, "challenge.category.gods_priests", OrdealChallenge::new)
                .setDifficulty(difficulty)
                .setDifficultyStars(2)
                .setRewardsFactor(2F)
                .addArena(ArenaStyle.SIMPLE, PoneglyphLowspecArena.INSTANCE,
                        PoneglyphLowspecArena::getChallengerSpawnPos, PoneglyphLowspecArena::getEnemySpawnPos)
                .setEnemySpawns(ShuraOrdeal::spawn)
                .setTargetShowcase(() -> SkyEntities.SHURA.get())
                .setTimeLimit(10)
                .setOrder(302)
                .setRewards(SkyChallenges.rewards(key));

        if (!hard) {
            // The hard build skips this, so SHURA_HARD is reached only from the standard one.
            builder.setHardVersion(SkyChallenges.SHURA_HARD);
        }

        return builder.build();
    }

    public static Set<ChallengeArena.EnemySpawn> spawn(InProgressChallenge challenge,
            ChallengeArena.SpawnPosition[] spawnPositions) {
        ServerLevel level = challenge.getShard();
        BlockPos ground = challenge.getArenaPos().m_6625_(OrdealGround.FLOOR_BELOW);

        // Seeding from the challenge RNG makes the string layout follow that RNG's state.
        RandomSource rnd = RandomSource.m_216335_(challenge.getRNG().nextLong());
        OrdealGround.lay(level, ground, OrdealGround.strings(rnd));

        ShuraEntity shura = new ShuraEntity(challenge);

        // Fuza is placed five blocks above the enemy side, serves Shura, and Shura mounts him.
        FuzaEntity fuza = SkyEntities.FUZA.get().m_20615_(level);
        // Entity creation can return null; then no Fuza appears and Shura spawns on foot at the
        // first position.
        if (fuza != null) {
            // The ball room point is one block above the ground block, and serve is given this
            // point rather than the parked one.
            Vec3 ballRoom = Vec3.m_82539_(ground).m_82520_(0, 1, 0);
            // Vertically the parked point is 1 + FUZA_WAITS = 6 above the ground point, shifted
            // sideways by OrdealGround.ENEMIES.
            Vec3 parked = ballRoom.m_82549_(OrdealGround.ENEMIES).m_82520_(0, FUZA_WAITS, 0);
            fuza.m_7678_(parked.f_82479_, parked.f_82480_, parked.f_82481_, 0, 0);
            // The last flag is true outside standard difficulty, the same split Satori uses for
            // stronger clouds.
            fuza.serve(shura, ballRoom, !challenge.isStandardDifficulty());
            // Fuza is added to the level before Shura rides it, so the mount exists in the world
            // when the arena spawns Shura.
            level.m_7967_(fuza);
            shura.ride(fuza);
        }

        Set<ChallengeArena.EnemySpawn> spawns = new HashSet<>();
        // The arena needs at least one spawn position, since only the first is used.
        spawns.add(new ChallengeArena.EnemySpawn(shura, spawnPositions[0]));
        return spawns;
    }
}
