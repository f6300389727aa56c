// Stand-in for Minecraft's Direction: the six faces, real steps and turns.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(1, -1, "down", Direction.Axis.Y, 0, -1, 0),
    UP(0, -1, "up", Direction.Axis.Y, 0, 1, 0),
    NORTH(3, 2, "north", Direction.Axis.Z, 0, 0, -1),
    SOUTH(2, 0, "south", Direction.Axis.Z, 0, 0, 1),
    WEST(5, 1, "west", Direction.Axis.X, -1, 0, 0),
    EAST(4, 3, "east", Direction.Axis.X, 1, 0, 0);

    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};

    private final int oppositeIndex;
    private final int data2d;
    private final String name;
    private final Direction.Axis axis;
    private final Vec3i normal;

    Direction(int oppositeIndex, int data2d, String name, Direction.Axis axis, int x, int y, int z) {
        this.oppositeIndex = oppositeIndex;
        this.data2d = data2d;
        this.name = name;
        this.axis = axis;
        this.normal = new Vec3i(x, y, z);
    }

    /** get2DDataValue */
    public int m_122416_() {
        return data2d;
    }

    /** from2DDataValue */
    public static Direction m_122407_(int value) {
        return BY_2D[Math.abs(value % 4)];
    }

    /** fromYRot: the horizontal face a yaw in degrees looks to */
    public static Direction m_122364_(double yaw) {
        return m_122407_((int) Math.floor(yaw / 90.0 + 0.5) & 3);
    }

    /** byName */
    @Nullable
    public static Direction m_122402_(@Nullable String name) {
        for (Direction direction : values()) {
            if (direction.name.equals(name)) {
                return direction;
            }
        }
        return null;
    }

    /** getNearest: the face whose normal lies closest to the vector */
    public static Direction m_122366_(double x, double y, double z) {
        // For a zero vector this stub returns DOWN, the first face whose dot of 0 beats negative
        // infinity; the game starts from Float.MIN_VALUE, so no zero dot wins there and it returns
        // NORTH.
        Direction best = NORTH;
        double bestDot = Double.NEGATIVE_INFINITY;
        for (Direction direction : values()) {
            double dot = x * direction.normal.m_123341_() + y * direction.normal.m_123342_() + z * direction.normal.m_123343_();
            if (dot > bestDot) {
                bestDot = dot;
                best = direction;
            }
        }
        return best;
    }

    /** fromDelta: the face of a unit step, or null */
    @Nullable
    public static Direction m_122378_(int x, int y, int z) {
        for (Direction direction : values()) {
            if (direction.m_122429_() == x && direction.m_122430_() == y && direction.m_122431_() == z) {
                return direction;
            }
        }
        return null;
    }

    /** getOpposite */
    public Direction m_122424_() {
        return values()[oppositeIndex];
    }

    /** getClockWise, seen from above */
    public Direction m_122427_() {
        switch (this) {
            case NORTH:
                return EAST;
            case EAST:
                return SOUTH;
            case SOUTH:
                return WEST;
            case WEST:
                return NORTH;
            default:
                throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        }
    }

    /** getCounterClockWise, seen from above */
    public Direction m_122428_() {
        switch (this) {
            case NORTH:
                return WEST;
            case WEST:
                return SOUTH;
            case SOUTH:
                return EAST;
            case EAST:
                return NORTH;
            default:
                throw new IllegalStateException("Unable to get CCW facing of " + this);
        }
    }

    /** getStepX */
    public int m_122429_() {
        return normal.m_123341_();
    }

    /** getStepY */
    public int m_122430_() {
        return normal.m_123342_();
    }

    /** getStepZ */
    public int m_122431_() {
        return normal.m_123343_();
    }

    /** getAxis */
    public Direction.Axis m_122434_() {
        return axis;
    }

    /** toYRot: degrees of yaw, south being 0 */
    public float m_122435_() {
        return (float) ((data2d & 3) * 90);
    }

    @Override
    public String m_7912_() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** The three axes. */
    public enum Axis implements StringRepresentable {
        X("x"),
        Y("y"),
        Z("z");

        private final String name;

        Axis(String name) {
            this.name = name;
        }

        /** choose */
        public double m_6150_(double x, double y, double z) {
            return this == X ? x : this == Y ? y : z;
        }

        @Override
        public String m_7912_() {
            return name;
        }
    }

    /** The horizontal and vertical sets of faces. */
    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST),
        VERTICAL(UP, DOWN);

        private final Direction[] faces;

        Plane(Direction... faces) {
            this.faces = faces;
        }

        /** getRandomDirection */
        public Direction m_235690_(RandomSource random) {
            return faces[random.m_188503_(faces.length)];
        }

        /** test */
        public boolean test(@Nullable Direction direction) {
            return direction != null && Arrays.asList(faces).contains(direction);
        }

        @Override
        public Iterator<Direction> iterator() {
            return List.of(faces).iterator();
        }
    }
}
