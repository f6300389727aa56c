/*
 * Registers Enel's ordeal as a challenge and spawns its one foe. create fills a ChallengeCore
 * builder with the title keys, four stars, a reward factor of 4, the arena, a time limit and an
 * order, and links the normal version to its hard twin. The builder's enemy-spawn hook points to
 * spawn, which lays the Ark deck under the arena before placing Enel on it, so the floor and
 * structure exist before he appears.
 */
package com.garrezo.inosky.challenges;

import com.garrezo.inosky.entities.EnelEntity;
import com.garrezo.inosky.init.SkyChallenges;
import com.garrezo.inosky.init.SkyEntities;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import xyz.pixelatedw.mineminenomi.api.challenges.ArenaStyle;
import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeArena;
import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeCore;
import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeDifficulty;
import xyz.pixelatedw.mineminenomi.api.challenges.InProgressChallenge;
import xyz.pixelatedw.mineminenomi.challenges.arenas.PoneglyphLowspecArena;

/**
 * The challenge against Enel, fought on the Ark deck.
 */
public final class EnelOrdeal {
    public static final String TITLE = "challenge.inosky.enel";
    public static final String TITLE_HARD = "challenge.inosky.enel_hard";
    public static final String OBJECTIVE = "challenge.inosky.enel.objective";

    private EnelOrdeal() {}

    public static ChallengeCore<OrdealChallenge> create(String id, ChallengeDifficulty difficulty) {
        boolean hard = difficulty == ChallengeDifficulty.HARD;
        // Difficulty only picks the title key here; stars, reward factor, arena, time limit and
        // order are the same for both versions.
        ChallengeCore.Builder<OrdealChallenge> builder = new ChallengeCore.Builder(
                id,
                hard ? TITLE_HARD : TITLE,
                OBJECTIVE,
                "challenge.category.gods_priests",
                OrdealChallenge::new
        )
                .setDifficulty(difficulty)
                .setDifficultyStars(4)
                .setRewardsFactor(4F)
                .addArena(ArenaStyle.SIMPLE, PoneglyphLowspecArena.INSTANCE, PoneglyphLowspecArena::getChallengerSpawnPos, PoneglyphLowspecArena::getEnemySpawnPos)
                .setEnemySpawns(EnelOrdeal::spawn)
                .setTargetShowcase(() -> SkyEntities.ENEL.get())
                .setTimeLimit(10)
                .setOrder(308)
                .setRewards(SkyChallenges.rewards(id));

        // Only the normal version points at a hard version, so the hard one links no further.
        if (!hard) {
            builder.setHardVersion(SkyChallenges.ENEL_HARD);
        }

        return builder.build();
    }

    public static Set<ChallengeArena.EnemySpawn> spawn(InProgressChallenge challenge, ChallengeArena.SpawnPosition[] spawnPositions) {
        ServerLevel shard = challenge.getShard();
        // The deck is laid four blocks below the arena position.
        BlockPos floor = challenge.getArenaPos().m_6625_(4);

        ArkDeck.lay(shard, floor);
        // ENEL is cut to whole blocks, giving an offset of (-24, 1, 0): one block above the floor
        // and 24 blocks toward negative x from its centre.
        BlockPos stand = floor.m_7918_((int) ArkDeck.ENEL.f_82479_, (int) ArkDeck.ENEL.f_82480_, (int) ArkDeck.ENEL.f_82481_);

        Set<ChallengeArena.EnemySpawn> set = new HashSet<>();
        // Enel gets his own spot on the deck with a fixed rotation of -90 and 0, not one of the
        // arena's spawn positions.
        set.add(new ChallengeArena.EnemySpawn(new EnelEntity(challenge), new ChallengeArena.SpawnPosition(stand, -90F, 0F)));

        return set;
    }
}
