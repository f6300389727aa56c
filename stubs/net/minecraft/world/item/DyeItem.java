// Stand-in for Minecraft's DyeItem: only what the mod uses.
package net.minecraft.world.item;

public class DyeItem extends Item {
}
