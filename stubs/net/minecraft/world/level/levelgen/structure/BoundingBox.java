// Stand-in for Minecraft's BoundingBox: plain value type (inclusive block box), real arithmetic.
package net.minecraft.world.level.levelgen.structure;

import java.util.Iterator;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;

public class BoundingBox {
    private int minX;
    private int minY;
    private int minZ;
    private int maxX;
    private int maxY;
    private int maxZ;

    public BoundingBox(BlockPos pos) {
        this(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    /** Corners given the wrong way round are swapped, as the game does after logging it. */
    public BoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        this.minX = Math.min(minX, maxX);
        this.minY = Math.min(minY, maxY);
        this.minZ = Math.min(minZ, maxZ);
        this.maxX = Math.max(minX, maxX);
        this.maxY = Math.max(minY, maxY);
        this.maxZ = Math.max(minZ, maxZ);
    }

    /** fromCorners */
    public static BoundingBox m_162375_(Vec3i first, Vec3i second) {
        return new BoundingBox(first.m_123341_(), first.m_123342_(), first.m_123343_(),
                second.m_123341_(), second.m_123342_(), second.m_123343_());
    }

    /** encapsulatingPositions: the smallest box holding every position, empty for none. */
    public static Optional<BoundingBox> m_162378_(Iterable<BlockPos> positions) {
        Iterator<BlockPos> it = positions.iterator();
        if (!it.hasNext()) {
            return Optional.empty();
        }
        BoundingBox box = new BoundingBox(it.next());
        it.forEachRemaining(box::m_162371_);
        return Optional.of(box);
    }

    /** encapsulatingBoxes: the smallest box holding every box, empty for none. */
    public static Optional<BoundingBox> m_162388_(Iterable<BoundingBox> boxes) {
        Iterator<BoundingBox> it = boxes.iterator();
        if (!it.hasNext()) {
            return Optional.empty();
        }
        BoundingBox first = it.next();
        BoundingBox box = new BoundingBox(first.minX, first.minY, first.minZ, first.maxX, first.maxY, first.maxZ);
        it.forEachRemaining(box::m_162386_);
        return Optional.of(box);
    }

    /** intersects */
    public boolean m_71049_(BoundingBox other) {
        return maxX >= other.minX && minX <= other.maxX && maxZ >= other.minZ && minZ <= other.maxZ
                && maxY >= other.minY && minY <= other.maxY;
    }


    /** encapsulate(BoundingBox): grows this box in place and returns it. */
    public BoundingBox m_162386_(BoundingBox other) {
        minX = Math.min(minX, other.minX);
        minY = Math.min(minY, other.minY);
        minZ = Math.min(minZ, other.minZ);
        maxX = Math.max(maxX, other.maxX);
        maxY = Math.max(maxY, other.maxY);
        maxZ = Math.max(maxZ, other.maxZ);
        return this;
    }

    /** encapsulate(BlockPos): grows this box in place and returns it. */
    public BoundingBox m_162371_(BlockPos pos) {
        minX = Math.min(minX, pos.m_123341_());
        minY = Math.min(minY, pos.m_123342_());
        minZ = Math.min(minZ, pos.m_123343_());
        maxX = Math.max(maxX, pos.m_123341_());
        maxY = Math.max(maxY, pos.m_123342_());
        maxZ = Math.max(maxZ, pos.m_123343_());
        return this;
    }

    /** move(int, int, int): shifts this box in place and returns it. */
    public BoundingBox m_162367_(int dx, int dy, int dz) {
        minX += dx;
        minY += dy;
        minZ += dz;
        maxX += dx;
        maxY += dy;
        maxZ += dz;
        return this;
    }

    /** move(Vec3i): shifts this box in place and returns it. */
    public BoundingBox m_162373_(Vec3i by) {
        return m_162367_(by.m_123341_(), by.m_123342_(), by.m_123343_());
    }

    /** moved: a shifted copy. */
    public BoundingBox m_71045_(int dx, int dy, int dz) {
        return new BoundingBox(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz);
    }

    /** inflatedBy: a copy grown by the amount on every side. */
    public BoundingBox m_191961_(int by) {
        return new BoundingBox(minX - by, minY - by, minZ - by, maxX + by, maxY + by, maxZ + by);
    }

    /** isInside */
    public boolean m_71051_(Vec3i pos) {
        return pos.m_123341_() >= minX && pos.m_123341_() <= maxX && pos.m_123343_() >= minZ
                && pos.m_123343_() <= maxZ && pos.m_123342_() >= minY && pos.m_123342_() <= maxY;
    }


    /** getXSpan */
    public int m_71056_() {
        return maxX - minX + 1;
    }


    /** getZSpan */
    public int m_71058_() {
        return maxZ - minZ + 1;
    }

    /** getCenter */
    public BlockPos m_162394_() {
        return new BlockPos(minX + (maxX - minX + 1) / 2, minY + (maxY - minY + 1) / 2, minZ + (maxZ - minZ + 1) / 2);
    }

    /** minX */
    public int m_162395_() {
        return minX;
    }

    /** minY */
    public int m_162396_() {
        return minY;
    }

    /** minZ */
    public int m_162398_() {
        return minZ;
    }

    /** maxX */
    public int m_162399_() {
        return maxX;
    }

    /** maxY */
    public int m_162400_() {
        return maxY;
    }

    /** maxZ */
    public int m_162401_() {
        return maxZ;
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof BoundingBox box && minX == box.minX && minY == box.minY
                && minZ == box.minZ && maxX == box.maxX && maxY == box.maxY && maxZ == box.maxZ;
    }

    @Override
    public int hashCode() {
        // Unlike the game's Objects.hash, no leading 1 is mixed in, so these hashes differ from
        // the game's.
        return ((((minX * 31 + minY) * 31 + minZ) * 31 + maxX) * 31 + maxY) * 31 + maxZ;
    }

    @Override
    public String toString() {
        return "BoundingBox{minX=" + minX + ", minY=" + minY + ", minZ=" + minZ + ", maxX=" + maxX
                + ", maxY=" + maxY + ", maxZ=" + maxZ + "}";
    }
}
