// Stand-in for mineminenomi's UnlockChallengeTrigger: fired when a player learns a challenge.
package xyz.pixelatedw.mineminenomi.data.triggers;

import net.minecraft.resources.ResourceLocation;

import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeCore;

public class UnlockChallengeTrigger extends ChallengeTrigger {
    public static final ResourceLocation ID = new ResourceLocation("mineminenomi", "unlock_challenge");
    public static final UnlockChallengeTrigger TRIGGER = new UnlockChallengeTrigger();

    private UnlockChallengeTrigger() {
        super(ID);
    }

    /** A criterion met when the given challenge is learned. */
    public static class Instance extends ChallengeTrigger.Instance {
        public Instance(ChallengeCore<?> challenge) {
            super(ID, challenge);
        }

        public static Instance unlockChallenge(ChallengeCore<?> challenge) {
            return new Instance(challenge);
        }
    }
}
