// Stand-in for Minecraft's UseOnContext: only what the mod uses.
package net.minecraft.world.item.context;

public class UseOnContext {
}
