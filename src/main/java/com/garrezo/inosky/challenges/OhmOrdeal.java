/*
 * Registers Ohm's Ordeal and builds its arena when it starts. create sets up a ChallengeCore on
 * the shared low-spec poneglyph arena and uses spawn as its enemy spawner. spawn lays the iron
 * forest ground below the arena position, builds the IronCage on that floor and binds Ohm to it.
 * It then places Holy beside the enemy landing point. Only Ohm is handed back as an enemy spawn,
 * while Holy is put into the level directly.
 */
package com.garrezo.inosky.challenges;

import com.garrezo.inosky.entities.HolyEntity;
import com.garrezo.inosky.entities.OhmEntity;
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
 * The Ordeal of {@link OhmEntity}: the iron ground, an iron cage that Ohm guards, and
 * {@link HolyEntity Holy} serving beside him.
 */
public final class OhmOrdeal {
	public static final String TITLE = "challenge.inosky.ohm";
	public static final String TITLE_HARD = "challenge.inosky.ohm_hard";
	public static final String OBJECTIVE = "challenge.inosky.ohm.objective";

	/** Where Holy stands, measured from the enemy spawn point. */
	public static final Vec3 HOLY_BESIDE = new Vec3(3, 0, 0);

	private OhmOrdeal() { }

	public static ChallengeCore<OrdealChallenge> create(String registryKey, ChallengeDifficulty difficulty) {
		// One flag picks both the title key and whether a hard version is linked.
		boolean hard = difficulty == ChallengeDifficulty.HARD;
		ChallengeCore.Builder<OrdealChallenge> builder = new ChallengeCore.Builder<>(registryKey,
				hard ? TITLE_HARD : TITLE,
				OBJECTIVE,
				"challenge.category.gods_priests",
				OrdealChallenge::new)
				.setDifficulty(difficulty)
				.setDifficultyStars(3)
				.setRewardsFactor(3.0f)
				.addArena(ArenaStyle.SIMPLE, PoneglyphLowspecArena.INSTANCE, PoneglyphLowspecArena::getChallengerSpawnPos, PoneglyphLowspecArena::getEnemySpawnPos)
				.setEnemySpawns(OhmOrdeal::spawn)
				.setTargetShowcase(() -> SkyEntities.OHM.get())
				.setTimeLimit(10)
				.setOrder(306)
				.setRewards(SkyChallenges.rewards(registryKey));
		// Only the normal version points at a hard version, so the hard one leads nowhere further.
		if (!hard) builder.setHardVersion(SkyChallenges.OHM_HARD);
		return builder.build();
	}

	public static Set<ChallengeArena.EnemySpawn> spawn(InProgressChallenge challenge, ChallengeArena.SpawnPosition[] spawns) {
		ServerLevel level = challenge.getShard();
		// The ground gets its own random source, seeded by a single draw from the challenge RNG.
		RandomSource random = RandomSource.m_216335_(challenge.getRNG().nextLong());

		// Every offset in the ground plan is taken from this block, which sits FLOOR_BELOW (4)
		// blocks under the arena position.
		BlockPos floor = challenge.getArenaPos().m_6625_(OrdealGround.FLOOR_BELOW);
		OrdealGround.lay(level, floor, OrdealGround.iron(random));

		// Ohm is tied to the cage built on the floor.
		IronCage cage = new IronCage(level, floor);
		cage.build();

		OhmEntity ohm = new OhmEntity(challenge);
		ohm.guard(cage);

		HolyEntity holy = SkyEntities.HOLY.get().m_20615_(level);
		// If the entity type yields no Holy, Ohm fights alone.
		if (holy != null) {
			// Starts from the floor block and raises it by one, which replaces the y of ENEMIES.
			// It then shifts by the x and z of ENEMIES (-15, -15) and by HOLY_BESIDE (3 on x).
			Vec3 beside = Vec3.m_82539_(floor).m_82520_(0, 1, 0)
					.m_82520_(OrdealGround.ENEMIES.f_82479_, 0, OrdealGround.ENEMIES.f_82481_)
					.m_82549_(HOLY_BESIDE);
			holy.m_7678_(beside.f_82479_, beside.f_82480_, beside.f_82481_, 0.0f, 0.0f);
			// The flag is true whenever the challenge is not at standard difficulty.
			holy.serve(ohm, !challenge.isStandardDifficulty());
			// Holy joins the level here, so Ohm is the only enemy that goes through the returned
			// spawn set.
			level.m_7967_(holy);
		}

		Set<ChallengeArena.EnemySpawn> spawnList = new HashSet<>();
		// Uses the first spawn position, so spawns must hold at least one entry.
		spawnList.add(new ChallengeArena.EnemySpawn(ohm, spawns[0]));
		return spawnList;
	}
}
