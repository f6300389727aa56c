// Stand-in for Minecraft's DefaultDispenseItemBehavior: only what the mod uses.
package net.minecraft.core.dispenser;

public class DefaultDispenseItemBehavior implements DispenseItemBehavior {
}
