// Stand-in for Minecraft's SoundType: only what the mod uses.
package net.minecraft.world.level.block;

public class SoundType {
}
