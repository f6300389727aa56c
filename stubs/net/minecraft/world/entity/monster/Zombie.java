// Stand-in for Minecraft's Zombie: only what the mod uses.
package net.minecraft.world.entity.monster;

public class Zombie extends Monster {
}
