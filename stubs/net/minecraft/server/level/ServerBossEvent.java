// Stand-in for Minecraft's ServerBossEvent: a boss bar with the players who see it, kept as set.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private boolean visible = true;

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(name, color, overlay);
    }

    /** addPlayer */
    public void m_6543_(ServerPlayer player) {
        players.add(player);
    }

    /** removePlayer */
    public void m_6539_(ServerPlayer player) {
        players.remove(player);
    }

    /** setVisible */
    public void m_8321_(boolean visible) {
        // Sends nothing here; the game's version sends every player of the bar an add or remove
        // packet.
        this.visible = visible;
    }

    /** isVisible */
    public boolean m_8323_() {
        return visible;
    }

    /** getPlayers */
    public Collection<ServerPlayer> m_8324_() {
        return Collections.unmodifiableCollection(players);
    }
}
