// Stand-in for Minecraft's TemptGoal: only what the mod uses.
package net.minecraft.world.entity.ai.goal;

public class TemptGoal {
}
