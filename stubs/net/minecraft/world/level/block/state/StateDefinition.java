// Stand-in for Minecraft's StateDefinition: only what the mod uses.
package net.minecraft.world.level.block.state;

public class StateDefinition {
}
