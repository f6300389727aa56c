// Stand-in for Minecraft's FeatureFlags: only what the mod uses.
package net.minecraft.world.flag;

public class FeatureFlags {
}
