// Stand-in for Minecraft's OverlayTexture: the packed overlay coordinates, computed as the game does.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** NO_OVERLAY */
    public static final int f_118083_ = m_118090_(0, 10);

    private OverlayTexture() {
    }

    /** u: the white flash, 0 to 15. */
    public static int m_118088_(float whiteOverlay) {
        return (int) (whiteOverlay * 15.0F);
    }

    /** v: 3 for the hurt tint, 10 for none. */
    public static int m_118096_(boolean hurt) {
        return hurt ? 3 : 10;
    }

    /** pack */
    public static int m_118090_(int u, int v) {
        return u | v << 16;
    }
}
