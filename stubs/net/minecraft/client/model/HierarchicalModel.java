// Stand-in for Minecraft's HierarchicalModel: only what the mod uses.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public abstract class HierarchicalModel<E extends Entity> extends EntityModel<E> {
}
