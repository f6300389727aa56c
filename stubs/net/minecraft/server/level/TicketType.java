// Stand-in for Minecraft's TicketType: the kind of a chunk ticket, by name.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;

public class TicketType<T> {
    /** UNKNOWN: a ticket held by a chunk position */
    public static final TicketType<ChunkPos> f_9449_ = new TicketType<>("unknown");

    private final String name;

    private TicketType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
