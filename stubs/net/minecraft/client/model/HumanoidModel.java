// Stand-in for Minecraft's HumanoidModel: only what the mod uses.
package net.minecraft.client.model;

import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends AgeableListModel<T> {
}
