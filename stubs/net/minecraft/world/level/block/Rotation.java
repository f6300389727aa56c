// Stand-in for Minecraft's Rotation: quarter turns, with their real effect on directions.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;

public enum Rotation {
    NONE,
    CLOCKWISE_90,
    CLOCKWISE_180,
    COUNTERCLOCKWISE_90;

    /** getRotated: this turn followed by another */
    public Rotation m_55952_(Rotation other) {
        return values()[(ordinal() + other.ordinal()) % 4];
    }

    /** rotate(direction) */
    public Direction m_55954_(Direction direction) {
        if (direction.m_122434_() == Direction.Axis.Y) return direction;
        return switch (this) {
            case NONE -> direction;
            case CLOCKWISE_90 -> direction.m_122427_();
            case CLOCKWISE_180 -> direction.m_122424_();
            case COUNTERCLOCKWISE_90 -> direction.m_122428_();
        };
    }

    /** rotate(rotation, segments) */
    public int m_55949_(int rotation, int segments) {
        return switch (this) {
            case NONE -> rotation;
            case CLOCKWISE_90 -> (rotation + segments / 4) % segments;
            case CLOCKWISE_180 -> (rotation + segments / 2) % segments;
            case COUNTERCLOCKWISE_90 -> (rotation + segments * 3 / 4) % segments;
        };
    }

    /** getRandom */
    public static Rotation m_221990_(RandomSource random) {
        return values()[random.m_188503_(4)];
    }
}
