// Stand-in for Minecraft's GroundPathNavigation: only what the mod uses.
package net.minecraft.world.entity.ai.navigation;

public class GroundPathNavigation extends PathNavigation {
}
