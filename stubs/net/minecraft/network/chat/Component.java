// Stand-in for Minecraft's Component: only what the mod uses.
package net.minecraft.network.chat;

public interface Component {
}
