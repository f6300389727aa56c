// Stand-in for Minecraft's FlyingPathNavigation: only what the mod uses.
package net.minecraft.world.entity.ai.navigation;

public class FlyingPathNavigation extends PathNavigation {
}
