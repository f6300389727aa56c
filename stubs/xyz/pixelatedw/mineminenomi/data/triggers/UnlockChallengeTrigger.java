// Stand-in for mineminenomi's UnlockChallengeTrigger: fired when a player learns a challenge.
package xyz.pixelatedw.mineminenomi.data.triggers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import com.google.gson.JsonObject;

import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.advancements.critereon.SerializationContext;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeCore;

public class UnlockChallengeTrigger {
    public static final ResourceLocation ID = new ResourceLocation("mineminenomi", "unlock_challenge");
    public static final UnlockChallengeTrigger TRIGGER = new UnlockChallengeTrigger();

    /** Whoever listens for what is learned: the advancements of the players, in the host. */
    private final List<BiConsumer<ServerPlayer, ChallengeCore<?>>> listeners = new CopyOnWriteArrayList<>();

    public void trigger(ServerPlayer player, ChallengeCore<?> core) {
        for (BiConsumer<ServerPlayer, ChallengeCore<?>> listener : this.listeners) {
            listener.accept(player, core);
        }
    }

    /** A criterion met when the given challenge is learned. */
    public static class Instance implements CriterionTriggerInstance {
        private final ChallengeCore<?> challenge;

        public Instance(ChallengeCore<?> challenge) {
            this.challenge = challenge;
        }

        public static Instance unlockChallenge(ChallengeCore<?> challenge) {
            return new Instance(challenge);
        }

        public boolean matches(ChallengeCore<?> core) {
            return this.challenge == core;
        }

        /** getCriterion */
        @Override
        public ResourceLocation m_7294_() {
            return ID;
        }

        /** serializeToJson: the id of the challenge. */
        @Override
        public JsonObject m_7683_(SerializationContext context) {
            JsonObject json = new JsonObject();
            json.addProperty("challenge", String.valueOf(this.challenge.getRegistryKey()));
            return json;
        }
    }
}
