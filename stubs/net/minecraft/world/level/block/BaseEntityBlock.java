// Stand-in for Minecraft's BaseEntityBlock: only what the mod uses.
package net.minecraft.world.level.block;

public abstract class BaseEntityBlock extends Block implements EntityBlock {
}
