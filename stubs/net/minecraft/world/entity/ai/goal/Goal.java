// Stand-in for Minecraft's Goal: only what the mod uses.
package net.minecraft.world.entity.ai.goal;

public abstract class Goal {
}
