// Stand-in for Minecraft's PathNavigation: only what the mod uses.
package net.minecraft.world.entity.ai.navigation;

public abstract class PathNavigation {
}
