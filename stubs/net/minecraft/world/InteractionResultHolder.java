// Stand-in for Minecraft's InteractionResultHolder: only what the mod uses.
package net.minecraft.world;

public class InteractionResultHolder<T> {
}
