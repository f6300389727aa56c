// Stand-in for Minecraft's TreeDecorator: decorates a grown tree.
package net.minecraft.world.level.levelgen.feature.treedecorators;

import net.minecraft.world.level.LevelSimulatedReader;

/**
 * Unlike Minecraft's, there is no place method, and the context gives only the level.
 */
public abstract class TreeDecorator {

    /** What a decorator is given: the level the tree grows in. */
    public static final class Context {
        private final LevelSimulatedReader level;

        public Context(LevelSimulatedReader level) {
            this.level = level;
        }

        /** level */
        public LevelSimulatedReader m_226058_() {
            return level;
        }
    }
}
