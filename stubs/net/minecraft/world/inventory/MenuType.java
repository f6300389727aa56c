// Stand-in for Minecraft's MenuType: a kind of container screen.
package net.minecraft.world.inventory;

public class MenuType<T extends AbstractContainerMenu> {
}
