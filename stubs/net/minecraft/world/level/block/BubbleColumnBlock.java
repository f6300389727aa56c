// Stand-in for Minecraft's BubbleColumnBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class BubbleColumnBlock extends Block implements BucketPickup {
}
