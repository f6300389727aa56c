// Stand-in for Minecraft's SitWhenOrderedToGoal: only what the mod uses.
package net.minecraft.world.entity.ai.goal;

public class SitWhenOrderedToGoal {
}
