// Stand-in for Minecraft's MobCategory: only what the mod uses.
package net.minecraft.world.entity;

public enum MobCategory {
}
