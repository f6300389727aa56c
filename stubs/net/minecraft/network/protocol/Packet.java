// Stand-in for Minecraft's Packet: only what the mod uses.
package net.minecraft.network.protocol;

/**
 * No write or handle methods, unlike the game's.
 */
public interface Packet<T> {
}
