// Stand-in for Minecraft's TreeDecorator: only what the mod uses.
package net.minecraft.world.level.levelgen.feature.treedecorators;

public abstract class TreeDecorator {
}
