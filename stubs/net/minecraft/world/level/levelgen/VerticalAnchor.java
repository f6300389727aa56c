// Stand-in for Minecraft's VerticalAnchor: a fixed y.
package net.minecraft.world.level.levelgen;

/** A height; the stand-in has only absolute ones. */
public record VerticalAnchor(int y) {

    /** absolute */
    public static VerticalAnchor m_158922_(int y) {
        return new VerticalAnchor(y);
    }
}
