/*
 * Registers the inosky challenges in the WyRegistry.Keys.CHALLENGES registry through a
 * DeferredRegister. Each of the five ordeal classes is registered twice, once at STANDARD and once
 * at HARD difficulty, with the registry name passed on to create(). isOrdeal tells these
 * challenges apart from others by their registry key, and rewards builds a matching rewards id.
 */
package com.garrezo.inosky.init;

import com.garrezo.inosky.challenges.EnelOrdeal;
import com.garrezo.inosky.challenges.GedatsuOrdeal;
import com.garrezo.inosky.challenges.OhmOrdeal;
import com.garrezo.inosky.challenges.SatoriOrdeal;
import com.garrezo.inosky.challenges.ShuraOrdeal;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;
import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeCore;
import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeDifficulty;

public final class SkyChallenges {

    /**
     * Like any DeferredRegister, it creates its entries only after it has been registered on the
     * mod event bus.
     */
    public static final DeferredRegister<ChallengeCore<?>> CHALLENGES = DeferredRegister.create(
            WyRegistry.Keys.CHALLENGES, "inosky");

    public static final String PRIESTS = "challenge.category.gods_priests";
    public static final int ORDER = 300;

    /**
     * The string passed to create() repeats the registry name, and the hard variant adds _hard;
     * renaming one without the other leaves the two out of step.
     */
    public static final RegistryObject<ChallengeCore<?>> SATORI = CHALLENGES.register("satori",
            () -> SatoriOrdeal.create("satori", ChallengeDifficulty.STANDARD));
    public static final RegistryObject<ChallengeCore<?>> SATORI_HARD = CHALLENGES.register("satori_hard",
            () -> SatoriOrdeal.create("satori_hard", ChallengeDifficulty.HARD));

    public static final RegistryObject<ChallengeCore<?>> SHURA = CHALLENGES.register("shura",
            () -> ShuraOrdeal.create("shura", ChallengeDifficulty.STANDARD));
    public static final RegistryObject<ChallengeCore<?>> SHURA_HARD = CHALLENGES.register("shura_hard",
            () -> ShuraOrdeal.create("shura_hard", ChallengeDifficulty.HARD));

    public static final RegistryObject<ChallengeCore<?>> GEDATSU = CHALLENGES.register("gedatsu",
            () -> GedatsuOrdeal.create("gedatsu", ChallengeDifficulty.STANDARD));
    public static final RegistryObject<ChallengeCore<?>> GEDATSU_HARD = CHALLENGES.register("gedatsu_hard",
            () -> GedatsuOrdeal.create("gedatsu_hard", ChallengeDifficulty.HARD));

    public static final RegistryObject<ChallengeCore<?>> OHM = CHALLENGES.register("ohm",
            () -> OhmOrdeal.create("ohm", ChallengeDifficulty.STANDARD));
    public static final RegistryObject<ChallengeCore<?>> OHM_HARD = CHALLENGES.register("ohm_hard",
            () -> OhmOrdeal.create("ohm_hard", ChallengeDifficulty.HARD));

    public static final RegistryObject<ChallengeCore<?>> ENEL = CHALLENGES.register("enel",
            () -> EnelOrdeal.create("enel", ChallengeDifficulty.STANDARD));
    public static final RegistryObject<ChallengeCore<?>> ENEL_HARD = CHALLENGES.register("enel_hard",
            () -> EnelOrdeal.create("enel_hard", ChallengeDifficulty.HARD));

    private SkyChallenges() {
    }

    /**
     * A core with no registry key is never an ordeal; otherwise the answer depends only on the
     * key's m_135827_() part matching "inosky", the id the register above uses.
     */
    public static boolean isOrdeal(ChallengeCore<?> core) {
        ResourceLocation key = core.getRegistryKey();
        return key != null && "inosky".equals(key.m_135827_());
    }

    /**
     * For example, rewards("satori") gives inosky:rewards/satori; the id is not checked against
     * the challenges above.
     */
    public static ResourceLocation rewards(String id) {
        return new ResourceLocation("inosky", "rewards/" + id);
    }
}
