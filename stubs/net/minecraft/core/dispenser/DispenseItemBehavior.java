// Stand-in for Minecraft's DispenseItemBehavior: what a dispenser does with a stack.
package net.minecraft.core.dispenser;

import net.minecraft.core.BlockSource;
import net.minecraft.world.item.ItemStack;

public interface DispenseItemBehavior {
    /** dispense: gives back what stays in the dispenser */
    ItemStack m_6115_(BlockSource source, ItemStack stack);
}
