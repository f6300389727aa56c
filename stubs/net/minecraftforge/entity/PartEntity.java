// Stand-in for Forge's PartEntity: only what the mod uses.
package net.minecraftforge.entity;

import net.minecraft.world.entity.Entity;

public abstract class PartEntity<T extends Entity> extends Entity {
}
