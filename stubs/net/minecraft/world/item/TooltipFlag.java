// Stand-in for Minecraft's TooltipFlag: only what the mod uses.
package net.minecraft.world.item;

public interface TooltipFlag {
    /** NORMAL */
    TooltipFlag f_256752_ = new Default(false, false);

    /** The flag of a plain or advanced tooltip. */
    record Default(boolean advanced, boolean creative) implements TooltipFlag {
    }
}
