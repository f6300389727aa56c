// Stand-in for Minecraft's BlockPos: plain block position, real arithmetic.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    /** ZERO */
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);
    /** ZERO, by its plain name */
    public static final BlockPos ZERO = f_121853_;

    private static final int PACKED_XZ = 26;
    private static final int PACKED_Y = 12;
    private static final long MASK_XZ = (1L << PACKED_XZ) - 1L;
    private static final long MASK_Y = (1L << PACKED_Y) - 1L;
    private static final int Z_OFFSET = PACKED_Y;
    private static final int X_OFFSET = PACKED_Y + PACKED_XZ;

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockPos(Vec3i other) {
        this(other.m_123341_(), other.m_123342_(), other.m_123343_());
    }

    /** containing(Vec3): the block the point lies in */
    public static BlockPos m_274446_(Vec3 vec) {
        return m_274561_(vec.f_82479_, vec.f_82480_, vec.f_82481_);
    }

    /** containing(x, y, z) */
    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** asLong(x, y, z) */
    public static long m_121882_(int x, int y, int z) {
        long packed = 0L;
        packed |= ((long) x & MASK_XZ) << X_OFFSET;
        packed |= ((long) y & MASK_Y);
        packed |= ((long) z & MASK_XZ) << Z_OFFSET;
        return packed;
    }

    /** getX(long) */
    public static int m_121983_(long packed) {
        return (int) (packed << (64 - X_OFFSET - PACKED_XZ) >> (64 - PACKED_XZ));
    }

    /** getY(long) */
    public static int m_122008_(long packed) {
        return (int) (packed << (64 - PACKED_Y) >> (64 - PACKED_Y));
    }

    /** getZ(long) */
    public static int m_122015_(long packed) {
        return (int) (packed << (64 - Z_OFFSET - PACKED_XZ) >> (64 - PACKED_XZ));
    }

    /** of(long) */
    public static BlockPos m_122022_(long packed) {
        return new BlockPos(m_121983_(packed), m_122008_(packed), m_122015_(packed));
    }

    /** asLong */
    public long m_121878_() {
        return m_121882_(m_123341_(), m_123342_(), m_123343_());
    }

    /** betweenClosed(x0, y0, z0, x1, y1, z1): every position of the box, corners included */
    public static Iterable<BlockPos> m_121976_(int x0, int y0, int z0, int x1, int y1, int z1) {
        // Unlike the game, which lazily yields one reused mutable cursor with x changing fastest,
        // then y, then z, this stub builds a list of separate positions ordered x, then z, then y,
        // and sorts the corners itself.
        int minX = Math.min(x0, x1);
        int minY = Math.min(y0, y1);
        int minZ = Math.min(z0, z1);
        int maxX = Math.max(x0, x1);
        int maxY = Math.max(y0, y1);
        int maxZ = Math.max(z0, z1);
        List<BlockPos> all = new ArrayList<>();
        for (int y = minY; y <= maxY; y++) {
            for (int z = minZ; z <= maxZ; z++) {
                for (int x = minX; x <= maxX; x++) {
                    all.add(new BlockPos(x, y, z));
                }
            }
        }
        return all;
    }

    /** betweenClosed(from, to) */
    public static Iterable<BlockPos> m_121940_(BlockPos from, BlockPos to) {
        return m_121976_(from.m_123341_(), from.m_123342_(), from.m_123343_(), to.m_123341_(), to.m_123342_(), to.m_123343_());
    }

    @Override
    public BlockPos m_7918_(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }

    @Override
    public BlockPos m_121955_(Vec3i other) {
        return m_7918_(other.m_123341_(), other.m_123342_(), other.m_123343_());
    }

    @Override
    public BlockPos m_121996_(Vec3i other) {
        return m_7918_(-other.m_123341_(), -other.m_123342_(), -other.m_123343_());
    }

    @Override
    public BlockPos m_7494_() {
        return m_121945_(Direction.UP);
    }

    @Override
    public BlockPos m_6630_(int n) {
        return m_5484_(Direction.UP, n);
    }

    @Override
    public BlockPos m_7495_() {
        return m_121945_(Direction.DOWN);
    }

    @Override
    public BlockPos m_6625_(int n) {
        return m_5484_(Direction.DOWN, n);
    }

    /** north */
    public BlockPos m_122012_() {
        return m_121945_(Direction.NORTH);
    }

    /** south */
    public BlockPos m_122019_() {
        return m_121945_(Direction.SOUTH);
    }

    /** west */
    public BlockPos m_122024_() {
        return m_121945_(Direction.WEST);
    }

    /** east */
    public BlockPos m_122029_() {
        return m_121945_(Direction.EAST);
    }

    /** east(n) */
    public BlockPos m_122030_(int n) {
        return m_5484_(Direction.EAST, n);
    }

    /** relative(direction) */
    public BlockPos m_121945_(Direction direction) {
        return m_5484_(direction, 1);
    }

    @Override
    public BlockPos m_5484_(Direction direction, int n) {
        return n == 0 ? this : new BlockPos(m_123341_() + direction.m_122429_() * n, m_123342_() + direction.m_122430_() * n,
            m_123343_() + direction.m_122431_() * n);
    }

    /** rotate: about the origin, as a structure template turns */
    public BlockPos m_7954_(Rotation rotation) {
        int x = m_123341_();
        int y = m_123342_();
        int z = m_123343_();
        switch (rotation) {
            case CLOCKWISE_90:
                return new BlockPos(-z, y, x);
            case CLOCKWISE_180:
                return new BlockPos(-x, y, -z);
            case COUNTERCLOCKWISE_90:
                return new BlockPos(z, y, -x);
            default:
                return this;
        }
    }

    /** cross */
    @Override
    public BlockPos m_123324_(Vec3i other) {
        return new BlockPos(super.m_123324_(other));
    }

    /** atY */
    public BlockPos m_175288_(int y) {
        return new BlockPos(m_123341_(), y, m_123343_());
    }

    /** immutable */
    public BlockPos m_7949_() {
        return this;
    }

    /** The changeable position that loops reuse. */
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            this(0, 0, 0);
        }

        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        public MutableBlockPos(double x, double y, double z) {
            this((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        }

        @Override
        public BlockPos m_7918_(int dx, int dy, int dz) {
            return super.m_7918_(dx, dy, dz).m_7949_();
        }

        @Override
        public BlockPos m_5484_(Direction direction, int n) {
            return super.m_5484_(direction, n).m_7949_();
        }

        @Override
        public BlockPos m_7954_(Rotation rotation) {
            return super.m_7954_(rotation).m_7949_();
        }

        /** set(x, y, z) */
        public BlockPos.MutableBlockPos m_122178_(int x, int y, int z) {
            m_142451_(x);
            m_142448_(y);
            m_142443_(z);
            return this;
        }

        /** set(x, y, z), rounded down */
        public BlockPos.MutableBlockPos m_122169_(double x, double y, double z) {
            return m_122178_((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        }

        /** setWithSum: the sum of two positions */
        public BlockPos.MutableBlockPos m_175306_(Vec3i first, Vec3i second) {
            return m_122178_(first.m_123341_() + second.m_123341_(), first.m_123342_() + second.m_123342_(),
                first.m_123343_() + second.m_123343_());
        }

        /** move(direction) */
        public BlockPos.MutableBlockPos m_122173_(Direction direction) {
            return m_122175_(direction, 1);
        }

        /** move(direction, n) */
        public BlockPos.MutableBlockPos m_122175_(Direction direction, int n) {
            return m_122178_(m_123341_() + direction.m_122429_() * n, m_123342_() + direction.m_122430_() * n,
                m_123343_() + direction.m_122431_() * n);
        }

        /** move(dx, dy, dz) */
        public BlockPos.MutableBlockPos m_122184_(int dx, int dy, int dz) {
            return m_122178_(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
        }

        /** setX */
        @Override
        public BlockPos.MutableBlockPos m_142451_(int x) {
            super.m_142451_(x);
            return this;
        }

        /** setY */
        @Override
        public BlockPos.MutableBlockPos m_142448_(int y) {
            super.m_142448_(y);
            return this;
        }

        /** setZ */
        @Override
        public BlockPos.MutableBlockPos m_142443_(int z) {
            super.m_142443_(z);
            return this;
        }

        @Override
        public BlockPos m_7949_() {
            return new BlockPos(this);
        }
    }
}
