// Stand-in for Minecraft's Villager: only what the mod uses.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.AgeableMob;

public class Villager extends AgeableMob {
}
