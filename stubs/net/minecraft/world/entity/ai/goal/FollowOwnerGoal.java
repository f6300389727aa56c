// Stand-in for Minecraft's FollowOwnerGoal: only what the mod uses.
package net.minecraft.world.entity.ai.goal;

public class FollowOwnerGoal {
}
