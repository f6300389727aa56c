// Stand-in for Minecraft's BeehiveDecorator: puts a bee nest on a grown tree, by chance.
package net.minecraft.world.level.levelgen.feature.treedecorators;

/**
 * Empty, unlike Minecraft's, which has a chance and places bee nests.
 */
public class BeehiveDecorator extends TreeDecorator {
}
