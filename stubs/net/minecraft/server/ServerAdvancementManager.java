// Stand-in for Minecraft's ServerAdvancementManager: only what the mod uses.
package net.minecraft.server;

public class ServerAdvancementManager {
}
