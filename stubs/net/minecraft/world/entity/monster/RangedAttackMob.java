// Stand-in for Minecraft's RangedAttackMob: only what the mod uses.
package net.minecraft.world.entity.monster;

public interface RangedAttackMob {
}
