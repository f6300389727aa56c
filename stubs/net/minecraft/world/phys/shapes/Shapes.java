// Stand-in for Minecraft's Shapes: the empty shape, the full block and boxes.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.world.phys.AABB;

public class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0.0, 0.0, 0.0, 1.0, 1.0, 1.0)));

    private Shapes() {
    }

    /** empty */
    public static VoxelShape m_83040_() {
        return EMPTY;
    }

    /** block */
    public static VoxelShape m_83144_() {
        return BLOCK;
    }

    /** box: a box in block units; an empty box gives the empty shape */
    public static VoxelShape m_83048_(double x0, double y0, double z0, double x1, double y1, double z1) {
        // Min above max gives empty here. Minecraft's box throws IllegalArgumentException.
        if (x0 >= x1 || y0 >= y1 || z0 >= z1) {
            return EMPTY;
        }
        return new VoxelShape(List.of(new AABB(x0, y0, z0, x1, y1, z1)));
    }
}
