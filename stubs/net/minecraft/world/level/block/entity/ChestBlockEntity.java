// Stand-in for Minecraft's ChestBlockEntity: only what the mod uses.
package net.minecraft.world.level.block.entity;

import net.minecraft.world.Container;

public class ChestBlockEntity extends BlockEntity implements Container {
}
