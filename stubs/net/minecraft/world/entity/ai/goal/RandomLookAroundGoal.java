// Stand-in for Minecraft's RandomLookAroundGoal: only what the mod uses.
package net.minecraft.world.entity.ai.goal;

public class RandomLookAroundGoal {
}
