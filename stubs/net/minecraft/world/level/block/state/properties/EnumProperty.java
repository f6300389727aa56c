// Stand-in for Minecraft's EnumProperty: only what the mod uses.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

public class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T> {
}
