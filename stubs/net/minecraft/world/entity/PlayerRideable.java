// Stand-in for Minecraft's PlayerRideable: only what the mod uses.
package net.minecraft.world.entity;

public interface PlayerRideable {
}
