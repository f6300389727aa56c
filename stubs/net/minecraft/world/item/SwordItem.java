// Stand-in for Minecraft's SwordItem: only what the mod uses.
package net.minecraft.world.item;

public class SwordItem extends Item {
}
