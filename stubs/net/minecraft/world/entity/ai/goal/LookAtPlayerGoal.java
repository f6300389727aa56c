// Stand-in for Minecraft's LookAtPlayerGoal: only what the mod uses.
package net.minecraft.world.entity.ai.goal;

public class LookAtPlayerGoal {
}
