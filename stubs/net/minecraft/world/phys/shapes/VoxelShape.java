// Stand-in for Minecraft's VoxelShape: a shape as the boxes it is made of, in block units.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    /** isEmpty */
    public boolean m_83281_() {
        return boxes.isEmpty();
    }

    /** bounds: the box around every part; throws for an empty shape */
    public AABB m_83215_() {
        if (boxes.isEmpty()) {
            throw new UnsupportedOperationException("No bounds for empty shape.");
        }
        AABB bounds = boxes.get(0);
        for (AABB box : boxes) {
            bounds = bounds.m_82367_(box);
        }
        return bounds;
    }

    /** max(axis): the highest face along the axis, or -infinity for an empty shape */
    public double m_83297_(Direction.Axis axis) {
        return boxes.isEmpty() ? Double.NEGATIVE_INFINITY : m_83215_().m_82374_(axis);
    }

    /** toAabbs */
    public List<AABB> m_83299_() {
        // This list is unmodifiable. Minecraft's toAabbs returns a new, mutable list.
        return boxes;
    }
}
