// Stand-in for Minecraft's CreativeModeTab: only what the mod uses.
package net.minecraft.world.item;

public class CreativeModeTab {
}
