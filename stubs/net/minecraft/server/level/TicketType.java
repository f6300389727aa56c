// Stand-in for Minecraft's TicketType: only what the mod uses.
package net.minecraft.server.level;

public class TicketType {
}
