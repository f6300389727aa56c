// Stand-in for Minecraft's PackSource: only what the mod uses.
package net.minecraft.server.packs.repository;

public interface PackSource {
}
