// Stand-in for Minecraft's PathComputationType: the kinds of path.
package net.minecraft.world.level.pathfinder;

public enum PathComputationType {
    LAND,
    WATER,
    AIR
}
