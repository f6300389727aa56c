// Stand-in for Minecraft's MoveTowardsRestrictionGoal: only what the mod uses.
package net.minecraft.world.entity.ai.goal;

public class MoveTowardsRestrictionGoal {
}
