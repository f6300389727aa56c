// Stand-in for Minecraft's FlyingAnimal: only what the mod uses.
package net.minecraft.world.entity.animal;

public interface FlyingAnimal {
}
