// Stand-in for Minecraft's EntityBlock: only what the mod uses.
package net.minecraft.world.level.block;

public interface EntityBlock {
}
