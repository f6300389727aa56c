/*
 * Draws the urn block entity from two vanilla model layers, using textures from this mod's
 * decorated_pot sprite folder, and reuses the same drawing for the item form. draw turns the model
 * to the facing and draws the neck, top and bottom with the base texture. It then gives each of
 * the four sides a texture from its motif, or the plain side texture. The nested item renderer
 * keeps one urn renderer and one detached block entity that only reads motifs from a stack.
 */
package com.garrezo.inosky.client;

import com.garrezo.inosky.blocks.VearthUrnBlockEntity;
import com.garrezo.inosky.init.SkyUrns;
import com.garrezo.inosky.init.SkyVillageBlocks;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class VearthUrnRenderer implements BlockEntityRenderer<VearthUrnBlockEntity> {

    private static final Material BASE = material("vearth_urn_base");
    private static final Material PLAIN = material("vearth_urn_side");
    /**
     * The static block fills this map with one material for every motif, so SIDES.get never misses
     * for a non-null motif.
     */
    private static final Map<SkyUrns.Motif, Material> SIDES = new EnumMap<>(SkyUrns.Motif.class);

    static {
        for (SkyUrns.Motif motif : SkyUrns.Motif.values()) {
            SIDES.put(motif, material("vearth_urn_" + motif.id()));
        }
    }

    private final ModelPart neck;
    private final ModelPart top;
    private final ModelPart bottom;

    private final ModelPart back;
    private final ModelPart left;
    private final ModelPart right;
    private final ModelPart front;

    public VearthUrnRenderer(BlockEntityRendererProvider.Context context) {
        // Only the model set is needed from the context; the private constructor lets the item
        // renderer build an urn renderer from Minecraft's model set directly.
        this(context.m_173585_());
    }

    private VearthUrnRenderer(EntityModelSet models) {
        // Parts are looked up by child name once here, so a layer without a child of that name
        // fails at construction rather than while drawing.
        ModelPart base = models.m_171103_(ModelLayers.f_271426_);
        this.neck = base.m_171324_("neck");
        this.top = base.m_171324_("top");
        this.bottom = base.m_171324_("bottom");

        ModelPart sides = models.m_171103_(ModelLayers.f_271216_);
        this.back = sides.m_171324_("back");
        this.left = sides.m_171324_("left");
        this.right = sides.m_171324_("right");
        this.front = sides.m_171324_("front");
    }

    private static Material material(String face) {
        // Every material sits on the decorated pot sheet under inosky:entity/decorated_pot/; for
        // example, the base becomes inosky:entity/decorated_pot/vearth_urn_base.
        return new Material(Sheets.f_271463_,
                new ResourceLocation("inosky", "entity/decorated_pot/" + face));
    }

    @Override
    public void m_6922_(VearthUrnBlockEntity be, float partialTick, PoseStack pose,
                        MultiBufferSource buffer, int light, int overlay) {
        draw(be.getDirection(), be.sides(), pose, buffer, light, overlay);
    }

    void draw(Direction facing, SkyUrns.Motif[] sides, PoseStack pose, MultiBufferSource buffer,
              int light, int overlay) {
        pose.m_85836_();
        // The turn happens about the block centre: shift to (0.5, 0, 0.5), rotate, shift back. The
        // angle is 180 minus the facing's yaw, so NORTH (180) gives 0 and SOUTH (0) gives 180.
        pose.m_85837_(0.5D, 0.0D, 0.5D);
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - facing.m_122435_()));
        pose.m_85837_(-0.5D, 0.0D, -0.5D);

        // One vertex consumer serves all three base parts because they share the base texture.
        VertexConsumer base = BASE.m_119194_(buffer, RenderType::m_110446_);
        this.neck.m_104301_(pose, base, light, overlay);
        this.top.m_104301_(pose, base, light, overlay);
        this.bottom.m_104301_(pose, base, light, overlay);

        // This order fixes which index of sides each face reads (back 0, left 1, right 2, front
        // 3); sides needs at least four entries.
        ModelPart[] parts = {this.back, this.left, this.right, this.front};

        for (int i = 0; i < 4; i++) {
            // A null entry means no motif and gets the plain side texture.
            Material material = sides[i] == null ? PLAIN : SIDES.get(sides[i]);
            // Each face asks the buffer for its own consumer, since each face can use a different
            // material.
            parts[i].m_104301_(pose, material.m_119194_(buffer, RenderType::m_110446_), light, overlay);
        }

        // This pop matches the push at the start, so the rotation does not carry over into the
        // caller's pose.
        pose.m_85849_();
    }

    /**
     * Draws the urn as an item, reading its sides from the stack.
     */
    public static final class ItemRenderer extends BlockEntityWithoutLevelRenderer {

        /**
         * Created on the first call to instance() and shared afterwards, so one reader and one urn
         * renderer serve every stack.
         */
        private static ItemRenderer instance;

        private VearthUrnRenderer urn;
        /**
         * A detached block entity at the origin, used only as a reader; each item draw overwrites
         * its sides from the stack, so its state lasts for one draw.
         */
        private final VearthUrnBlockEntity reader =
                new VearthUrnBlockEntity(BlockPos.f_121853_, SkyVillageBlocks.VEARTH_URN.get().m_49966_());

        private ItemRenderer() {
            super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
        }

        public static ItemRenderer instance() {
            if (instance == null) {
                instance = new ItemRenderer();
            }
            return instance;
        }

        @Override
        public void m_6213_(ResourceManager manager) {
            // On each resource reload the urn renderer is rebuilt from the current model set, so
            // its parts come from the freshly loaded layers.
            this.urn = new VearthUrnRenderer(Minecraft.m_91087_().m_167973_());
        }

        @Override
        public void m_108829_(ItemStack stack, ItemDisplayContext display,
                              PoseStack pose, MultiBufferSource buffer, int light, int overlay) {
            // If no reload has reached this renderer yet, the urn renderer is built on the first
            // draw; the manager argument is unused, so null is passed.
            if (this.urn == null) {
                m_6213_(null);
            }

            this.reader.setFromItem(stack);
            // Items always draw facing NORTH, which the 180-minus-yaw formula turns into no
            // rotation.
            this.urn.draw(Direction.NORTH, this.reader.sides(), pose, buffer, light, overlay);
        }
    }
}
