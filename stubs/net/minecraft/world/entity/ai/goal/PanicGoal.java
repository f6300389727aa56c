// Stand-in for Minecraft's PanicGoal: only what the mod uses.
package net.minecraft.world.entity.ai.goal;

public class PanicGoal {
}
