// Stand-in for Minecraft's Pose: only what the mod uses.
package net.minecraft.world.entity;

public enum Pose {
}
