// Stand-in for Minecraft's WaterAvoidingRandomFlyingGoal: only what the mod uses.
package net.minecraft.world.entity.ai.goal;

public class WaterAvoidingRandomFlyingGoal {
}
