// Stand-in for Minecraft's RandomSpreadType: only what the mod uses.
package net.minecraft.world.level.levelgen.structure.placement;

public enum RandomSpreadType {
}
