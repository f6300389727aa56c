// Stand-in for Minecraft's FlyingMoveControl: only what the mod uses.
package net.minecraft.world.entity.ai.control;

public class FlyingMoveControl {
}
