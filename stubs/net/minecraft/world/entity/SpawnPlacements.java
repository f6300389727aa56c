// Stand-in for Minecraft's SpawnPlacements: only what the mod uses.
package net.minecraft.world.entity;

public class SpawnPlacements {
}
