// Stand-in for Minecraft's EntityTypeTest: only what the mod uses.
package net.minecraft.world.level.entity;

public interface EntityTypeTest<B, T extends B> {
}
