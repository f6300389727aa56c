// Stand-in for Minecraft's OpenDoorGoal: only what the mod uses.
package net.minecraft.world.entity.ai.goal;

public class OpenDoorGoal {
}
