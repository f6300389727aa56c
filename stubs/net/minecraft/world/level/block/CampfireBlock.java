// Stand-in for Minecraft's CampfireBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class CampfireBlock extends BaseEntityBlock {
}
