// Stand-in for Minecraft's ResourceManager: only what the mod uses.
package net.minecraft.server.packs.resources;

public interface ResourceManager {
}
