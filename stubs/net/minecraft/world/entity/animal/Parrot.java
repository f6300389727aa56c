// Stand-in for Minecraft's Parrot: only what the mod uses.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.TamableAnimal;

public class Parrot extends TamableAnimal implements FlyingAnimal {
}
