// Stand-in for Minecraft's DispenserBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class DispenserBlock extends BaseEntityBlock {
}
