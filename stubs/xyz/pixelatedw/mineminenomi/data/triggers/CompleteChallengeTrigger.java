// Stand-in for mineminenomi's CompleteChallengeTrigger: fired when a player wins a challenge.
package xyz.pixelatedw.mineminenomi.data.triggers;

import net.minecraft.resources.ResourceLocation;

import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeCore;

public class CompleteChallengeTrigger extends ChallengeTrigger {
    public static final ResourceLocation ID = new ResourceLocation("mineminenomi", "complete_challenge");
    public static final CompleteChallengeTrigger TRIGGER = new CompleteChallengeTrigger();

    private CompleteChallengeTrigger() {
        super(ID);
    }

    /** A criterion met when the given challenge is won. */
    public static class Instance extends ChallengeTrigger.Instance {
        public Instance(ChallengeCore<?> challenge) {
            super(ID, challenge);
        }

        public static Instance completeChallenge(ChallengeCore<?> challenge) {
            return new Instance(challenge);
        }
    }
}
