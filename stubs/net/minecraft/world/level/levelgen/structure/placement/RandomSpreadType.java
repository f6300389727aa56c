// Stand-in for Minecraft's RandomSpreadType: how a spread placement picks its chunk inside a grid cell.
package net.minecraft.world.level.levelgen.structure.placement;

public enum RandomSpreadType {
    LINEAR,
    TRIANGULAR
}
