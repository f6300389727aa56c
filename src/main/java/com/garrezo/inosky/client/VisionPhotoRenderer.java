/*
 * Renders a vision photo item as a square card one unit wide: a white card drawn once for each
 * face, with the stored picture laid just in front of the front face. When the stack has no
 * picture, the item icon is drawn instead. One shared instance is built lazily, and the private
 * quad helper emits every face.
 */
package com.garrezo.inosky.client;

import com.garrezo.inosky.items.VisionPhotoItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Draws a vision photo as a plain 1:1 card: a white border and the picture in
 * the centre, or the item icon when there is no picture.
 */
public final class VisionPhotoRenderer extends BlockEntityWithoutLevelRenderer {

    private static final ResourceLocation ICON = new ResourceLocation("inosky", "textures/item/vision_photo.png");
    /**
     * White border kept on each side of the picture, in card units, so the picture spans 1/16 to
     * 15/16.
     */
    private static final float MARGIN = 1f / 16f;
    private static VisionPhotoRenderer instance;

    private VisionPhotoRenderer() {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    public static VisionPhotoRenderer instance() {
        // Built on the first request rather than at class load, because the constructor reads the
        // running Minecraft client.
        if (instance == null) instance = new VisionPhotoRenderer();
        return instance;
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext context, PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // Null when the stack has no picture, which selects the icon below.
        ResourceLocation image = VisionPhotoClient.texture(VisionPhotoItem.picture(stack));
        PoseStack.Pose last = poseStack.m_85850_();

        // The photo: a square white card, its image in the centre. Both faces, so
        // the back stays white instead of mirroring the picture through the card.
        VertexConsumer shell = buffers.m_6299_(RenderType.m_110446_(VisionPhotoClient.white()));
        quad(shell, last, 0f, 1f, 0.5f, 1f, packedLight, packedOverlay);
        // The back face reverses the winding order and sits at z 0.499, so the back stays white.
        quad(shell, last, 0f, 1f, 0.5f, -1f, packedLight, packedOverlay);
        VertexConsumer face = buffers.m_6299_(image != null ? RenderType.m_110446_(image)
                : RenderType.m_110452_(ICON));
        // At z 0.501 the face sits in front of the white front quad at 0.5, so the two do not
        // fight for depth.
        quad(face, last, MARGIN, 1f - MARGIN, 0.5f + 0.001f, 1f, packedLight, packedOverlay);
    }

    private static void quad(VertexConsumer vc, PoseStack.Pose last, float min, float max, float z,
                             float nz, int light, int overlay) {
        // Each corner is x, y, u, v, with v set to 1 at the bottom so the texture is upright. The
        // back face lists the corners in the opposite order, so it faces the other way.
        float[][] corners = nz > 0 ? new float[][]{{min, min, 0f, 1f}, {max, min, 1f, 1f},
                {max, max, 1f, 0f}, {min, max, 0f, 0f}}
                : new float[][]{{max, min, 1f, 1f}, {min, min, 0f, 1f},
                {min, max, 0f, 0f}, {max, max, 1f, 0f}};
        float depth = nz > 0 ? z : z - 0.001f;
        for (float[] c : corners) {
            // The normal is (0, 0, nz), pointing out of the face being drawn.
            vc.m_252986_(last.m_252922_(), c[0], c[1], depth)
                    .m_6122_(255, 255, 255, 255)
                    .m_7421_(c[2], c[3])
                    .m_86008_(overlay)
                    .m_85969_(light)
                    .m_252939_(last.m_252943_(), 0f, 0f, nz)
                    .m_5752_();
        }
    }
}
