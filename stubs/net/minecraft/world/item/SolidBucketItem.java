// Stand-in for Minecraft's SolidBucketItem: only what the mod uses.
package net.minecraft.world.item;

public class SolidBucketItem extends BlockItem {
}
