// Stand-in for Minecraft's Rotation: only what the mod uses.
package net.minecraft.world.level.block;

public enum Rotation {
}
