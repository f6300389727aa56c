// Stand-in for Minecraft's AbstractHorse: only what the mod uses.
package net.minecraft.world.entity.animal.horse;

import net.minecraft.world.entity.PlayerRideable;
import net.minecraft.world.entity.Saddleable;
import net.minecraft.world.entity.animal.Animal;

public abstract class AbstractHorse extends Animal implements Saddleable, PlayerRideable {
}
