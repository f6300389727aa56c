// Stand-in for Minecraft's BeehiveDecorator: only what the mod uses.
package net.minecraft.world.level.levelgen.feature.treedecorators;

public class BeehiveDecorator extends TreeDecorator {
}
