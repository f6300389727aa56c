// Stand-in for Minecraft's Pig: only what the mod uses.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.Saddleable;

public class Pig extends Animal implements Saddleable {
}
