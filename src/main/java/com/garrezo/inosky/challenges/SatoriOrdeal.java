/*
 * Builds the Satori challenge definition and the spawner that stages its fight. create fills a
 * ChallengeCore builder with the poneglyph arena, a time limit of 10, order 300 and the rewards
 * SkyChallenges lists for the key, and picks the title by difficulty. When the challenge starts,
 * spawn lays an OrdealGround ball plan under the arena, floats surprise clouds at the plan's cloud
 * offsets tied to a new Satori, and returns Satori as the one enemy.
 */
package com.garrezo.inosky.challenges;

import com.garrezo.inosky.entities.SatoriEntity;
import com.garrezo.inosky.entities.SurpriseCloudEntity;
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
 * The Satori fight: the {@link OrdealChallenge} shell around Satori, on a
 * ground of balls laid below the arena with surprise clouds floating above it.
 */
public final class SatoriOrdeal {

    public static final String TITLE = "challenge.inosky.satori";
    public static final String TITLE_HARD = "challenge.inosky.satori_hard";
    public static final String OBJECTIVE = "challenge.inosky.satori.objective";

    private SatoriOrdeal() {}

    public static ChallengeCore<OrdealChallenge> create(String key, ChallengeDifficulty difficulty) {
        boolean hard = difficulty == ChallengeDifficulty.HARD;

        ChallengeCore.Builder<OrdealChallenge> builder = new ChallengeCore.Builder<OrdealChallenge>(key,
                hard ? TITLE_HARD : TITLE, OBJECTIVE, "challenge.category.gods_priests", OrdealChallenge::new)
                .setDifficulty(difficulty)
                .setDifficultyStars(2)
                .setRewardsFactor(2F)
                .addArena(ArenaStyle.SIMPLE, PoneglyphLowspecArena.INSTANCE,
                        PoneglyphLowspecArena::getChallengerSpawnPos, PoneglyphLowspecArena::getEnemySpawnPos)
                .setEnemySpawns(SatoriOrdeal::spawn)
                .setTargetShowcase(() -> SkyEntities.SATORI.get())
                .setTimeLimit(10)
                .setOrder(300)
                .setRewards(SkyChallenges.rewards(key));

        // Only the non-hard build links to SATORI_HARD, so the hard variant offers no further step
        // up.
        if (!hard) {
            builder.setHardVersion(SkyChallenges.SATORI_HARD);
        }

        return builder.build();
    }

    public static Set<ChallengeArena.EnemySpawn> spawn(InProgressChallenge challenge,
            ChallengeArena.SpawnPosition[] spawnPositions) {
        ServerLevel level = challenge.getShard();
        // The ground block is the arena position moved by OrdealGround.FLOOR_BELOW, and both the
        // floor and the clouds are placed relative to it.
        BlockPos ground = challenge.getArenaPos().m_6625_(OrdealGround.FLOOR_BELOW);

        // A fresh RandomSource is seeded from the challenge's own RNG, so the same RNG state gives
        // the same ball layout and cloud offsets.
        OrdealGround.Plan plan = OrdealGround.balls(RandomSource.m_216335_(challenge.getRNG().nextLong()));
        OrdealGround.lay(level, ground, plan);

        // Surprise clouds float at the plan's offsets, tied to Satori; stronger outside standard difficulty.
        SatoriEntity satori = new SatoriEntity(challenge);
        float hunger = challenge.isStandardDifficulty() ? 1F : 1.6F;
        // Each offset is added to the ground block's position as a Vec3, so an offset of (2, 3, 0)
        // puts that cloud 2 blocks along x and 3 up from the ground point.
        for (Vec3 offset : plan.clouds()) {
            SurpriseCloudEntity.floating(level, Vec3.m_82539_(ground).m_82549_(offset), satori, hunger);
        }

        Set<ChallengeArena.EnemySpawn> spawns = new HashSet<>();
        // Satori is spawned by the arena at the first position, so the arena must supply at least
        // one position; the clouds already live in the level and are not returned.
        spawns.add(new ChallengeArena.EnemySpawn(satori, spawnPositions[0]));
        return spawns;
    }
}
