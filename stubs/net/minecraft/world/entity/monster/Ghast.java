// Stand-in for Minecraft's Ghast: only what the mod uses.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Mob;

public class Ghast extends Mob implements Enemy {
}
