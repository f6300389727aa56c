// Stand-in for Minecraft's ServerBossEvent: only what the mod uses.
package net.minecraft.server.level;

public class ServerBossEvent {
}
