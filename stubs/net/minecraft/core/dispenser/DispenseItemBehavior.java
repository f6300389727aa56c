// Stand-in for Minecraft's DispenseItemBehavior: only what the mod uses.
package net.minecraft.core.dispenser;

public interface DispenseItemBehavior {
}
