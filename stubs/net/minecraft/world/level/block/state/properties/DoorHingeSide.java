// Stand-in for Minecraft's DoorHingeSide: only what the mod uses.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

public enum DoorHingeSide implements StringRepresentable {
}
