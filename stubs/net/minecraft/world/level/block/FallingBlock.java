// Stand-in for Minecraft's FallingBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class FallingBlock extends Block {
}
