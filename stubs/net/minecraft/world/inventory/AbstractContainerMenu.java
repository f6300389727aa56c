// Stand-in for Minecraft's AbstractContainerMenu: only what the mod uses.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
}
