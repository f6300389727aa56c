// Stand-in for mineminenomi's challenge triggers: what CompleteChallengeTrigger and UnlockChallengeTrigger share.
package xyz.pixelatedw.mineminenomi.data.triggers;

import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.advancements.critereon.SerializationContext;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeCore;

public abstract class ChallengeTrigger {
    private final ResourceLocation id;

    ChallengeTrigger(ResourceLocation id) {
        this.id = id;
    }

    /** Awards the player every criterion of the server's advancements that waits on this trigger for that challenge. */
    public void trigger(ServerPlayer player, ChallengeCore<?> core) {
        if (player.m_20194_() == null) return;
        String challenge = String.valueOf(core.getRegistryKey());
        // This stub has no listeners registered with the game's criteria triggers; on each call it
        // scans every loaded advancement and compares the serialized challenge id as a string.
        for (Advancement advancement : player.m_20194_().m_129889_().m_136028_()) {
            for (Map.Entry<String, Criterion> criterion : advancement.m_138325_().entrySet()) {
                CriterionTriggerInstance instance = criterion.getValue().m_11416_();
                if (instance == null || !instance.m_7294_().equals(this.id)) continue;
                JsonElement wanted = instance.m_7683_(SerializationContext.f_64768_).get("challenge");
                if (wanted != null && wanted.getAsString().equals(challenge)) {
                    player.m_8960_().m_135988_(advancement, criterion.getKey());
                }
            }
        }
    }

    /** A criterion met when the given challenge is reached by the trigger. */
    public static class Instance implements CriterionTriggerInstance {
        private final ResourceLocation id;
        private final ChallengeCore<?> challenge;

        Instance(ResourceLocation id, ChallengeCore<?> challenge) {
            this.id = id;
            this.challenge = challenge;
        }

        /** getCriterion */
        @Override
        public ResourceLocation m_7294_() {
            return this.id;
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
