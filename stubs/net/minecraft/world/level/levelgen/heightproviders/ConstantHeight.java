// Stand-in for Minecraft's ConstantHeight: always the same anchor.
package net.minecraft.world.level.levelgen.heightproviders;

import net.minecraft.world.level.levelgen.VerticalAnchor;

public class ConstantHeight extends HeightProvider {
    private final VerticalAnchor value;

    private ConstantHeight(VerticalAnchor value) {
        this.value = value;
    }

    /** of */
    public static ConstantHeight m_161956_(VerticalAnchor value) {
        return new ConstantHeight(value);
    }
}
