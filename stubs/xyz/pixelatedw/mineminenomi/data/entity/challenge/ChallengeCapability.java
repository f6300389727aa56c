// Stand-in for mineminenomi's ChallengeCapability: each player's challenge record, kept while the player lives.
package xyz.pixelatedw.mineminenomi.data.entity.challenge;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import xyz.pixelatedw.mineminenomi.api.challenges.Challenge;
import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeCore;
import xyz.pixelatedw.mineminenomi.data.triggers.UnlockChallengeTrigger;

public class ChallengeCapability {
    /**
     * Records live only in this in-memory map, unlike the mod's capability, which is saved with
     * the player, so here they vanish when the player object is collected or the server stops.
     */
    private static final Map<Player, IChallengeData> RECORDS = Collections.synchronizedMap(new WeakHashMap<>());

    private ChallengeCapability() {
    }

    public static Optional<IChallengeData> get(Player player) {
        return Optional.of(RECORDS.computeIfAbsent(player, Record::new));
    }

    /** The record of one player, in the order the challenges were learned. */
    private static final class Record implements IChallengeData {
        private final WeakReference<Player> owner;
        private final Map<ChallengeCore<?>, Challenge> challenges = new LinkedHashMap<>();

        Record(Player owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public boolean addChallenge(ChallengeCore<?> core) {
            if (this.challenges.containsKey(core)) {
                return false;
            }
            this.challenges.put(core, core.createChallenge());
            if (this.owner.get() instanceof ServerPlayer player) {
                UnlockChallengeTrigger.TRIGGER.trigger(player, core);
            }
            return true;
        }

        @Override
        public boolean hasChallenge(ChallengeCore<?> core) {
            return this.challenges.containsKey(core);
        }

        @Nullable
        @Override
        public Challenge getChallenge(ChallengeCore<?> core) {
            return this.challenges.get(core);
        }

        @Override
        public boolean isChallengeCompleted(ChallengeCore<?> core) {
            Challenge challenge = this.challenges.get(core);
            return challenge != null && challenge.isComplete();
        }

        @Override
        public void clearChallenges() {
            this.challenges.clear();
        }

        @Override
        public int countChallenges() {
            return this.challenges.size();
        }
    }
}
