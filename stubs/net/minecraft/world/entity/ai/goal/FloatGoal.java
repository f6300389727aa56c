// Stand-in for Minecraft's FloatGoal: only what the mod uses.
package net.minecraft.world.entity.ai.goal;

public class FloatGoal {
}
