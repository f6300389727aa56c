// Stand-in for Minecraft's AgeableListModel: only what the mod uses.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public abstract class AgeableListModel<E extends Entity> extends EntityModel<E> {
}
