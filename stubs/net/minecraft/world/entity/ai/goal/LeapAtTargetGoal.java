// Stand-in for Minecraft's LeapAtTargetGoal: only what the mod uses.
package net.minecraft.world.entity.ai.goal;

public class LeapAtTargetGoal {
}
