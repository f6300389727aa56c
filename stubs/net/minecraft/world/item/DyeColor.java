// Stand-in for Minecraft's DyeColor: only what the mod uses.
package net.minecraft.world.item;

import net.minecraft.util.StringRepresentable;

public enum DyeColor implements StringRepresentable {
}
