// Stand-in for Minecraft's MeleeAttackGoal: only what the mod uses.
package net.minecraft.world.entity.ai.goal;

public class MeleeAttackGoal {
}
