/*
 * Registers Gedatsu's ordeal as a challenge and spawns its one foe. create fills a ChallengeCore
 * builder with the title keys, two stars, a reward factor of 2, the arena, a time limit and an
 * order, and links the normal version to its hard twin. spawn, called through the builder's
 * enemy-spawn hook, lays swamp ground under the arena before placing Gedatsu at the first spawn
 * position the arena supplies.
 */
package com.garrezo.inosky.challenges;

import com.garrezo.inosky.entities.GedatsuEntity;
import com.garrezo.inosky.init.SkyChallenges;
import com.garrezo.inosky.init.SkyEntities;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;

import xyz.pixelatedw.mineminenomi.api.challenges.ArenaStyle;
import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeArena;
import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeCore;
import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeDifficulty;
import xyz.pixelatedw.mineminenomi.api.challenges.InProgressChallenge;
import xyz.pixelatedw.mineminenomi.challenges.arenas.PoneglyphLowspecArena;

/**
 * The challenge against Gedatsu, fought on swamp ground.
 */
public final class GedatsuOrdeal {
    public static final String TITLE = "challenge.inosky.gedatsu";
    public static final String TITLE_HARD = "challenge.inosky.gedatsu_hard";
    public static final String OBJECTIVE = "challenge.inosky.gedatsu.objective";

    private GedatsuOrdeal() {}

    public static ChallengeCore<OrdealChallenge> create(String id, ChallengeDifficulty difficulty) {
        // Difficulty only picks the title key here; every other builder setting is shared by both
        // versions.
        boolean hard = difficulty == ChallengeDifficulty.HARD;
        ChallengeCore.Builder<OrdealChallenge> builder = new ChallengeCore.Builder(
                id,
                hard ? TITLE_HARD : TITLE,
                OBJECTIVE,
                "challenge.category.gods_priests",
                OrdealChallenge::new
        )
                .setDifficulty(difficulty)
                .setDifficultyStars(2)
                .setRewardsFactor(2F)
                .addArena(ArenaStyle.SIMPLE, PoneglyphLowspecArena.INSTANCE, PoneglyphLowspecArena::getChallengerSpawnPos, PoneglyphLowspecArena::getEnemySpawnPos)
                .setEnemySpawns(GedatsuOrdeal::spawn)
                .setTargetShowcase(() -> SkyEntities.GEDATSU.get())
                .setTimeLimit(10)
                .setOrder(304)
                .setRewards(SkyChallenges.rewards(id));

        // Only the normal version points at a hard version, so the hard one links no further.
        if (!hard) {
            builder.setHardVersion(SkyChallenges.GEDATSU_HARD);
        }

        return builder.build();
    }

    public static Set<ChallengeArena.EnemySpawn> spawn(InProgressChallenge challenge, ChallengeArena.SpawnPosition[] spawnPositions) {
        ServerLevel shard = challenge.getShard();
        // The floor sits OrdealGround.FLOOR_BELOW blocks under the arena position.
        BlockPos floor = challenge.getArenaPos().m_6625_(OrdealGround.FLOOR_BELOW);

        // The swamp layout is seeded by one nextLong draw from the challenge's own random
        // generator, so that single draw fixes the whole pattern for this run.
        OrdealGround.lay(shard, floor, OrdealGround.swamp(RandomSource.m_216335_(challenge.getRNG().nextLong())));

        Set<ChallengeArena.EnemySpawn> set = new HashSet<>();
        // spawnPositions needs at least one entry, since Gedatsu takes the first.
        set.add(new ChallengeArena.EnemySpawn(new GedatsuEntity(challenge), spawnPositions[0]));

        return set;
    }
}
