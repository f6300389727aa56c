// Stand-in for Minecraft's Container: only what the mod uses.
package net.minecraft.world;

public interface Container {
}
