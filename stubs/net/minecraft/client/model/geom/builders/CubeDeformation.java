// Stand-in for Minecraft's CubeDeformation: how far a box grows on each axis.
package net.minecraft.client.model.geom.builders;

public class CubeDeformation {
    /** NONE */
    public static final CubeDeformation f_171458_ = new CubeDeformation(0.0F);

    final float growX;
    final float growY;
    final float growZ;

    public CubeDeformation(float grow) {
        this(grow, grow, grow);
    }

    public CubeDeformation(float growX, float growY, float growZ) {
        this.growX = growX;
        this.growY = growY;
        this.growZ = growZ;
    }

    /** extend */
    public CubeDeformation m_171469_(float more) {
        return new CubeDeformation(this.growX + more, this.growY + more, this.growZ + more);
    }
}
