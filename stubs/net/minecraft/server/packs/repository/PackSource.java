// Stand-in for Minecraft's PackSource: where a pack comes from.
package net.minecraft.server.packs.repository;

public interface PackSource {
    /** BUILT_IN: a pack shipped inside the game or a mod. */
    PackSource f_10528_ = new PackSource() {
        @Override
        public String toString() {
            return "built-in";
        }
    };
}
