// Stand-in for Minecraft's ServerChunkCache: only what the mod uses.
package net.minecraft.server.level;

public class ServerChunkCache {
}
