// Stand-in for Minecraft's WaterAvoidingRandomStrollGoal: only what the mod uses.
package net.minecraft.world.entity.ai.goal;

public class WaterAvoidingRandomStrollGoal {
}
