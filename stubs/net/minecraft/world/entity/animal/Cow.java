// Stand-in for Minecraft's Cow: only what the mod uses.
package net.minecraft.world.entity.animal;

public class Cow extends Animal {
}
