// Stand-in for Minecraft's PlayerAdvancements: one player's progress on each advancement, kept as granted.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    /** getOrStartProgress */
    public AdvancementProgress m_135996_(Advancement advancement) {
        return progress.computeIfAbsent(advancement, key -> {
            AdvancementProgress started = new AdvancementProgress();
            started.m_8198_(key.m_138325_(), key.getRequirements());
            return started;
        });
    }

    /** award: grants one criterion; true when it was not granted before */
    public boolean m_135988_(Advancement advancement, String criterion) {
        // Unlike the game, no rewards or announcement when the advancement completes.
        return m_135996_(advancement).m_8196_(criterion);
    }
}
