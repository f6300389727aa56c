// Stand-in for Minecraft's BucketPickup: only what the mod uses.
package net.minecraft.world.level.block;

public interface BucketPickup {
}
